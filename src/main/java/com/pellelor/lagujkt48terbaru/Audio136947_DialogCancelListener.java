/*
 * Cancel listener that clears Audio136947._showingTrackInfo, the flag that the apply callbacks set
 * to true just before showDialog(2).
 */
package com.pellelor.lagujkt48terbaru;

import android.content.DialogInterface;

final class Audio136947_DialogCancelListener implements DialogInterface.OnCancelListener {
    final Audio136947 activity;

    Audio136947_DialogCancelListener(Audio136947 activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        this.activity._showingTrackInfo = false;
    }
}
