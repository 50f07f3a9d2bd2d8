/*
 * Turns the audio service's broadcasts into updates of the list activity's control strip and rows.
 * It acts only while the service is playing the activity's own playlist, so events about another
 * playlist leave the screen untouched. It works directly on the activity's package-private fields
 * and helpers, and it only receives broadcasts between the activity's onStart and onStop, which
 * register and unregister it.
 */
package com.pellelor.lagujkt48terbaru;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

public class AudioServiceReceiver extends BroadcastReceiver {
	
	final Audio136947 audio;

	public AudioServiceReceiver(Audio136947 audio) {
		this.audio = audio;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (audio.isPlayingPlaylist()) {
			if ("com.pellelor.lagujkt48terbaru.broadcast.STATE_CHANGED".equals(action)) {
				String stateString = intent.getStringExtra("com.pellelor.lagujkt48terbaru.extra.STATE");
				// The state extra names a PlaybackState constant. Preparing shows the new title
				// and pause and zeroes the position; Stopped resets the bar and clears the title
				// unless it already shows the no-track text; Playing resyncs from the service;
				// Paused shows play and starts the elapsed-time blink.
				switch (PlaybackState.valueOf(stateString)) {
				case Preparing :
					if (audio._audioService != null) {
						audio.setTrackTitle(audio._audioService.getNowPlayingText());
					}
					audio.setPlayPauseVisibility(true);
					audio.stopIndicatorBlink();
					if (audio._seekBar != null) {
						audio._seekBar.setProgress(0);
					}
					audio.setTimeCurrent("0:00");
					break;
				case Stopped : 
					audio.resetSeekBar();
					audio.setPlayPauseVisibility(false);
					audio.stopIndicatorBlink();
					if ((audio._statusText != null) 
							&& (!audio._statusText.equals(audio.getString(R.string.no_track)))) {
						audio.setTrackTitle("");
					}
			  	break;
				case Playing :
					audio.updateSeekBar();
					audio.setPlayPauseVisibility(true);
					audio.stopIndicatorBlink();
					break;
				case Paused :
					audio.setPlayPauseVisibility(false);
					audio.startIndicatorBlink();
			  	break;
				}
				// Rows are repainted after every state change so they reflect the new state.
				ListAdapter adapter = audio.getListAdapter();
				if (adapter != null) {
					BaseAdapter barAdapter = (BaseAdapter)adapter;
					if (barAdapter != null) {
						barAdapter.notifyDataSetChanged();
					}
				}
			} else if ("com.pellelor.lagujkt48terbaru.broadcast.POSITION_CHANGED".equals(action)) {
				if (audio._seekBar != null) {
					int currentPosition = intent.getIntExtra("com.pellelor.lagujkt48terbaru.extra.SEEK_POSITION", 0);
					audio._seekBar.setProgress(currentPosition);
					String positionText = TimeFormatter.format(currentPosition);
					audio.setTimeCurrent(positionText);
				}
			} else if ("com.pellelor.lagujkt48terbaru.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
				// An empty now-playing text becomes the no-track text; while the service is
				// stopped, any other text is blanked when the title currently shows something
				// other than the no-track text.
				String trackTitle = intent.getStringExtra("com.pellelor.lagujkt48terbaru.extra.NOW_PLAYING_TEXT");
				if ((trackTitle == null) ||
						(trackTitle.length() == 0)) {
					trackTitle = audio.getString(R.string.no_track);
				} else if ((audio._audioService != null)
						&& (audio._audioService.getState() == PlaybackState.Stopped)) {
					if ((audio._statusText != null)
							&& (!audio._statusText.equals(audio.getString(R.string.no_track)))) {
						trackTitle = "";
					}
				}
				audio.setTrackTitle(trackTitle);
			} else if ("com.pellelor.lagujkt48terbaru.broadcast.TRACK_CHANGED".equals(action)) {
			} else if ("com.pellelor.lagujkt48terbaru.broadcast.ERROR".equals(action)) {
				// An error message replaces the title; a missing message leaves it unchanged.
				String message = intent.getStringExtra("com.pellelor.lagujkt48terbaru.extra.ERROR_MESSAGE");
				if (message != null) {
					audio.setTrackTitle(message);
				}
			}
		}
	}
	
}
