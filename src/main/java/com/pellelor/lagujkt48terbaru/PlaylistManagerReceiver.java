/*
 * Receives the playlist manager's broadcasts for the list activity and installs the playlist they
 * announce. The playlist is read from the manager's static current-playlist slot, not from the
 * intent, and the stored repeat and shuffle modes are reapplied before it is shown and handed to
 * the service. A failed load leads to an expansion request, and both a finished expansion and an
 * expansion error hide the refresh spinner.
 */
package com.pellelor.lagujkt48terbaru;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PlaylistManagerReceiver extends BroadcastReceiver {

	final Audio136947 audio;

	public PlaylistManagerReceiver(Audio136947 audio) {
		this.audio = audio;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.pellelor.lagujkt48terbaru.Audio136947.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
			// Decided before _playlist is replaced: true when the service has no playlist or holds
			// one isSameAs the old list, so the service only gets the new list when it was not
			// playing something else.
			boolean playlistChanged = false;
			if ((audio._audioService != null) &&
					((audio._audioService.getPlaylist() == null) || 
							(audio._audioService.getPlaylist().isSameAs(audio._playlist)))) {
				playlistChanged = true;
			}
			RepeatMode repeatMode = audio.getRepeatMode();
			ShuffleMode shuffleMode = audio.getShuffleMode();
			Playlist newPlaylist = Audio136947_PlaylistManager.getCurrentPlaylist();
			if (newPlaylist != null) {
				audio._playlist = newPlaylist;
				audio._playlist.setRepeatMode(repeatMode);
				audio._playlist.setShuffleMode(shuffleMode);
				audio.applyPlaylist(audio._playlist);
				audio.updateList(audio.getListView());
				audio.updateIndicators();
				// A freshly loaded list is saved back through the manager right away.
				audio.savePlaylist();
				if (playlistChanged) {
					audio._audioService.setPlaylist(audio._playlist);
					audio._audioService.commitPlaylist();
				}
				audio.updateSeekBar();
				if (audio._audioService != null) {
					if (audio.isPlayingPlaylist()) {
						if (audio._audioService.getState() == PlaybackState.Paused) {
							audio.startIndicatorBlink();
						}
					}
				}
			}
		} else if ("com.pellelor.lagujkt48terbaru.Audio136947.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
			// No usable saved file, so the playlist is built from resources instead.
			audio.expandPlaylist();
		} else if ("com.pellelor.lagujkt48terbaru.Audio136947.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
			boolean playlistChanged = false;
			if ((audio._audioService != null) &&
					((audio._audioService.getPlaylist() == null) || 
							(audio._audioService.getPlaylist().isSameAs(audio._playlist)))) {
				playlistChanged = true;
			}
			RepeatMode repeatMode = audio.getRepeatMode();
			ShuffleMode shuffleMode = audio.getShuffleMode();
			Playlist playlist = Audio136947_PlaylistManager.getCurrentPlaylist();
			if (playlist != null) {
				audio._playlist = playlist;
				audio._playlist.setRepeatMode(repeatMode);
				audio._playlist.setShuffleMode(shuffleMode);
				audio.applyPlaylist(audio._playlist);
				audio.updateList(audio.getListView());
				audio.updateIndicators();
				if (playlistChanged) {
					audio._audioService.setPlaylist(audio._playlist);
					audio._audioService.commitPlaylist();
				}
			}
			// The spinner is hidden even when no playlist was available.
			audio.hideRefreshProgress();
		} else if ("com.pellelor.lagujkt48terbaru.Audio136947.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
		} else if ("com.pellelor.lagujkt48terbaru.Audio136947.PlaylistManager.broadcast.ERROR".equals(action)) {
			// Only an expansion error needs handling here; other statuses are ignored.
			String statusStr = intent.getStringExtra("com.pellelor.lagujkt48terbaru.PlaylistManager.extra.STATUS");
			if (statusStr != null) {
				PlaylistStatus status = PlaylistStatus.valueOf(statusStr);
				switch (status) {
				case ERROR_EXPANDING :
					audio.hideRefreshProgress();
				break;
				default :
				}
			}
		}
	}

}
