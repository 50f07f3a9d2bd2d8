/*
 * Turns user drags on the seek bar into seeks. Only changes with fromUser set are handled, so
 * progress set by the updater triggers no seek. The service seeks only while isPlayingPlaylist is
 * true, but the label follows the drag either way.
 */
package com.pellelor.lagujkt48terbaru;

import android.widget.SeekBar;

final class Audio136947_SeekBarProgressListener
    implements android.widget.SeekBar.OnSeekBarChangeListener
{
    final Audio136947 activity;

    Audio136947_SeekBarProgressListener(Audio136947 audio136947)
    {
        super();
        activity = audio136947;
    }

    public final void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser)
    {
        if (fromUser && activity._audioService != null)
        {
            if (activity.isPlayingPlaylist())
            {
                activity._audioService.seekTo(progress);
            }
            activity.setTimeCurrent(TimeFormatter.format(progress));
        }
    }

    public final void onStartTrackingTouch(SeekBar seekbar)
    {
    }

    public final void onStopTrackingTouch(SeekBar seekbar)
    {
    }
}
