package com.pellelor.lagujkt48terbaru;

import android.content.DialogInterface;

/**
 * Cancelling the loading dialog interrupts the running _itemLoadTask with cancel(true) and then
 * removes dialog 3. If there is no loader, nothing here runs.
 */
final class Audio136947_LoadCancelListener implements DialogInterface.OnCancelListener {
    final Audio136947 activity;

    Audio136947_LoadCancelListener(Audio136947 activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        if(this.activity._itemLoadTask != null) {
            this.activity._itemLoadTask.cancel(true);
            this.activity._trackInfoItem = null;
            this.activity._itemLoadTask = null;
            this.activity.removeDialog(3);
        }

    }
}
