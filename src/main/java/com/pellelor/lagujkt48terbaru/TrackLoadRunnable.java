package com.pellelor.lagujkt48terbaru;

/**
 * Applies the load result through access$3200, replaces dialog 3 with track-info dialog 2, then
 * passes the item's URL to access$4100.
 */
final class TrackLoadRunnable implements Runnable {
    final Audio136974 activity;
    final AudioItem item;
    final LoadResult result;

    TrackLoadRunnable(Audio136974 activity, AudioItem item, LoadResult result) {
        this.activity = activity;
        this.item = item;
        this.result = result;
    }

    @Override
    public final void run() {
        this.activity.removeDialog(3);
        Audio136974.access$3200(this.activity, this.item, this.result);
        Audio136974.access$4600(this.activity);
        this.activity.showingTrackInfo = true;
        this.activity.showDialog(2);
        Audio136974.access$4100(this.activity, this.item.getUrl());
    }
}
