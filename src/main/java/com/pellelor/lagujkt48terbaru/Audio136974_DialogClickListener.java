package com.pellelor.lagujkt48terbaru;

import android.content.DialogInterface;

/**
 * Button handler that clears showingTrackInfo. Audio136974_DialogCancelListener does the same on the
 * cancel path.
 */
final class Audio136974_DialogClickListener implements DialogInterface.OnClickListener {
    final Audio136974 activity;

    Audio136974_DialogClickListener(Audio136974 activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.activity.showingTrackInfo = false;
    }
}
