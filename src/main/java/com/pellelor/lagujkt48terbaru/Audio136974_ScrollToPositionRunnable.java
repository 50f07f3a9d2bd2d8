/*
 * Scrolls the given ScrollView to trackInfoScrollY with x fixed at 0. The success paths set that
 * offset to 0 before dialog 2 opens.
 */
package com.pellelor.lagujkt48terbaru;

import android.widget.ScrollView;

final class Audio136974_ScrollToPositionRunnable implements Runnable {
    final Audio136974 activity;
    final ScrollView view;

    Audio136974_ScrollToPositionRunnable(Audio136974 activity, ScrollView view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public final void run() {
        this.view.scrollTo(0, this.activity.trackInfoScrollY);
    }
}
