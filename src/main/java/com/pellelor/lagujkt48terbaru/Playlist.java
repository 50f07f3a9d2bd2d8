package com.pellelor.lagujkt48terbaru;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * The tracks of one playlist screen, its current index, the play order (as listed, or shuffled),
 * the repeat mode and the playback state the service reports for it.
 */
public class Playlist {
	private static final Random random = new Random();

	private final String id;
	private final String path;
	private final String folder;
	private final String title;
	private final String artist;
	private final String album;
	private final List<AudioItem> items;
	private final String activityClassName;
	private final List<Integer> order = new ArrayList<Integer>();
	private ShuffleMode shuffleMode = ShuffleMode.SEQUENTIAL;
	private RepeatMode repeatMode;
	private int currentIndex;
	private PlaybackState playerState = PlaybackState.Stopped;

	Playlist(String id, String path, String folder, String title, String artist, String album, List<AudioItem> items,
			ShuffleMode shuffle, RepeatMode repeat, String activityClassName) {
		this.id = id;
		this.path = path;
		this.folder = folder;
		this.title = title;
		this.artist = artist;
		this.album = album;
		this.items = items != null ? items : new ArrayList<AudioItem>();
		this.repeatMode = repeat != null ? repeat : RepeatMode.OFF;
		this.activityClassName = activityClassName;
		currentIndex = this.items.isEmpty() ? -1 : 0;
		for (int i = 0; i < this.items.size(); i++)
			order.add(i);
		setShuffleMode(shuffle);
	}

	/** Called before a playlist is handed to the service; a playlist keeps no shared state to reset. */
	public static void prepare() {
	}

	/** Whether any entry of the arrays is a playlist file that building expands. */
	public static boolean isExpandable(Context c, int typesRes, int filesRes) {
		Resources resources = c.getResources();
		String[] types = resources.getStringArray(typesRes);
		String[] files = resources.getStringArray(filesRes);
		for (int i = 0; i < types.length && i < files.length; i++)
			if (TrackType.fromWord(types[i]) == TrackType.PLAYLIST)
				return true;
		return false;
	}

	public AudioItem getItem(int i) {
		return isValidIndex(i) ? items.get(i) : null;
	}

	public AudioItem getCurrentItem() {
		return getItem(currentIndex);
	}

	public int size() {
		return items.size();
	}

	/** The index of the same track (URI, title and type), or -1. */
	public int indexOf(AudioItem item) {
		for (int i = 0; i < items.size(); i++)
			if (items.get(i).isSameAs(item))
				return i;
		return -1;
	}

	public int indexOfUri(String uri) {
		for (int i = 0; i < items.size(); i++)
			if (TextUtils.equals(items.get(i).getUri(), uri))
				return i;
		return -1;
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	public void setCurrentIndex(int i) {
		if (isValidIndex(i))
			currentIndex = i;
	}

	public boolean isValidIndex(int i) {
		return i >= 0 && i < items.size();
	}

	public boolean isCurrentIndex(int i) {
		return i != -1 && i == currentIndex;
	}

	/** Steps back in the play order; before the first only ALL_TRACKS wraps to the last. */
	public boolean movePrevious() {
		if (items.isEmpty())
			return false;
		int pos = order.indexOf(currentIndex);
		if (pos > 0)
			currentIndex = order.get(pos - 1);
		else if (pos == -1 || repeatMode == RepeatMode.ALL_TRACKS)
			currentIndex = order.get(order.size() - 1);
		else
			return false;
		return true;
	}

	/**
	 * Steps on in the play order. At the end of a track ONE_TRACK stays. Past the last item only
	 * ALL_TRACKS wraps; otherwise the index stays and the answer is false.
	 */
	public boolean moveNext(TrackAdvanceReason reason) {
		if (items.isEmpty())
			return false;
		if (reason == TrackAdvanceReason.COMPLETED && repeatMode == RepeatMode.ONE_TRACK && currentIndex != -1)
			return true;
		int pos = order.indexOf(currentIndex);
		if (pos + 1 < order.size())
			currentIndex = order.get(pos + 1);
		else if (repeatMode == RepeatMode.ALL_TRACKS)
			currentIndex = order.get(0);
		else
			return false;
		return true;
	}

	/** The same playlist: same id and the same item URIs in the same list order. */
	public boolean isSameAs(Playlist other) {
		if (other == null || !TextUtils.equals(id, other.id) || other.items.size() != items.size())
			return false;
		for (int i = 0; i < items.size(); i++)
			if (!TextUtils.equals(items.get(i).getUri(), other.items.get(i).getUri()))
				return false;
		return true;
	}

	public boolean isIdenticalTo(Object other) {
		return this == other;
	}

	public boolean sharesOrderWith(Playlist other) {
		return other != null && order.equals(other.order);
	}

	/** The item's cache key: its URI. */
	public String getItemKey(int i) {
		AudioItem item = getItem(i);
		return item != null ? item.getUri() : null;
	}

	public void setPlaybackState(PlaybackState s) {
		playerState = s != null ? s : PlaybackState.Stopped;
	}

	public PlaybackState getPlayerState() {
		return playerState;
	}

	public ShuffleMode getShuffleMode() {
		return shuffleMode;
	}

	/** SEQUENTIAL plays in list order; switching to SHUFFLE starts a shuffled order. */
	public void setShuffleMode(ShuffleMode m) {
		if (m == null)
			m = ShuffleMode.SEQUENTIAL;
		if (m == ShuffleMode.SEQUENTIAL)
			Collections.sort(order);
		else if (shuffleMode != ShuffleMode.SHUFFLE)
			shuffle();
		shuffleMode = m;
	}

	public RepeatMode getRepeatMode() {
		return repeatMode;
	}

	public void setRepeatMode(RepeatMode m) {
		repeatMode = m != null ? m : RepeatMode.OFF;
	}

	/** A new random play order with the current item first. */
	public void shuffle() {
		Collections.shuffle(order, random);
		if (currentIndex != -1) {
			order.remove(Integer.valueOf(currentIndex));
			order.add(0, currentIndex);
		}
	}

	public String getId() { return id; }
	public String getPath() { return path; }
	public String getFolder() { return folder; }
	public String getTitle() { return title; }
	public String getArtist() { return artist; }
	public String getAlbum() { return album; }
	public String getActivityClassName() { return activityClassName; }
}
