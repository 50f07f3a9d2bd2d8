/*
 * Success callback of a track-info load on Audio136947. It removes loading dialog 3 and clears
 * _itemLoadTask, fills the track-info fields from the item and, when present, the TrackInfo's
 * artist, album and year. It then opens dialog 2 scrolled to the top.
 */
package com.pellelor.lagujkt48terbaru;

final class TrackInfoLoadedCallback implements TrackInfoListener {
    final Audio136947 activity;
    final AudioItem item;

    TrackInfoLoadedCallback(Audio136947 activity, AudioItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onInfoLoaded(TrackInfo info) {
        this.activity.removeDialog(3);
        this.activity._itemLoadTask = null;
        this.activity._trackInfoTitle = this.item.getTitle();
        // A null info sets artist, album and year to empty strings, so none of the previous
        // track's values carry over.
        if(info != null) {
            this.activity._trackInfoArtist = info.getArtist();
            this.activity._trackInfoAlbum = info.getAlbum();
            this.activity._trackInfoYear = info.getYear();
        } else {
            this.activity._trackInfoArtist = "";
            this.activity._trackInfoAlbum = "";
            this.activity._trackInfoYear = "";
        }

        // Shoutcast text is always reset to empty on this path, and the description always comes
        // from the item.
        this.activity._trackInfoShoutcast = "";
        this.activity._trackInfoDescription = this.item.getDescription();
        // A zero offset makes the scroll runnable open the new dialog at the top, not where the
        // last one was left.
        this.activity._trackInfoScrollY = 0;
        // This flag is cleared again by Audio136947_DialogCancelListener and Audio136947_DialogClickListener.
        this.activity._showingTrackInfo = true;
        // The pending item is cleared only after the fields and the flag are set, just before
        // dialog 2 is requested.
        this.activity._trackInfoItem = null;
        this.activity.showDialog(2);
    }
}
