package com.pellelor.lagujkt48terbaru;

/** The state of one cache entry; it travels by name() in the STATUS_CHANGE broadcast. */
public enum CacheState {
	NONE, QUEUED, DOWNLOADING, DOWNLOADED, READY, CANCELLED, ERROR, PLAYING, STREAMING, PAUSED, STOPPED
}
