/*
 * Updates the seek bar and time label from the service's playback position. While the service is
 * playing, it posts itself again on the seek bar after 1000 ms, and once playback stops no new
 * post is made. It does nothing without a bound service.
 */
package com.pellelor.lagujkt48terbaru;

final class ProgressUpdater
    implements Runnable
{
    final Audio136903 activity;

    ProgressUpdater(Audio136903 audio136903)
    {
        super();
        activity = audio136903;
    }

    public final void run()
    {
        if (activity.audioService != null)
        {
            if (activity.seekBar != null)
            {
                int i = activity.audioService.getPosition();
                // Position -1 is still written to the seek bar, but the label shows "0:00" instead
                // of formatting -1.
                if (i != -1)
                {
                    activity.seekBar.setProgress(i);
                    activity.setTimeCurrent(Audio136903.formatTime(i));
                } else
                {
                    activity.seekBar.setProgress(i);
                    activity.setTimeCurrent("0:00");
                }
                if (activity.audioService.isPlaying())
                {
                    activity.seekBar.postDelayed(activity.progressUpdater, 1000L);
                }
            } else
            {
                Audio136903.isPlaybackTraced();
            }
        }
    }
}
