package com.pellelor.lagujkt48terbaru;

/**
 * Passes a load result on to showTrackInfo. For error codes -1 and -3 it stores the failing URL in
 * lastFailedStreamUrl; -2 and every other code are ignored.
 */
final class Audio136974_RequestCallback implements AudioLoadListener {
    final Audio136974 activity;
    final AudioItem item;

    Audio136974_RequestCallback(Audio136974 activity, AudioItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onResult(TrackMetadata result) {
        this.activity.showTrackInfo(this.item, result);
    }

    @Override
    public final void onError(String url, int errorCode) {
        switch (errorCode) {
            case -3:
            case -1:
                this.activity.lastFailedStreamUrl = url;
                break;
            case -2:
            default:
        }

    }
}
