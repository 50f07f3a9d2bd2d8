package com.pellelor.lagujkt48terbaru;

import android.content.Context;
import android.content.res.Resources;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds a Playlist from the four track arrays (files, titles, descriptions, types). An entry of
 * type "playlist" is an M3U file fetched over HTTP; its entries take its place in the playlist.
 */
public class PlaylistBuilder {
	private String id;
	private String path;
	private String folder;
	private String title;
	private String artist;
	private String album;
	private String[] files;
	private String[] titles;
	private String[] descriptions;
	private String[] types;
	private ShuffleMode shuffleMode = ShuffleMode.SEQUENTIAL;
	private RepeatMode repeatMode = RepeatMode.OFF;
	private String activityClassName;
	private volatile boolean running;
	private volatile boolean finished;
	private volatile boolean cancelled;

	/** The screens' builder; the tracks come from setResources(). */
	public PlaylistBuilder(Context c) {
	}

	/** The playlist managers' builder; the tracks come from withTracks(). */
	public PlaylistBuilder(String id, String path) {
		this.id = id;
		this.path = path;
	}

	/** The path is the playlist's id; its folder in assets is the part before the first '/'. */
	public PlaylistBuilder setPath(String path) {
		this.id = path;
		this.path = path;
		int slash = path != null ? path.indexOf('/') : -1;
		this.folder = slash != -1 ? path.substring(0, slash) : path;
		return this;
	}

	public PlaylistBuilder setResources(Context c, int filesRes, int titlesRes, int descriptionsRes, int typesRes) {
		Resources resources = c.getResources();
		return withTracks(resources.getStringArray(filesRes), resources.getStringArray(titlesRes),
				resources.getStringArray(descriptionsRes), resources.getStringArray(typesRes));
	}

	/** AUTOMATIC is the only mode, so it changes nothing in the build. */
	public PlaylistBuilder setLoadMode(PlaylistLoadMode m) {
		return this;
	}

	public PlaylistBuilder setShuffleMode(ShuffleMode m) {
		shuffleMode = m;
		return this;
	}

	public PlaylistBuilder setRepeatMode(RepeatMode m) {
		repeatMode = m;
		return this;
	}

	public PlaylistBuilder setActivityClassName(String name) {
		activityClassName = name;
		return this;
	}

	public PlaylistBuilder withFolder(String folder) {
		this.folder = folder;
		return this;
	}

	public PlaylistBuilder withTitle(String title) {
		this.title = title;
		return this;
	}

	public PlaylistBuilder withArtist(String artist) {
		this.artist = artist;
		return this;
	}

	public PlaylistBuilder withAlbum(String album) {
		this.album = album;
		return this;
	}

	public PlaylistBuilder withTracks(String[] files, String[] titles, String[] descriptions, String[] types) {
		this.files = files;
		this.titles = titles;
		this.descriptions = descriptions;
		this.types = types;
		return this;
	}

	/**
	 * Makes the playlist, fetching and expanding its "playlist" entries; without tracks it is an
	 * empty playlist that carries the path. Null when a fetch fails or the build is cancelled.
	 */
	public Playlist build() {
		running = true;
		try {
			List<AudioItem> items = new ArrayList<AudioItem>();
			int count = files != null ? files.length : 0;
			for (int i = 0; i < count && !cancelled; i++) {
				TrackType type = TrackType.fromWord(word(types, i));
				if (type == TrackType.PLAYLIST)
					expand(files[i], items);
				else
					items.add(new AudioItem(files[i], word(titles, i), word(descriptions, i), type));
			}
			if (cancelled)
				return null;
			return new Playlist(id, path, folder, title, artist, album, items, shuffleMode, repeatMode, activityClassName);
		} catch (IOException e) {
			return null;
		} finally {
			running = false;
			finished = !cancelled;
		}
	}

	private static String word(String[] words, int i) {
		return words != null && i < words.length ? words[i] : "";
	}

	/**
	 * Adds the entries of the M3U file at url: every line not starting with '#' is an entry URI
	 * (relative ones resolved against the file's URL), and "#EXTINF:length,Title" before it gives
	 * its title. An entry is a STREAM when its length is -1 or its name has no file extension,
	 * otherwise a REMOTE file.
	 */
	private void expand(String url, List<AudioItem> items) throws IOException {
		URL base = new URL(url);
		HttpURLConnection connection = (HttpURLConnection)base.openConnection();
		connection.setConnectTimeout(15000);
		connection.setReadTimeout(15000);
		try {
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
				throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
			BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
			String line, entryTitle = "";
			boolean live = false;
			while (!cancelled && (line = reader.readLine()) != null) {
				line = line.trim();
				if (line.startsWith("#EXTINF:")) {
					int comma = line.indexOf(',');
					String length = comma != -1 ? line.substring(8, comma).trim() : line.substring(8).trim();
					live = length.startsWith("-");
					entryTitle = comma != -1 ? line.substring(comma + 1).trim() : "";
				} else if (line.length() > 0 && !line.startsWith("#")) {
					String uri = new URL(base, line).toString();
					String name = new URL(uri).getPath();
					name = name.substring(name.lastIndexOf('/') + 1);
					TrackType type = live || name.indexOf('.') == -1 ? TrackType.STREAM : TrackType.REMOTE;
					items.add(new AudioItem(uri, entryTitle, "", type));
					entryTitle = "";
					live = false;
				}
			}
			reader.close();
		} finally {
			connection.disconnect();
		}
	}

	/** Stops a running build before its next entry. */
	public void cancel() {
		cancelled = true;
	}

	public boolean isRunning() {
		return running;
	}

	public boolean isFinished() {
		return finished;
	}

	public boolean isCancelled() {
		return cancelled;
	}
}
