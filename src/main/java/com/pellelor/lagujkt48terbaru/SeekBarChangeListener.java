/*
 * Handles user drags on the seek bar. Only changes with fromUser true and a non-null audioService
 * are handled, so the setProgress calls from ProgressUpdateRunnable never trigger a seek. The
 * service seeks only when hasCurrentPlaylist is true, and the time text follows the drag either
 * way.
 */
package com.pellelor.lagujkt48terbaru;

import android.widget.SeekBar;

final class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
    final Audio136974 activity;

    SeekBarChangeListener(Audio136974 activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if(fromUser && this.activity.audioService != null) {
            if(this.activity.hasCurrentPlaylist()) {
                this.activity.audioService.seekTo(progress);
            }

            this.activity.setCurrentTime(TimeFormatter.format(progress));
        }

    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
