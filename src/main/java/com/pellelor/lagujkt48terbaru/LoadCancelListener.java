/*
 * Handles cancel of the loading dialog. If a load task exists, it is cancelled with interruption,
 * the pending item and task are cleared, and dialog 3 is removed. With no task, nothing else
 * happens.
 */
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
        if (activity.currentLoadTask != null)
        {
            activity.currentLoadTask.cancel(true);
            Audio136903.clearGettingTrackInfoItem(activity);
            Audio136903.clearCurrentLoadTask(activity);
            activity.removeDialog(3);
        }
    }
}
