package com.pellelor.lagujkt48terbaru;

final class Audio136947_PlayingIndicatorBlinker
    implements Runnable
{
    final Audio136947 activity;

    Audio136947_PlayingIndicatorBlinker(Audio136947 audio136947)
    {
        super();
        activity = audio136947;
    }

    /**
     * Each run shows or hides the indicator, then flips the flag. It does not repost itself, so
     * callers must run it repeatedly.
     */
    public final void run()
    {
        if (activity._timeCurrentView != null)
        {
            if (activity.indicatorBlinkOn)
            {
                activity._timeCurrentView.setVisibility(0);
            } else
            {
                // 4 is INVISIBLE, which keeps the indicator's layout space.
                activity._timeCurrentView.setVisibility(4);
            }
            boolean flag;
            if (!activity.indicatorBlinkOn)
            {
                flag = true;
            } else
            {
                flag = false;
            }
            activity.indicatorBlinkOn = flag;
        }
    }
}
