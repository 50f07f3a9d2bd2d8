package com.pellelor.lagujkt48terbaru;

/** The order in which a playlist plays: as listed, or shuffled. */
public enum ShuffleMode {
	SEQUENTIAL, SHUFFLE
}
