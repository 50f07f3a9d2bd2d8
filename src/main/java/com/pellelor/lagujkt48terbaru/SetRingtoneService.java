package com.pellelor.lagujkt48terbaru;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Makes a track the default ringtone (RINGTONE_TYPE 1), notification sound (2) or alarm sound (4):
 * copies the asset from AUDIO_FOLDER, or the remote file, into the public folder for that kind of
 * sound, registers it with MediaStore and sets it with RingtoneManager. Broadcasts RINGTONE_SET,
 * or ERROR when any step fails.
 */
public class SetRingtoneService extends IntentService {
	static final String AUDIO_ITEM = "com.pellelor.lagujkt48terbaru.SetRingtoneService.AUDIO_ITEM";
	static final String AUDIO_FOLDER = "com.pellelor.lagujkt48terbaru.SetRingtoneService.AUDIO_FOLDER";
	static final String RINGTONE_TYPE = "com.pellelor.lagujkt48terbaru.SetRingtoneService.RINGTONE_TYPE";
	static final String RINGTONE_SET = "com.pellelor.lagujkt48terbaru.SetRingtoneService.RINGTONE_SET";
	static final String ERROR = "com.pellelor.lagujkt48terbaru.SetRingtoneService.ERROR";

	public SetRingtoneService() {
		super("SetRingtoneService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String result = ERROR;
		try {
			AudioItem item = intent.getParcelableExtra(AUDIO_ITEM);
			int type = intent.getIntExtra(RINGTONE_TYPE, RingtoneManager.TYPE_RINGTONE);
			File folder = Environment.getExternalStoragePublicDirectory(type == RingtoneManager.TYPE_RINGTONE ? Environment.DIRECTORY_RINGTONES
				: type == RingtoneManager.TYPE_NOTIFICATION ? Environment.DIRECTORY_NOTIFICATIONS : Environment.DIRECTORY_ALARMS);
			folder.mkdirs();
			String name = Uri.parse(item.getUri()).getLastPathSegment();
			File file = new File(folder, name);
			copy(item, intent.getStringExtra(AUDIO_FOLDER), file);
			String path = file.getAbsolutePath();
			String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(name).toLowerCase());
			ContentValues values = new ContentValues();
			values.put(MediaStore.MediaColumns.DATA, path);
			values.put(MediaStore.MediaColumns.TITLE, item.getTitle());
			values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType != null ? mimeType : "audio/mpeg");
			values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, type == RingtoneManager.TYPE_RINGTONE);
			values.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, type == RingtoneManager.TYPE_NOTIFICATION);
			values.put(MediaStore.Audio.AudioColumns.IS_ALARM, type == RingtoneManager.TYPE_ALARM);
			values.put(MediaStore.Audio.AudioColumns.IS_MUSIC, false);
			Uri table = MediaStore.Audio.Media.getContentUriForPath(path);
			// A file set before is registered again with the new values.
			getContentResolver().delete(table, MediaStore.MediaColumns.DATA + "=?", new String[] { path });
			Uri uri = getContentResolver().insert(table, values);
			if (uri != null) {
				RingtoneManager.setActualDefaultRingtoneUri(this, type, uri);
				// The manager ignores a sound it cannot use without saying so.
				if (uri.equals(RingtoneManager.getActualDefaultRingtoneUri(this, type)))
					result = RINGTONE_SET;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		sendBroadcast(new Intent(result).setPackage(getPackageName()));
	}

	/**
	 * Copies the asset "folder/uri" or the remote file into the given file; a partial copy is
	 * deleted.
	 */
	private void copy(AudioItem item, String folder, File file) throws IOException {
		HttpURLConnection connection = null;
		InputStream in;
		if (item.isAsset()) {
			in = getAssets().open(folder != null && folder.length() > 0 ? folder + "/" + item.getUri() : item.getUri());
		} else {
			connection = (HttpURLConnection)new URL(item.getUri()).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				connection.disconnect();
				throw new IOException("HTTP " + connection.getResponseCode() + " for " + item.getUri());
			}
			in = connection.getInputStream();
		}
		try {
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) != -1;)
					out.write(buffer, 0, n);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			file.delete();
			throw e;
		} finally {
			in.close();
			if (connection != null)
				connection.disconnect();
		}
	}
}
