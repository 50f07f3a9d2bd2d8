package com.pellelor.lagujkt48terbaru;

/**
 * Receives MetadataFetchTask's outcome on the main thread. onError(url, code) comes first on a
 * failure: -1 no answer, -2 cancelled, -3 a status page that cannot be read; after -1 and -3
 * onResult still gets TrackMetadata.empty().
 */
interface AudioLoadListener {
	void onResult(TrackMetadata result);

	void onError(String url, int code);
}
