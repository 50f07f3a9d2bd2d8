package com.pellelor.lagujkt48terbaru;

import android.content.res.AssetFileDescriptor;
import android.media.MediaMetadataRetriever;

import java.io.IOException;

/**
 * Reads artist, album and year of an asset through its AssetFileDescriptor, which it closes; the
 * listener gets null when nothing can be read.
 */
final class AssetFetchTask extends ItemLoadTask<AssetFileDescriptor, TrackInfo> {
	private final TrackInfoListener listener;

	AssetFetchTask(TrackInfoListener listener) {
		this.listener = listener;
	}

	@Override
	protected TrackInfo doInBackground(AssetFileDescriptor... descriptors) {
		AssetFileDescriptor descriptor = descriptors[0];
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
			return TrackInfo.read(retriever);
		} catch (RuntimeException e) {
			return null;
		} finally {
			TrackInfo.release(retriever);
			try {
				descriptor.close();
			} catch (IOException e) {
			}
		}
	}

	@Override
	protected void onPostExecute(TrackInfo info) {
		listener.onInfoLoaded(info);
	}
}
