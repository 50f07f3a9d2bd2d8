/*
 * Each run sets the current-time view visible when indicatorBlinkOn is true and invisible
 * otherwise, then inverts the flag, so repeated runs make the view blink. A null view leaves the
 * flag unchanged.
 */
package com.pellelor.lagujkt48terbaru;

import android.view.View;

final class PlayingIndicatorBlinker
    implements Runnable
{
    final Audio136903 activity;

    PlayingIndicatorBlinker(Audio136903 audio136903)
    {
        super();
        activity = audio136903;
    }

    public final void run()
    {
        if (activity.timeCurrentView != null)
        {
            if (activity.indicatorBlinkOn)
            {
                activity.timeCurrentView.setVisibility(View.VISIBLE);
            } else
            {
                activity.timeCurrentView.setVisibility(View.INVISIBLE);
            }
            activity.indicatorBlinkOn = !activity.indicatorBlinkOn;
        }
    }
}
