package com.pellelor.lagujkt48terbaru;

/**
 * Each run toggles currentTimeView between visible and 4 (View.INVISIBLE, which keeps its space)
 * and inverts optionEnabled. Without the view it does nothing.
 */
final class BlinkRunnable implements Runnable {
    final Audio136974 activity;

    BlinkRunnable(Audio136974 activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if(this.activity.currentTimeView != null) {
            if(this.activity.optionEnabled) {
                this.activity.currentTimeView.setVisibility(0);
            } else {
                this.activity.currentTimeView.setVisibility(4);
            }

            boolean toggled;
            if(!this.activity.optionEnabled) {
                toggled = true;
            } else {
                toggled = false;
            }

            this.activity.optionEnabled = toggled;
        }

    }
}
