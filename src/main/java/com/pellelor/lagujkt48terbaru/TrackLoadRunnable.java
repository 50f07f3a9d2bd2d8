/*
 * Carries an item and its loaded TrackMetadata to Audio136974, so that the track-info fields are
 * filled on whichever thread runs this runnable.
 */
package com.pellelor.lagujkt48terbaru;

/**
 * Applies the load result through applyTrackInfo and replaces dialog 3 with track-info dialog 2.
 */
final class TrackLoadRunnable implements Runnable {
    final Audio136974 activity;
    final AudioItem item;
    /**
     * The item and its metadata are captured at construction and handed to applyTrackInfo
     * unchanged.
     */
    final TrackMetadata result;

    TrackLoadRunnable(Audio136974 activity, AudioItem item, TrackMetadata result) {
        this.activity = activity;
        this.item = item;
        this.result = result;
    }

    @Override
    public final void run() {
        this.activity.removeDialog(3);
        this.activity.applyTrackInfo(this.item, this.result);
        // The offset is reset after applyTrackInfo, so the new dialog opens at the top whatever
        // offset was set before.
        this.activity.trackInfoScrollY = 0;
        this.activity.showingTrackInfo = true;
        this.activity.showDialog(2);
    }
}
