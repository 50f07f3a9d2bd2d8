/*
 * Each run shows the current-time view when indicatorBlinkOn is true and hides it when false, then
 * flips the flag, so repeated runs make the view blink. With a null view the flag stays unchanged.
 */
package com.pellelor.lagujkt48terbaru;

import android.view.View;

final class Audio136947_PlayingIndicatorBlinker
    implements Runnable
{
    final Audio136947 activity;

    Audio136947_PlayingIndicatorBlinker(Audio136947 audio136947)
    {
        super();
        activity = audio136947;
    }

    public final void run()
    {
        if (activity._timeCurrentView != null)
        {
            if (activity.indicatorBlinkOn)
            {
                activity._timeCurrentView.setVisibility(View.VISIBLE);
            } else
            {
                activity._timeCurrentView.setVisibility(View.INVISIBLE);
            }
            activity.indicatorBlinkOn = !activity.indicatorBlinkOn;
        }
    }
}
