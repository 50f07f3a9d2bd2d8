package com.pellelor.lagujkt48terbaru;

/** Where a track comes from, as the track_types array words name it. */
public enum TrackType {
	ASSET, REMOTE, STREAM, PLAYLIST;

	/** A live stream: no duration, nothing to cache or seek. */
	public boolean isLiveStream() {
		return this == STREAM;
	}

	/** A file in the app's assets, played without the network. */
	public boolean isLocal() {
		return this == ASSET;
	}

	/** The type a track_types word names ("asset", "remote", "stream", "playlist"); unknown words are REMOTE. */
	public static TrackType fromWord(String word) {
		if (word != null)
			for (TrackType type : values())
				if (type.name().equalsIgnoreCase(word.trim()))
					return type;
		return REMOTE;
	}
}
