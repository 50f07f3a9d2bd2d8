package com.pellelor.lagujkt48terbaru;

import android.content.DialogInterface;

/**
 * Clears showingTrackInfo when the track-info dialog is cancelled rather than closed by its
 * button.
 */
final class QueuePlayerCancelListener implements DialogInterface.OnCancelListener {
    final Audio136974 activity;

    QueuePlayerCancelListener(Audio136974 activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        this.activity.showingTrackInfo = false;
    }
}
