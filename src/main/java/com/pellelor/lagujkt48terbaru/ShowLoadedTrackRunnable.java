package com.pellelor.lagujkt48terbaru;

final class ShowLoadedTrackRunnable
    implements Runnable
{
    final Audio136947 activity;
    final AudioItem item;
    final TrackMetadata result;

    ShowLoadedTrackRunnable(Audio136947 audio136947, AudioItem audioitem, TrackMetadata loadresult)
    {
        super();
        activity = audio136947;
        item = audioitem;
        result = loadresult;
    }

    /**
     * Closes loading dialog 3, fills the info fields from the load result, then opens dialog 2.
     */
    public final void run()
    {
        activity.removeDialog(3);
        activity.applyTrackInfo(item, result);
        activity._trackInfoScrollY = 0;
        activity._showingTrackInfo = true;
        activity.showDialog(2);
    }
}
