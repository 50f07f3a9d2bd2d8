/*
 * Applies the playlist manager service's broadcasts to the activity it was created for. A loaded
 * or expanded playlist is read from the manager's static current slot, given the activity's stored
 * repeat and shuffle modes, synced into the audio service, bound to the list and reflected in the
 * indicators. A loaded playlist is also saved back and refreshes the seek bar, and a not-loaded
 * result starts an expansion, which itself ends in an expanded or error broadcast.
 */
package com.pellelor.lagujkt48terbaru;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Broadcast receiver for playlist manager.
 */
public class Audio136974_PlaylistManagerReceiver extends BroadcastReceiver {
	
	final Audio136974 activity;
	
	public Audio136974_PlaylistManagerReceiver(final Audio136974 activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public void onReceive(final Context context, final Intent intent) {
		final String action = intent.getAction();
		if ("com.pellelor.lagujkt48terbaru.Audio136974.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
			// Computed before activity.playlist is replaced: true when a service exists and either
			// holds no playlist or holds the same playlist as the one shown so far.
			final boolean wasPlaying = activity.audioService != null && (activity.audioService.getPlaylist() == null || activity.audioService.getPlaylist().isSameAs(activity.playlist));
			
			RepeatMode repeatMode = activity.getRepeatMode();
			ShuffleMode shuffleMode = activity.getShuffleMode();
			
			final Playlist playlist = Audio136974_PlaylistManager.getCurrentPlaylist();
			if (playlist != null) {
				activity.playlist = playlist;
				activity.playlist.setRepeatMode(repeatMode);
				activity.playlist.setShuffleMode(shuffleMode);
				activity.syncServicePlaylist(activity.playlist);
				activity.bindListAdapter(activity.getListView());
				activity.updateShuffleIndicator(activity.getShuffleMode());
				activity.updateRepeatIndicator(activity.getRepeatMode());
				// The loaded playlist is handed back to the manager for saving.
				activity.savePlaylist();
				if (wasPlaying) {
					activity.audioService.setPlaylist(activity.playlist);
					activity.audioService.commitPlaylist();
				}
				activity.updateSeekBar();
				if (activity.audioService != null && activity.hasCurrentPlaylist()) {
					// A paused service on this playlist starts the indicator ticker.
					if (activity.audioService.getState() == PlaybackState.Paused) {
						if (activity.indicatorTicker != null) {
							activity.indicatorTicker.start();
						}
					}
				}
			}
		} else if ("com.pellelor.lagujkt48terbaru.Audio136974.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
			// Nothing saved could be loaded, so the playlist is rebuilt by expansion.
			activity.expandPlaylist();
		} else if ("com.pellelor.lagujkt48terbaru.Audio136974.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
			final boolean wasPlaying = activity.audioService != null && (activity.audioService.getPlaylist() == null || activity.audioService.getPlaylist().isSameAs(activity.playlist));
			
			RepeatMode repeatMode = activity.getRepeatMode();
			ShuffleMode shuffleMode = activity.getShuffleMode();
			
			final Playlist playlist = Audio136974_PlaylistManager.getCurrentPlaylist();
			if (playlist != null) {
				activity.playlist = playlist;
				activity.playlist.setRepeatMode(repeatMode);
				activity.playlist.setShuffleMode(shuffleMode);
				activity.syncServicePlaylist(activity.playlist);
				activity.bindListAdapter(activity.getListView());
				activity.updateShuffleIndicator(activity.getShuffleMode());
				activity.updateRepeatIndicator(activity.getRepeatMode());
				if (wasPlaying) {
					activity.audioService.setPlaylist(activity.playlist);
					activity.audioService.commitPlaylist();
				}
			}
            // The spinner stops even when no playlist came back.
            activity.hideProgress();
		} else if ("com.pellelor.lagujkt48terbaru.Audio136974.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
			
		} else if ("com.pellelor.lagujkt48terbaru.Audio136974.PlaylistManager.broadcast.ERROR".equals(action)) {
			final String statusMessage = intent.getStringExtra("com.pellelor.lagujkt48terbaru.PlaylistManager.extra.STATUS");
			if (statusMessage != null) {
			    // valueOf throws for an unknown status name; among the statuses, only
			    // ERROR_EXPANDING has an effect, stopping the spinner.
			    final PlaylistStatus status = PlaylistStatus.valueOf(statusMessage);
			    switch (status) {
                case ERROR_EXPANDING:
                    activity.hideProgress();
                    break;
                }
			}
		}
	}
}
