/*
 * Ends a track-info load on Audio136947 when no metadata is available. It removes dialog 3, clears
 * the loader and the pending item, and fills only the title and description from the item, leaving
 * the other fields empty. It then opens dialog 2 at scroll offset 0.
 */
package com.pellelor.lagujkt48terbaru;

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
        this.activity._itemLoadTask = null;
        this.activity._trackInfoItem = null;
        this.activity._trackInfoTitle = this.item.getTitle();
        this.activity._trackInfoArtist = "";
        this.activity._trackInfoAlbum = "";
        this.activity._trackInfoYear = "";
        this.activity._trackInfoShoutcast = "";
        this.activity._trackInfoDescription = this.item.getDescription();
        this.activity._trackInfoScrollY = 0;
        this.activity._showingTrackInfo = true;
        this.activity.showDialog(2);
    }
}
