package com.pellelor.lagujkt48terbaru;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A playlist saved as JSON in the app's files. The playlist managers write it after an expansion
 * and read it back on LOAD; state tells them whether what was read may be built.
 */
public class PlaylistFile {
	/** The time of the file read or written, in milliseconds. */
	public long lastModified;
	/** Set to CANCELLED by the managers from the main thread. */
	public volatile TaskState state = TaskState.QUEUED;
	private Playlist playlist;

	public PlaylistFile() {
	}

	public PlaylistFile(Playlist playlist) {
		this.playlist = playlist;
	}

	public boolean isQueued() {
		return state == TaskState.QUEUED;
	}

	public boolean isActive() {
		return state == TaskState.RUNNING;
	}

	/** Running, or cancelled: what was read must not be built. */
	public boolean isBusy() {
		TaskState s = state;
		return s == TaskState.RUNNING || s == TaskState.CANCELLED;
	}

	/** Finished with no playlist to build. */
	public boolean isDone() {
		return state == TaskState.DONE;
	}

	/** Writes the playlist to the app's file of that name. A CANCEL only marks a running write. */
	public void write(Context context, String filename) throws IOException {
		state = TaskState.RUNNING;
		try {
			if (playlist == null)
				throw new IOException("No playlist to write");
			JSONArray items = new JSONArray();
			for (int i = 0; i < playlist.size(); i++) {
				AudioItem item = playlist.getItem(i);
				items.put(new JSONObject().put("uri", item.getUri()).put("title", item.getTitle())
						.put("description", item.getDescription()).put("artist", item.getArtist())
						.put("album", item.getAlbum()).put("year", item.getYear()).put("type", name(item.getType())));
			}
			JSONObject json = new JSONObject().put("id", playlist.getId()).put("path", playlist.getPath())
					.put("folder", playlist.getFolder()).put("title", playlist.getTitle())
					.put("artist", playlist.getArtist()).put("album", playlist.getAlbum())
					.put("shuffle", name(playlist.getShuffleMode())).put("repeat", name(playlist.getRepeatMode()))
					.put("activityClassName", playlist.getActivityClassName())
					.put("index", playlist.getCurrentIndex()).put("items", items);
			byte[] data = json.toString().getBytes("UTF-8");
			FileOutputStream out = context.openFileOutput(filename, Context.MODE_PRIVATE);
			try {
				out.write(data);
			} finally {
				out.close();
			}
			lastModified = context.getFileStreamPath(filename).lastModified();
		} catch (JSONException e) {
			throw new IOException(e);
		} finally {
			if (state == TaskState.RUNNING)
				state = TaskState.DONE;
		}
	}

	/**
	 * Reads the app's file of that name (FileNotFoundException when there is none). It leaves the
	 * file READY with a playlist to build, DONE when the file holds none (it is empty), or
	 * CANCELLED when a CANCEL came first or while reading.
	 */
	public void read(Context context, String filename) throws IOException {
		if (state == TaskState.CANCELLED)
			return;
		state = TaskState.RUNNING;
		playlist = null;
		try {
			FileInputStream in = context.openFileInput(filename);
			String text;
			try {
				lastModified = context.getFileStreamPath(filename).lastModified();
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				byte[] buffer = new byte[8192];
				for (int n; state == TaskState.RUNNING && (n = in.read(buffer)) != -1; )
					bytes.write(buffer, 0, n);
				text = bytes.toString("UTF-8");
			} finally {
				in.close();
			}
			if (state == TaskState.RUNNING && text.trim().length() > 0)
				playlist = parse(new JSONObject(text));
		} catch (JSONException | IllegalArgumentException e) {
			throw new IOException(e);
		} finally {
			if (state == TaskState.RUNNING)
				state = playlist != null ? TaskState.READY : TaskState.DONE;
		}
	}

	/** The playlist read (or given); null while the file is busy or done. */
	public Playlist build(Context context) {
		return isBusy() || isDone() ? null : playlist;
	}

	private static Playlist parse(JSONObject json) throws JSONException {
		JSONArray array = json.getJSONArray("items");
		List<AudioItem> items = new ArrayList<AudioItem>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = array.getJSONObject(i);
			items.add(new AudioItem(text(o, "uri"), text(o, "title"), text(o, "description"), text(o, "artist"),
					text(o, "album"), text(o, "year"), TrackType.fromWord(text(o, "type"))));
		}
		String shuffle = text(json, "shuffle"), repeat = text(json, "repeat");
		Playlist playlist = new Playlist(text(json, "id"), text(json, "path"), text(json, "folder"), text(json, "title"),
				text(json, "artist"), text(json, "album"), items, shuffle == null ? null : ShuffleMode.valueOf(shuffle),
				repeat == null ? null : RepeatMode.valueOf(repeat), text(json, "activityClassName"));
		playlist.setCurrentIndex(json.optInt("index", -1));
		return playlist;
	}

	/** A missing or null value reads as null, as it was written. */
	private static String text(JSONObject o, String name) {
		return o.isNull(name) ? null : o.optString(name);
	}

	private static String name(Enum<?> e) {
		return e == null ? null : e.name();
	}
}
