/*
 * Updates the Audio136974 screen (seek bar, elapsed time, track title, play/pause buttons and
 * indicator ticker) from the playback service's broadcasts. onReceive picks a branch by intent
 * action: a state change sets the controls for that PlaybackState and then redraws the list, a
 * position broadcast moves the bar and time, a text broadcast sets the title, and an error
 * broadcast shows its message as the title. Every branch reads and writes fields held on the
 * activity, including seekBar, indicatorTicker, statusText and audioService.
 */
package com.pellelor.lagujkt48terbaru;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.SeekBar;

/**
 * Broadcast receiver for audio service.
 */
public class Audio136974_AudioServiceReceiver extends BroadcastReceiver {
	
	/**
	 * The screen whose fields and methods every branch uses; it is set once by the constructor.
	 */
	final Audio136974 activity;
	
	public Audio136974_AudioServiceReceiver(final Audio136974 activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public void onReceive(final Context context, final Intent intent) {
		final String action = intent.getAction();
		// Every broadcast is ignored unless the service is playing this activity's playlist, so
		// playback from another list leaves these controls alone.
		if (activity.hasCurrentPlaylist()) {
			if ("com.pellelor.lagujkt48terbaru.broadcast.STATE_CHANGED".equals(action)) {
				final String stateName = intent.getStringExtra("com.pellelor.lagujkt48terbaru.extra.STATE");
				// valueOf throws on a missing or unknown state name.
				PlaybackState state = PlaybackState.valueOf(stateName);
				switch (state) {
				case Stopped:
					// Only Stopped looks the bar up by id when the cached field is still null, so
					// a stop that arrives before the bar was found still resets it.
					if (activity.seekBar == null) {
						activity.seekBar = (SeekBar)activity.findViewById(R.id.seekbar);
					}
					if (activity.seekBar != null) {
						activity.seekBar.setProgress(0);
					}
					activity.setCurrentTime("0:00");
					activity.updatePlayPauseButtons(false);
					if (activity.indicatorTicker != null && activity.currentTimeView != null) {
						activity.indicatorTicker.stop();
						activity.currentTimeView.setVisibility(View.VISIBLE);
					}
					// Stopping blanks the title, unless it already shows the "no track" text.
					if (activity.statusText != null && !activity.statusText.equals(activity.getString(R.string.no_track))) {
						activity.setTrackTitle("");
					}
					break;
				case Playing:
					activity.updateSeekBar();
					activity.updatePlayPauseButtons(true);
					// Playing, Preparing and Stopped stop the ticker that Paused starts and make
					// the time view visible, but only when both objects exist.
					if (activity.indicatorTicker != null && activity.currentTimeView != null) {
						activity.indicatorTicker.stop();
						activity.currentTimeView.setVisibility(View.VISIBLE);
					}
					break;
				case Preparing:
					// The title comes from the service only when it is bound; otherwise the old
					// title stays.
					if (activity.audioService != null) {
						activity.setTrackTitle(activity.audioService.getNowPlayingText());
					}
					activity.updatePlayPauseButtons(true);
					if (activity.indicatorTicker != null && activity.currentTimeView != null) {
						activity.indicatorTicker.stop();
						activity.currentTimeView.setVisibility(View.VISIBLE);
					}
					// Unlike Stopped, Preparing does no lookup, so a null seekBar skips the reset,
					// but the time still reads "0:00".
					if (activity.seekBar != null) {
						activity.seekBar.setProgress(0);
					}
					activity.setCurrentTime("0:00");
					break;
				case Paused:
					activity.updatePlayPauseButtons(false);
					if (activity.indicatorTicker != null) {
						activity.indicatorTicker.start();
					}
					break;
				}
				// The adapter is redrawn after every state change, so the row indicators follow
				// the player.
				final BaseAdapter adapter = (BaseAdapter)activity.getListAdapter();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			} else if ("com.pellelor.lagujkt48terbaru.broadcast.POSITION_CHANGED".equals(action)) {
				if (activity.seekBar != null) {
					// A missing extra moves the bar to 0.
					final int position = intent.getIntExtra("com.pellelor.lagujkt48terbaru.extra.SEEK_POSITION", 0);
					activity.seekBar.setProgress(position);
					activity.setCurrentTime(TimeFormatter.format(position));
				}
			} else if ("com.pellelor.lagujkt48terbaru.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
				String nowPlayingText = intent.getStringExtra("com.pellelor.lagujkt48terbaru.extra.NOW_PLAYING_TEXT");
				if (nowPlayingText == null || nowPlayingText.length() == 0) {
					nowPlayingText = activity.getString(R.string.no_track);
				} else if (activity.audioService != null && activity.audioService.getState() == PlaybackState.Stopped) {
				    if (activity.statusText != null && !activity.statusText.equals(activity.getString(R.string.no_track))) {
				        nowPlayingText = "";
				    }
				}
				activity.setTrackTitle(nowPlayingText);
			} else if ("com.pellelor.lagujkt48terbaru.broadcast.TRACK_CHANGED".equals(action)) {
				
			} else if ("com.pellelor.lagujkt48terbaru.broadcast.ERROR".equals(action)) {
				// A broadcast without a message leaves the title unchanged.
				final String errorMessage = intent.getStringExtra("com.pellelor.lagujkt48terbaru.extra.ERROR_MESSAGE");
				if (errorMessage != null) {
					activity.setTrackTitle(errorMessage);
				}
			}
		}
	}
}
