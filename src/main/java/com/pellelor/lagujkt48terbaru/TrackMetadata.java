package com.pellelor.lagujkt48terbaru;

/**
 * A live stream's status from its server's 7.html page: current listeners, stream status, peak,
 * max and unique listeners, bitrate and song title. empty() is one shared instance, which the
 * screens compare by identity.
 */
final class TrackMetadata {
	private static final TrackMetadata EMPTY = new TrackMetadata(0, 0, 0, 0, 0, 0, "");
	private final int currentListeners;
	private final int streamStatus;
	private final int peakListeners;
	private final int maxListeners;
	private final int uniqueListeners;
	private final int bitrate;
	private final String songTitle;

	TrackMetadata(int currentListeners, int streamStatus, int peakListeners, int maxListeners, int uniqueListeners, int bitrate, String songTitle) {
		this.currentListeners = currentListeners;
		this.streamStatus = streamStatus;
		this.peakListeners = peakListeners;
		this.maxListeners = maxListeners;
		this.uniqueListeners = uniqueListeners;
		this.bitrate = bitrate;
		this.songTitle = songTitle;
	}

	static TrackMetadata empty() {
		return EMPTY;
	}

	/**
	 * Parses the 7.html body (tags stripped): the song title is the rest of the line and may hold
	 * commas. Null when the text is not such a list.
	 */
	static TrackMetadata parse(String text) {
		String[] fields = text.replaceAll("<[^>]*>", "").trim().split(",", 7);
		if (fields.length < 6)
			return null;
		int[] numbers = new int[6];
		try {
			for (int i = 0; i < 6; i++)
				numbers[i] = Integer.parseInt(fields[i].trim());
		} catch (NumberFormatException e) {
			return null;
		}
		return new TrackMetadata(numbers[0], numbers[1], numbers[2], numbers[3], numbers[4], numbers[5], fields.length > 6 ? fields[6].trim() : "");
	}

	int getCurrentListeners() {
		return currentListeners;
	}

	/** 1 while the stream is up, 0 when it is down. */
	int getStreamStatus() {
		return streamStatus;
	}

	int getPeakListeners() {
		return peakListeners;
	}

	int getMaxListeners() {
		return maxListeners;
	}

	int getUniqueListeners() {
		return uniqueListeners;
	}

	int getBitrate() {
		return bitrate;
	}

	String getSongTitle() {
		return songTitle;
	}
}
