package com.pellelor.lagujkt48terbaru;

import android.content.DialogInterface;

/**
 * Cancelling the loading dialog interrupts the running trackInfoLoader with cancel(true) and then
 * removes dialog 3. If there is no loader, nothing here runs.
 */
final class LoadCancelListener2 implements DialogInterface.OnCancelListener {
    final Audio136947 activity;

    LoadCancelListener2(Audio136947 activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        if(this.activity.trackInfoLoader != null) {
            this.activity.trackInfoLoader.cancel(true);
            Audio136947.access$5300(this.activity);
            Audio136947.access$5000(this.activity);
            this.activity.removeDialog(3);
        }

    }
}
