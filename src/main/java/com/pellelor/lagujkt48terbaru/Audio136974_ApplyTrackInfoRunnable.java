/*
 * Applies a track-info result on Audio136974 when no metadata is available. It drops dialog 3,
 * trackInfoLoader and pendingItem, and fills title and description from the item while artist,
 * album, year and shoutcast stay empty. It then opens dialog 2 scrolled to the top.
 */
package com.pellelor.lagujkt48terbaru;

final class Audio136974_ApplyTrackInfoRunnable implements Runnable {
    final Audio136974 activity;
    final AudioItem item;

    Audio136974_ApplyTrackInfoRunnable(Audio136974 activity, AudioItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void run() {
        this.activity.removeDialog(3);
        this.activity.trackInfoLoader = null;
        this.activity.pendingItem = null;
        this.activity.trackInfoTitle = this.item.getTitle();
        this.activity.trackInfoArtist = "";
        this.activity.trackInfoAlbum = "";
        this.activity.trackInfoYear = "";
        this.activity.trackInfoShoutcast = "";
        this.activity.trackInfoDescription = this.item.getDescription();
        this.activity.trackInfoScrollY = 0;
        this.activity.showingTrackInfo = true;
        this.activity.showDialog(2);
    }
}
