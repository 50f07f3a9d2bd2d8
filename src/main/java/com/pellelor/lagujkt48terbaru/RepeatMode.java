package com.pellelor.lagujkt48terbaru;

/** What happens at the end of a track: go on and stop after the last, repeat it, or wrap around. */
public enum RepeatMode {
	OFF, ONE_TRACK, ALL_TRACKS
}
