package com.pellelor.lagujkt48terbaru;

import android.media.MediaMetadataRetriever;

import java.util.HashMap;

/**
 * Reads artist, album and year of a remote audio file by its URI; the listener gets null when
 * nothing can be read.
 */
final class AudioFetchTask extends ItemLoadTask<String, TrackInfo> {
	private final TrackInfoListener listener;

	AudioFetchTask(TrackInfoListener listener) {
		this.listener = listener;
	}

	@Override
	protected TrackInfo doInBackground(String... uris) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(uris[0], new HashMap<String, String>());
			return TrackInfo.read(retriever);
		} catch (RuntimeException e) {
			return null;
		} finally {
			TrackInfo.release(retriever);
		}
	}

	@Override
	protected void onPostExecute(TrackInfo info) {
		listener.onInfoLoaded(info);
	}
}
