package com.pellelor.lagujkt48terbaru;

import android.view.View;

/**
 * Each run toggles currentTimeView between VISIBLE and INVISIBLE (which keeps its space)
 * and inverts indicatorBlinkOn. Without the view it does nothing.
 */
final class BlinkRunnable implements Runnable {
    final Audio136974 activity;

    BlinkRunnable(Audio136974 activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if(this.activity.currentTimeView != null) {
            if(this.activity.indicatorBlinkOn) {
                this.activity.currentTimeView.setVisibility(View.VISIBLE);
            } else {
                this.activity.currentTimeView.setVisibility(View.INVISIBLE);
            }

            this.activity.indicatorBlinkOn = !this.activity.indicatorBlinkOn;
        }

    }
}
