package com.pellelor.lagujkt48terbaru;

import android.content.DialogInterface;

/**
 * Button handler that clears showingTrackInfo. Audio136947_DialogCancelListener does the same on the cancel
 * path.
 */
final class Audio136947_DialogClickListener implements DialogInterface.OnClickListener {
    final Audio136947 activity;

    Audio136947_DialogClickListener(Audio136947 activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.activity._showingTrackInfo = false;
    }
}
