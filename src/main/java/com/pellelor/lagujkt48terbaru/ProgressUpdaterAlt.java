package com.pellelor.lagujkt48terbaru;

final class ProgressUpdaterAlt
    implements Runnable
{
    final Audio136947 activity;

    ProgressUpdaterAlt(Audio136947 audio136947)
    {
        super();
        activity = audio136947;
    }

    /**
     * Refreshes the seek bar and time text, then reposts itself every 1000 ms only while playing.
     * Once playback stops, the loop ends.
     */
    public final void run()
    {
        if (activity.audioService != null)
        {
            if (activity.seekBar != null)
            {
                int i = activity.audioService.getCurrentPosition();
                // -1 means there is no position, and the time reads "0:00".
                if (i != -1)
                {
                    activity.seekBar.setProgress(i);
                    activity.setTimeText(Audio136947.access$3000(i));
                } else
                {
                    activity.seekBar.setProgress(i);
                    activity.setTimeText("0:00");
                }
                if (activity.audioService.isPlaying())
                {
                    activity.seekBar.postDelayed(activity.progressUpdater, 1000L);
                }
            } else
            {
                Audio136947.access$4000();
            }
        }
    }
}
