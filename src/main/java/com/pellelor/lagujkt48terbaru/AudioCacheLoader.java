package com.pellelor.lagujkt48terbaru;

import android.app.IntentService;
import android.content.Intent;

import org.json.JSONException;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads the map AudioCacheSaver wrote to FILENAME in the app's files; broadcasts LOADED with it
 * as AUDIO_CACHE, or ERROR. A file not yet written loads as an empty map.
 */
public class AudioCacheLoader extends IntentService {
	public AudioCacheLoader() {
		super("AudioCacheLoader");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent == null)
			return;
		String fileName = intent.getStringExtra("com.pellelor.lagujkt48terbaru.extra.FILENAME");
		AudioCacheMap cache = null;
		if (fileName != null && fileName.length() > 0) {
			try (InputStream in = openFileInput(fileName)) {
				ByteArrayOutputStream text = new ByteArrayOutputStream();
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) >= 0)
					text.write(buffer, 0, n);
				cache = AudioCacheMap.fromJson(new String(text.toByteArray(), StandardCharsets.UTF_8));
			} catch (FileNotFoundException e) {
				cache = new AudioCacheMap();
			} catch (IOException | JSONException | IllegalArgumentException e) {
				// reported as ERROR
			}
		}
		Intent done = new Intent("com.pellelor.lagujkt48terbaru.AudioCacheLoader.broadcast." + (cache != null ? "LOADED" : "ERROR"));
		done.addCategory(Intent.CATEGORY_DEFAULT);
		done.putExtra("com.pellelor.lagujkt48terbaru.extra.FILENAME", fileName);
		if (cache != null)
			done.putExtra("com.pellelor.lagujkt48terbaru.extra.AUDIO_CACHE", cache);
		sendBroadcast(done);
	}
}
