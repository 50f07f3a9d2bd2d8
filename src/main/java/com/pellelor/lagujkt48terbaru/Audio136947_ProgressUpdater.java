/*
 * Copies the service's playback position into the seek bar and the time label. While the service
 * reports playing, it reposts itself on the seek bar every 1000 ms, and the chain stops once
 * playback stops. Nothing happens without a bound service.
 */
package com.pellelor.lagujkt48terbaru;

final class Audio136947_ProgressUpdater
    implements Runnable
{
    final Audio136947 activity;

    Audio136947_ProgressUpdater(Audio136947 audio136947)
    {
        super();
        activity = audio136947;
    }

    public final void run()
    {
        if (activity._audioService != null)
        {
            if (activity._seekBar != null)
            {
                int i = activity._audioService.getPosition();
                // A position of -1 still goes into the seek bar, but the label shows "0:00" rather
                // than a formatted -1.
                if (i != -1)
                {
                    activity._seekBar.setProgress(i);
                    activity.setTimeCurrent(TimeFormatter.format(i));
                } else
                {
                    activity._seekBar.setProgress(i);
                    activity.setTimeCurrent("0:00");
                }
                if (activity._audioService.isPlaying())
                {
                    activity._seekBar.postDelayed(activity._progressUpdater, 1000L);
                }
            } else
            {
                Audio136947.isPlaybackTraced();
            }
        }
    }
}
