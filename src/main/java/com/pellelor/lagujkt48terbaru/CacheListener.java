package com.pellelor.lagujkt48terbaru;

/** Told by the cache map when an entry's state changes. */
public interface CacheListener {
	void onStatusChanged(String filePath, CacheState status);
}
