package com.pellelor.lagujkt48terbaru;

/**
 * Opens the track-info dialog with only the item's title and description. The other fields are set
 * to "" so values from an earlier track do not carry over.
 */
final class ApplyQueueTrackInfoRunnable implements Runnable {
    final Audio136974 activity;
    final AudioItem item;

    ApplyQueueTrackInfoRunnable(Audio136974 activity, AudioItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void run() {
        this.activity.removeDialog(3);
        Audio136974.access$5000(this.activity);
        Audio136974.access$5300(this.activity);
        this.activity.trackInfoTitle = this.item.getTitle();
        this.activity.trackInfoArtist = "";
        this.activity.trackInfoAlbum = "";
        this.activity.trackInfoYear = "";
        this.activity.trackInfoShoutcast = "";
        this.activity.trackInfoDescription = this.item.getDescription();
        Audio136974.access$4600(this.activity);
        this.activity.showingTrackInfo = true;
        this.activity.showDialog(2);
    }
}
