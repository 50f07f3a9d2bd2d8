package com.pellelor.lagujkt48terbaru;

import android.content.DialogInterface;

final class LoadCancelListener
    implements android.content.DialogInterface.OnCancelListener
{
    final Audio136903 activity;

    LoadCancelListener(Audio136903 audio136903)
    {
        super();
        activity = audio136903;
    }

    public final void onCancel(DialogInterface dialoginterface)
    {
        // With no task, nothing more happens. cancel(true) lets running background work be
        // interrupted.
        if (activity.trackInfoTask != null)
        {
            activity.trackInfoTask.cancel(true);
            Audio136903.access$5300(activity);
            Audio136903.access$5000(activity);
            activity.removeDialog(3);
        }
    }
}
