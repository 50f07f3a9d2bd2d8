package com.pellelor.lagujkt48terbaru;

import android.content.DialogInterface;

final class DialogClickListener
    implements android.content.DialogInterface.OnClickListener
{
    final Audio136903 activity;

    DialogClickListener(Audio136903 audio136903)
    {
        super();
        activity = audio136903;
    }

    /**
     * Any button clears showingTrackInfo; the button index is not checked.
     */
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        activity.showingTrackInfo = false;
    }
}
