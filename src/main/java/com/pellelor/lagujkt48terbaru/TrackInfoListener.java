package com.pellelor.lagujkt48terbaru;

/**
 * Receives the tags read by AudioFetchTask or AssetFetchTask, on the main thread; null when none
 * could be read.
 */
interface TrackInfoListener {
	void onInfoLoaded(TrackInfo info);
}
