package com.pellelor.lagujkt48terbaru;

/**
 * Replaces the progress dialog 3 with the track-info dialog 2, filled from the stream metadata.
 */
final class ItemPostAction implements Runnable {
	final Audio136903 activity;
	final AudioItem item;
	final TrackMetadata result;

	ItemPostAction(Audio136903 activity, AudioItem item, TrackMetadata result) {
		this.activity = activity;
		this.item = item;
		this.result = result;
	}

	@Override
	public final void run() {
		activity.removeDialog(3);
		Audio136903.applyTrackMetadata(activity, item, result);
		Audio136903.resetTrackInfoScroll(activity);
		activity.showingTrackInfo = true;
		activity.showDialog(2);
	}
}
