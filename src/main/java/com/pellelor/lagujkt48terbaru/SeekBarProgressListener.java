/*
 * Forwards user drags on the seek bar to the service. Changes not flagged fromUser are ignored, so
 * ProgressUpdater's own setProgress calls cause no seek. The seek happens only while
 * isPlayingThisPlaylist holds, but the label tracks the drag either way.
 */
package com.pellelor.lagujkt48terbaru;

import android.widget.SeekBar;

final class SeekBarProgressListener implements SeekBar.OnSeekBarChangeListener
{
    final Audio136903 activity;

    SeekBarProgressListener(Audio136903 audio136903)
    {
        super();
        activity = audio136903;
    }

    public final void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser)
    {
        if (fromUser && activity.audioService != null)
        {
            if (activity.isPlayingThisPlaylist())
            {
                activity.audioService.seekTo(progress);
            }
            activity.setTimeCurrent(Audio136903.formatTime(progress));
        }
    }

    public final void onStartTrackingTouch(SeekBar seekbar)
    {
    }

    public final void onStopTrackingTouch(SeekBar seekbar)
    {
    }
}
