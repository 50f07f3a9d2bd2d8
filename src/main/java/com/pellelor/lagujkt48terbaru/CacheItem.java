package com.pellelor.lagujkt48terbaru;

/** One cache entry: whether its file is cached, its state, the file's path and the playback progress. */
public class CacheItem {
	boolean cached;
	CacheState state = CacheState.NONE;
	String path = "";
	int progress;

	/** What an absent entry reads as. */
	public static CacheItem empty() {
		return new CacheItem();
	}

	public boolean isCached() {
		return cached;
	}

	public CacheState getState() {
		return state;
	}
}
