package com.pellelor.lagujkt48terbaru;

import android.media.MediaMetadataRetriever;

import java.io.IOException;

/**
 * Artist, album and year read from an audio file's tags.
 */
final class TrackInfo {
	private final String artist;
	private final String album;
	private final String year;

	TrackInfo(String artist, String album, String year) {
		this.artist = artist;
		this.album = album;
		this.year = year;
	}

	String getArtist() {
		return artist;
	}

	String getAlbum() {
		return album;
	}

	String getYear() {
		return year;
	}

	/**
	 * Reads the tags of the retriever's data source; null when no tag is there.
	 */
	static TrackInfo read(MediaMetadataRetriever retriever) {
		String artist = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
		String album = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
		String year = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_YEAR);
		return artist == null && album == null && year == null ? null : new TrackInfo(artist, album, year);
	}

	static void release(MediaMetadataRetriever retriever) {
		try {
			retriever.release();
		} catch (IOException e) {
		}
	}
}
