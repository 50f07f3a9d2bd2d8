/*
 * Success callback of a track-info load on Audio136974. It removes loading dialog 3 and clears the
 * loader, fills the track-info fields from the item and, when present, the TrackInfo. It then
 * opens dialog 2 at the top.
 */
package com.pellelor.lagujkt48terbaru;

final class Audio136974_TrackInfoLoadedCallback implements TrackInfoListener {
    final Audio136974 activity;
    final AudioItem item;

    Audio136974_TrackInfoLoadedCallback(Audio136974 activity, AudioItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onInfoLoaded(TrackInfo info) {
        this.activity.removeDialog(3);
        this.activity.trackInfoLoader = null;
        this.activity.trackInfoTitle = this.item.getTitle();
        // A null info sets artist, album and year to empty strings rather than keeping the
        // previous track's values.
        if(info != null) {
            this.activity.trackInfoArtist = info.getArtist();
            this.activity.trackInfoAlbum = info.getAlbum();
            this.activity.trackInfoYear = info.getYear();
        } else {
            this.activity.trackInfoArtist = "";
            this.activity.trackInfoAlbum = "";
            this.activity.trackInfoYear = "";
        }

        // Shoutcast text is always reset to empty on this path.
        this.activity.trackInfoShoutcast = "";
        this.activity.trackInfoDescription = this.item.getDescription();
        this.activity.trackInfoScrollY = 0;
        this.activity.showingTrackInfo = true;
        // pendingItem is cleared only after every field is filled, just before dialog 2 opens.
        this.activity.pendingItem = null;
        this.activity.showDialog(2);
    }
}
