/*
 * Each method keys an entry by its track URI, and an entry holds what CacheItem holds: a cached
 * flag, a CacheState, a file path and a progress.
 */
package com.pellelor.lagujkt48terbaru;

/** The cache of downloaded tracks, keyed by track URI. */
public interface CacheStore {
	CacheItem getItem(String fromURI);
	String getCacheFolder();
	/**
	 * LoaderCacheListener is one such listener; it turns each state change into the service's
	 * STATUS_CHANGE broadcast.
	 */
	void setListener(CacheListener listener);
	void setProgress(String fromURI, int progress);
	void setProgressStatus(String fromURI, int progress, CacheState status);
	void setStatus(String fromURI, CacheState status);
	void setPath(String fromURI, String filePath);
	void setCached(String fromURI, boolean cached);
	boolean contains(String fromURI);
	boolean isSaved(String fromURI);
	CacheState getStatus(String fromURI);
	String getPath(String fromURI);
	String getFileName(String fromURI);
	String generatePath(String fromURI);
}
