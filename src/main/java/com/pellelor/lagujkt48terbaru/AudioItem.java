package com.pellelor.lagujkt48terbaru;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/** One track of a playlist; it travels in intents and the instance bundle. */
public class AudioItem implements Parcelable {
	private final String uri;
	private final String title;
	private final String description;
	private final String artist;
	private final String album;
	private final String year;
	private final TrackType type;

	public AudioItem(String uri, String title, String description, TrackType type) {
		this(uri, title, description, null, null, null, type);
	}

	public AudioItem(String uri, String title, String description, String artist, String album, String year, TrackType type) {
		this.uri = uri;
		this.title = title;
		this.description = description;
		this.artist = artist;
		this.album = album;
		this.year = year;
		this.type = type != null ? type : TrackType.REMOTE;
	}

	/** An item with no URI; it is the same as no real item. */
	public static AudioItem empty() {
		return new AudioItem("", "", "", TrackType.REMOTE);
	}

	public String getUri() { return uri; }
	public String getTitle() { return title; }
	public String getDescription() { return description; }
	public String getArtist() { return artist; }
	public String getAlbum() { return album; }
	public String getYear() { return year; }
	public TrackType getType() { return type; }

	/** The URI is then the file name inside the playlist's assets folder. */
	public boolean isAsset() {
		return type == TrackType.ASSET;
	}

	/** The URI is an http(s) web link worth sharing. */
	public boolean includesUrl() {
		return !isAsset() && uri != null && (uri.startsWith("http://") || uri.startsWith("https://"));
	}

	/** Only remote, non-stream files are downloaded to the cache. */
	public boolean isCacheable() {
		return type == TrackType.REMOTE && !TextUtils.isEmpty(uri);
	}

	/** Both items exist and are the same track. */
	public static boolean isSame(AudioItem a, AudioItem b) {
		return a != null && a.isSameAs(b);
	}

	/** The same track: same URI, title and type. */
	public boolean isSameAs(AudioItem o) {
		return o != null && TextUtils.equals(uri, o.uri) && TextUtils.equals(title, o.title) && type == o.type;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(uri);
		out.writeString(title);
		out.writeString(description);
		out.writeString(artist);
		out.writeString(album);
		out.writeString(year);
		out.writeString(type.name());
	}

	public static final Parcelable.Creator<AudioItem> CREATOR = new Parcelable.Creator<AudioItem>() {
		public AudioItem createFromParcel(Parcel in) {
			return new AudioItem(in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), TrackType.valueOf(in.readString()));
		}

		public AudioItem[] newArray(int size) {
			return new AudioItem[size];
		}
	};
}
