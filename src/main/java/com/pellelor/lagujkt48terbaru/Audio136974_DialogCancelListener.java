/*
 * Cancel listener that clears Audio136974.showingTrackInfo, the flag set to true before
 * showDialog(2) opens the track-info dialog.
 */
package com.pellelor.lagujkt48terbaru;

import android.content.DialogInterface;

final class Audio136974_DialogCancelListener implements DialogInterface.OnCancelListener {
    final Audio136974 activity;

    Audio136974_DialogCancelListener(Audio136974 activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        this.activity.showingTrackInfo = false;
    }
}
