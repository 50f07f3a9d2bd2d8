package com.pellelor.lagujkt48terbaru;

import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The cache map: track URI to CacheItem, with the folder the files go in. It travels as JSON, in
 * a Parcel and in the file AudioCacheSaver writes; the listener does not travel.
 */
public class AudioCacheMap implements CacheStore, Parcelable {
	public static final AudioCacheMap EMPTY = new AudioCacheMap();

	// Concurrent: the cache tasks and the saver read it off the main thread.
	private final Map<String, CacheItem> items = new ConcurrentHashMap<>();
	private final String folder;
	private CacheListener listener;

	public AudioCacheMap() {
		folder = new File(Environment.getExternalStorageDirectory(), "Android/data/com.pellelor.lagujkt48terbaru/cache/audio").getPath();
	}

	private CacheItem entry(String fromURI) {
		return items.computeIfAbsent(fromURI, k -> new CacheItem());
	}

	@Override
	public CacheItem getItem(String fromURI) {
		CacheItem item = items.get(fromURI);
		return item != null ? item : CacheItem.empty();
	}

	@Override
	public String getCacheFolder() {
		return folder;
	}

	@Override
	public void setListener(CacheListener listener) {
		this.listener = listener;
	}

	@Override
	public void setProgress(String fromURI, int progress) {
		entry(fromURI).progress = progress;
	}

	@Override
	public void setProgressStatus(String fromURI, int progress, CacheState status) {
		setProgress(fromURI, progress);
		setStatus(fromURI, status);
	}

	/** The listener hears of the change only when the state differs from the one held. */
	@Override
	public void setStatus(String fromURI, CacheState status) {
		CacheItem item = entry(fromURI);
		if (item.state != status) {
			item.state = status;
			CacheListener l = listener;
			if (l != null)
				l.onStatusChanged(item.path, status);
		}
	}

	@Override
	public void setPath(String fromURI, String filePath) {
		entry(fromURI).path = filePath != null ? filePath : "";
	}

	@Override
	public void setCached(String fromURI, boolean cached) {
		entry(fromURI).cached = cached;
	}

	@Override
	public boolean contains(String fromURI) {
		return items.containsKey(fromURI);
	}

	/** The entry's file has been downloaded (and not deleted since). */
	@Override
	public boolean isSaved(String fromURI) {
		return getItem(fromURI).cached;
	}

	@Override
	public CacheState getStatus(String fromURI) {
		return getItem(fromURI).state;
	}

	@Override
	public String getPath(String fromURI) {
		return getItem(fromURI).path;
	}

	@Override
	public String getFileName(String fromURI) {
		return new File(getPath(fromURI)).getName();
	}

	/** A file in the cache folder named by a hash of the whole URI, with the extension of its last segment. */
	@Override
	public String generatePath(String fromURI) {
		String name = fromURI.replaceFirst("[?#].*$", "");
		name = name.substring(name.lastIndexOf('/') + 1);
		int dot = name.lastIndexOf('.');
		String extension = dot >= 0 && name.substring(dot).matches("\\.[A-Za-z0-9]{1,5}") ? name.substring(dot) : "";
		return new File(folder, UUID.nameUUIDFromBytes(fromURI.getBytes(StandardCharsets.UTF_8)) + extension).getPath();
	}

	JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			for (Map.Entry<String, CacheItem> e : items.entrySet()) {
				CacheItem item = e.getValue();
				json.put(e.getKey(), new JSONObject().put("cached", item.cached).put("state", item.state.name())
						.put("path", item.path).put("progress", item.progress));
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return json;
	}

	static AudioCacheMap fromJson(String text) throws JSONException {
		AudioCacheMap map = new AudioCacheMap();
		JSONObject json = new JSONObject(text);
		for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
			String uri = keys.next();
			JSONObject o = json.getJSONObject(uri);
			CacheItem item = map.entry(uri);
			item.cached = o.optBoolean("cached");
			item.state = CacheState.valueOf(o.optString("state", CacheState.NONE.name()));
			item.path = o.optString("path");
			item.progress = o.optInt("progress");
		}
		return map;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(toJson().toString());
	}

	public static final Parcelable.Creator<AudioCacheMap> CREATOR = new Parcelable.Creator<AudioCacheMap>() {
		@Override
		public AudioCacheMap createFromParcel(Parcel in) {
			try {
				return fromJson(in.readString());
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
		}

		@Override
		public AudioCacheMap[] newArray(int size) {
			return new AudioCacheMap[size];
		}
	};
}
