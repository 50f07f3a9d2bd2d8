package com.pellelor.lagujkt48terbaru;

/**
 * Passes a load result on to postTrackInfo. For error codes -1 and -3 it stores the failing URL in
 * _lastFailedStreamUrl; -2 and every other code are ignored.
 */
final class AudioRequestCallback implements AudioLoadListener {
    final Audio136947 activity;
    final AudioItem item;

    AudioRequestCallback(Audio136947 activity, AudioItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onResult(TrackMetadata result) {
        this.activity.postTrackInfo(this.item, result);
    }

    @Override
    public final void onError(String url, int errorCode) {
        switch (errorCode) {
            case -3:
            case -1:
                this.activity._lastFailedStreamUrl = url;
                break;
            case -2:
            default:
        }

    }
}
