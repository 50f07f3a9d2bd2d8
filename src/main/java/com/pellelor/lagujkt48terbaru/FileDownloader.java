package com.pellelor.lagujkt48terbaru;

import android.app.IntentService;
import android.content.Intent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Downloads FROM_URI to TO_PATH over HTTP, one intent at a time on the worker thread, and tells
 * AudioCacheService how it went: DOWNLOADING, then DOWNLOADED, ERROR or CANCELLED.
 */
public class FileDownloader extends IntentService {
	static final String ACTION_CANCEL = "com.pellelor.lagujkt48terbaru.FileDownloader.action.CANCEL";
	private static final String EXTRA = "com.pellelor.lagujkt48terbaru.extra.";

	/** The URI the worker is downloading, and whether a CANCEL for it came. */
	private volatile String currentUri;
	private volatile boolean cancelled;

	public FileDownloader() {
		super("FileDownloader");
	}

	/** A CANCEL arrives while the worker is busy with a download, so it is handled here on the main thread. */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && ACTION_CANCEL.equals(intent.getAction())) {
			String fromURI = intent.getStringExtra(EXTRA + "FROM_URI");
			if (fromURI != null && fromURI.equals(currentUri))
				cancelled = true;
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent == null || ACTION_CANCEL.equals(intent.getAction()))
			return;
		String fromURI = intent.getStringExtra(EXTRA + "FROM_URI");
		String toPath = intent.getStringExtra(EXTRA + "TO_PATH");
		String accept = intent.getStringExtra(EXTRA + "ACCEPT_HEADER");
		ArrayList<String> unacceptable = intent.getStringArrayListExtra(EXTRA + "UNACCEPTABLE_MIME_TYPES");
		cancelled = false;
		currentUri = fromURI;
		sendBroadcast(result("DOWNLOADING", fromURI, toPath));

		// The file is written beside its target and moved there only once it is whole, so a copy
		// already cached at TO_PATH stays until the new one replaces it.
		File part = new File(toPath + ".part");
		String error = null;
		boolean stopped = false;
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(fromURI).openConnection();
			if (accept != null)
				connection.setRequestProperty("Accept", accept);
			int code = connection.getResponseCode();
			String type = connection.getContentType();
			String mime = type != null ? type.split(";")[0].trim().toLowerCase(Locale.US) : "";
			if (code != HttpURLConnection.HTTP_OK) {
				error = "HTTP " + code + " for " + fromURI;
			} else if (unacceptable != null && unacceptable.contains(mime)) {
				error = "Unacceptable content type " + mime + " for " + fromURI;
			} else {
				part.getParentFile().mkdirs();
				try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
					byte[] buffer = new byte[8192];
					int n;
					while (!cancelled && (n = in.read(buffer)) >= 0)
						out.write(buffer, 0, n);
				}
				stopped = cancelled;
				if (!stopped && !part.renameTo(new File(toPath)))
					error = "Cannot write " + toPath;
			}
		} catch (Exception e) {
			error = e.toString();
		} finally {
			if (connection != null)
				connection.disconnect();
		}
		part.delete();

		Intent done;
		if (stopped) {
			done = result("CANCELLED", fromURI, toPath);
		} else if (error != null) {
			done = result("ERROR", fromURI, toPath);
			done.putExtra(EXTRA + "ERROR_MESSAGE", error);
		} else {
			done = result("DOWNLOADED", fromURI, toPath);
			done.putExtra(EXTRA + "AUTOPLAY", intent.getBooleanExtra(EXTRA + "AUTOPLAY", false));
		}
		currentUri = null;
		sendBroadcast(done);
	}

	private static Intent result(String name, String fromURI, String toPath) {
		Intent intent = new Intent("com.pellelor.lagujkt48terbaru.FileDownloader.broadcast." + name);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra(EXTRA + "FROM_URI", fromURI);
		intent.putExtra(EXTRA + "TO_PATH", toPath);
		return intent;
	}
}
