package com.pellelor.lagujkt48terbaru;

/** The playback service's state; it travels in broadcasts by name(). */
public enum PlaybackState {
	Preparing, Stopped, Playing, Paused
}
