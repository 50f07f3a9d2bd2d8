package com.pellelor.lagujkt48terbaru;

/** The kind of player the service runs; streaming is the one the screens use. */
public enum PlayerType {
	STREAM
}
