package com.pellelor.lagujkt48terbaru;

/**
 * Opens the track-info dialog with only the item's title and description. Artist, album, year and
 * shoutcast are set to "" so values from an earlier track do not carry over.
 */
final class ApplyTrackInfoRunnable implements Runnable {
    final Audio136947 activity;
    final AudioItem item;

    ApplyTrackInfoRunnable(Audio136947 activity, AudioItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void run() {
        this.activity.removeDialog(3);
        Audio136947.access$5000(this.activity);
        Audio136947.access$5300(this.activity);
        this.activity.trackInfoTitle = this.item.getTitle();
        this.activity.trackInfoArtist = "";
        this.activity.trackInfoAlbum = "";
        this.activity.trackInfoYear = "";
        this.activity.trackInfoShoutcast = "";
        this.activity.trackInfoDescription = this.item.getDescription();
        Audio136947.access$4600(this.activity);
        this.activity.showingTrackInfo = true;
        this.activity.showDialog(2);
    }
}
