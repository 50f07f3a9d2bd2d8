/*
 * Updates the seek bar and reschedules itself: each run copies the service's playback position
 * into seekBar and the current-time text. It reposts progressRunnable after 1000 ms only while the
 * service is playing, so the loop ends on its own at pause or stop.
 */
package com.pellelor.lagujkt48terbaru;

final class ProgressUpdateRunnable implements Runnable {
    final Audio136974 activity;

    ProgressUpdateRunnable(Audio136974 activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if(this.activity.audioService != null) {
            if(this.activity.seekBar != null) {
                int position = this.activity.audioService.getPosition();
                // A position of -1 is still written to the seek bar, but the time text shows 0:00
                // instead of a formatted -1.
                if(position != -1) {
                    this.activity.seekBar.setProgress(position);
                    this.activity.setCurrentTime(TimeFormatter.format(position));
                } else {
                    this.activity.seekBar.setProgress(position);
                    this.activity.setCurrentTime("0:00");
                }

                if(this.activity.audioService.isPlaying()) {
                    this.activity.seekBar.postDelayed(this.activity.progressRunnable, 1000L);
                }
            } else {
                // With no seek bar, the run neither updates anything nor reposts, so the loop ends
                // here.
                Audio136974.isPlaybackTraced();
            }
        }

    }
}
