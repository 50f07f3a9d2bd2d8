package com.pellelor.lagujkt48terbaru;

import android.content.DialogInterface;

/**
 * Button handler that clears showingTrackInfo. QueuePlayerCancelListener does the same on the
 * cancel path.
 */
final class QueueDismissClickListener implements DialogInterface.OnClickListener {
    final Audio136974 activity;

    QueueDismissClickListener(Audio136974 activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.activity.showingTrackInfo = false;
    }
}
