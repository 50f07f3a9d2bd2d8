package com.pellelor.lagujkt48terbaru;

final class ShowLoadedTrackRunnable
    implements Runnable
{
    final Audio136947 activity;
    final AudioItem item;
    final LoadResult result;

    ShowLoadedTrackRunnable(Audio136947 audio136947, AudioItem audioitem, LoadResult loadresult)
    {
        super();
        activity = audio136947;
        item = audioitem;
        result = loadresult;
    }

    /**
     * Closes loading dialog 3, fills the info fields from the load result, then opens dialog 2.
     * The URL step runs last.
     */
    public final void run()
    {
        activity.removeDialog(3);
        Audio136947.access$3200(activity, item, result);
        Audio136947.access$4600(activity);
        activity.infoDialogShown = true;
        activity.showDialog(2);
        Audio136947.access$4100(activity, item.getUrl());
    }
}
