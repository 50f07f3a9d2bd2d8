package com.pellelor.lagujkt48terbaru;

import android.content.DialogInterface;

final class DialogCancelListener
    implements android.content.DialogInterface.OnCancelListener
{
    final Audio136903 activity;

    DialogCancelListener(Audio136903 audio136903)
    {
        super();
        activity = audio136903;
    }

    /**
     * A cancel by back or outside touch also clears showingTrackInfo, not only the buttons.
     */
    public final void onCancel(DialogInterface dialoginterface)
    {
        activity.showingTrackInfo = false;
    }
}
