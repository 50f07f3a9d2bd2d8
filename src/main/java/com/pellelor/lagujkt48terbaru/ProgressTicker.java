package com.pellelor.lagujkt48terbaru;

import android.os.Handler;
import android.os.Looper;

/** Runs a task on the main thread again and again, every half second, from start() until stop(). */
final class ProgressTicker {
	private static final long INTERVAL_MS = 500L;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable task;
	private boolean running;
	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			if (running) {
				task.run();
				handler.postDelayed(this, INTERVAL_MS);
			}
		}
	};

	ProgressTicker(Runnable task) {
		this.task = task;
	}

	void start() {
		if (!running) {
			running = true;
			handler.post(tick);
		}
	}

	void stop() {
		running = false;
		handler.removeCallbacks(tick);
	}
}
