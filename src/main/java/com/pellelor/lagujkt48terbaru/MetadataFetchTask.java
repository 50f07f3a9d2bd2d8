package com.pellelor.lagujkt48terbaru;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a live stream's status page, "<stream uri>/7.html", and hands its figures to the
 * listener. A failure goes to onError (-1 no answer, -3 unreadable page) and is followed by
 * TrackMetadata.empty(), so the track info still opens; a cancelled fetch only reports -2.
 */
final class MetadataFetchTask extends ItemLoadTask<String, TrackMetadata> {
	private final AudioLoadListener listener;
	private String uri;
	private int error;

	MetadataFetchTask(AudioLoadListener listener) {
		this.listener = listener;
	}

	@Override
	protected TrackMetadata doInBackground(String... uris) {
		uri = uris[0];
		HttpURLConnection connection = null;
		try {
			String base = uri.endsWith("/") ? uri.substring(0, uri.length() - 1) : uri;
			connection = (HttpURLConnection)new URL(base + "/7.html").openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			// Status pages are only served to browsers; others get the audio stream.
			connection.setRequestProperty("User-Agent", "Mozilla/5.0");
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				error = -3;
				return null;
			}
			// The page is a few hundred bytes; reading is capped in case a stream answers instead.
			StringBuilder page = new StringBuilder();
			char[] buffer = new char[1024];
			Reader reader = new InputStreamReader(connection.getInputStream(), "UTF-8");
			try {
				for (int n; page.length() < 8192 && (n = reader.read(buffer)) != -1;)
					page.append(buffer, 0, n);
			} finally {
				reader.close();
			}
			TrackMetadata metadata = TrackMetadata.parse(page.toString());
			if (metadata == null)
				error = -3;
			return metadata;
		} catch (IOException e) {
			error = isCancelled() ? -2 : -1;
			return null;
		} catch (RuntimeException e) {
			error = -1;
			return null;
		} finally {
			if (connection != null)
				connection.disconnect();
		}
	}

	@Override
	protected void onPostExecute(TrackMetadata metadata) {
		if (metadata == null) {
			listener.onError(uri, error);
			metadata = TrackMetadata.empty();
		}
		listener.onResult(metadata);
	}

	@Override
	protected void onCancelled(TrackMetadata metadata) {
		listener.onError(uri, -2);
	}
}
