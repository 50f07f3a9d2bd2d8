/*
 * Reports a failed track info lookup to the user. As a Runnable it can be posted to the UI thread,
 * which the dialog and toast calls require.
 */
package com.pellelor.lagujkt48terbaru;

import android.widget.Toast;

final class TrackInfoErrorRunnable
    implements Runnable
{
    final Audio136903 activity;

    TrackInfoErrorRunnable(Audio136903 audio136903)
    {
        super();
        activity = audio136903;
    }

    public final void run()
    {
        // Closes loading dialog 3 before the long toast.
        activity.removeDialog(3);
        Toast.makeText(activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
