/*
 * When the loading dialog is cancelled, this stops trackInfoLoader with cancel(true), drops
 * pendingItem and the loader reference, and removes dialog 3.
 */
package com.pellelor.lagujkt48terbaru;

import android.content.DialogInterface;

final class Audio136974_LoadCancelListener implements DialogInterface.OnCancelListener {
    final Audio136974 activity;

    Audio136974_LoadCancelListener(Audio136974 activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // The null check makes a second cancel a no-op once the loader has been cleared or has
        // finished.
        if(this.activity.trackInfoLoader != null) {
            this.activity.trackInfoLoader.cancel(true);
            this.activity.pendingItem = null;
            this.activity.trackInfoLoader = null;
            this.activity.removeDialog(3);
        }

    }
}
