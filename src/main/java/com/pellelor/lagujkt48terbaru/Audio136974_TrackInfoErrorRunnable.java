/*
 * Failure path of a track-info load on Audio136974: it removes loading dialog 3 and shows a long
 * toast with unable_to_get_track_info in place of dialog 2.
 */
package com.pellelor.lagujkt48terbaru;

import android.widget.Toast;

final class Audio136974_TrackInfoErrorRunnable implements Runnable {
    final Audio136974 activity;

    Audio136974_TrackInfoErrorRunnable(Audio136974 activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.removeDialog(3);
        Toast.makeText(this.activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
