package com.pellelor.lagujkt48terbaru;

import android.app.IntentService;
import android.content.Intent;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/** Writes the AUDIO_CACHE map as JSON to FILENAME in the app's files; broadcasts SAVED or ERROR. */
public class AudioCacheSaver extends IntentService {
	public AudioCacheSaver() {
		super("AudioCacheSaver");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent == null)
			return;
		String fileName = intent.getStringExtra("com.pellelor.lagujkt48terbaru.extra.FILENAME");
		AudioCacheMap cache = intent.getParcelableExtra("com.pellelor.lagujkt48terbaru.extra.AUDIO_CACHE");
		String result = "ERROR";
		if (fileName != null && fileName.length() > 0 && cache != null) {
			try (OutputStream out = openFileOutput(fileName, MODE_PRIVATE)) {
				out.write(cache.toJson().toString().getBytes(StandardCharsets.UTF_8));
				result = "SAVED";
			} catch (IOException | IllegalArgumentException e) {
				// reported as ERROR (a name with a path separator throws IllegalArgumentException)
			}
		}
		Intent done = new Intent("com.pellelor.lagujkt48terbaru.AudioCacheSaver.broadcast." + result);
		done.addCategory(Intent.CATEGORY_DEFAULT);
		done.putExtra("com.pellelor.lagujkt48terbaru.extra.FILENAME", fileName);
		sendBroadcast(done);
	}
}
