package com.pellelor.lagujkt48terbaru;

import android.widget.ScrollView;

final class ScrollToPositionRunnable
    implements Runnable
{
    final Audio136903 activity;
    final ScrollView scrollView;

    ScrollToPositionRunnable(Audio136903 audio136903, ScrollView scrollview)
    {
        super();
        activity = audio136903;
        scrollView = scrollview;
    }

    public final void run()
    {
        // Restores the saved vertical offset trackInfoScrollY; x is always reset to 0.
        scrollView.scrollTo(0, activity.trackInfoScrollY);
    }
}
