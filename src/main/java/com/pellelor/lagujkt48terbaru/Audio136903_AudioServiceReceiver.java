/*
 * Receives the playback service's broadcasts and brings the activity's title, buttons, seek bar
 * and blinking indicator in line with them. Every broadcast is ignored unless the service is
 * playing the activity's own playlist. STATE_CHANGED switches on the new state, POSITION_CHANGED
 * moves the seek bar, NOW_PLAYING_TEXT_CHANGED sets the title, and ERROR shows its message as the
 * title.
 */
package com.pellelor.lagujkt48terbaru;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Audio136903_AudioServiceReceiver extends BroadcastReceiver 
{

	final Audio136903 activity;

	public Audio136903_AudioServiceReceiver(Audio136903 audio136903) 
	{
		super();
		activity = audio136903;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String s = intent.getAction();
		if(activity.isPlayingThisPlaylist())
		if("com.pellelor.lagujkt48terbaru.broadcast.STATE_CHANGED".equals(s))
		{
			String state = intent.getStringExtra("com.pellelor.lagujkt48terbaru.extra.STATE");
			// A missing extra or a name that matches no state makes valueOf throw.
			switch(PlaybackState.valueOf(state)) {
			case Preparing:
				if (activity.audioService != null)
					activity.setTrackTitle(activity.audioService.getNowPlayingText());
				Audio136903.updatePlayPauseButtonsOf(activity, true);
				Audio136903.stopIndicatorBlink(activity);
				if(activity.seekBar != null)
					activity.seekBar.setProgress(0);
				activity.setTimeCurrent("0:00");
				break;

			// Stopped resets the seek bar and clears the title unless the title is null or already
			// shows no_track.
			case Stopped:
				Audio136903.resetSeekBar(activity);
				Audio136903.updatePlayPauseButtonsOf(activity, false);
				Audio136903.stopIndicatorBlink(activity);
				if(activity.statusText != null && !activity.statusText.equals(activity.getString(R.string.no_track)))
					activity.setTrackTitle("");
				break;

			case Playing:
				Audio136903.isPlaybackTraced();
				activity.updateSeekBar();
				Audio136903.updatePlayPauseButtonsOf(activity, true);
				Audio136903.stopIndicatorBlink(activity);
				break;

			// Paused starts the blink, while Preparing, Stopped and Playing stop it.
			case Paused:
				Audio136903.updatePlayPauseButtonsOf(activity, false);
				Audio136903.startIndicatorBlink(activity);
				break;

			default:
				break;
			}
			// The list is redrawn after every state change.
			BaseAdapter baseadapter = (BaseAdapter)activity.getListAdapter();
			if(baseadapter != null)
				baseadapter.notifyDataSetChanged();
		} else
		if("com.pellelor.lagujkt48terbaru.broadcast.POSITION_CHANGED".equals(s))
		{
			if(activity.seekBar != null)
			{
				int i = intent.getIntExtra("com.pellelor.lagujkt48terbaru.extra.SEEK_POSITION", 0);
				activity.seekBar.setProgress(i);
				activity.setTimeCurrent(Audio136903.formatTime(i));
			} else
			{
				Audio136903.isPositionTraced();
			}
		} else
		if("com.pellelor.lagujkt48terbaru.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(s))
		{
			Audio136903.isNowPlayingTraced();
			// Empty or missing text becomes no_track. While the service is stopped, new text is
			// blanked unless the title is null or already shows no_track.
			String text = intent.getStringExtra("com.pellelor.lagujkt48terbaru.extra.NOW_PLAYING_TEXT");
			if(text != null && text.length() != 0)
			{
				if(activity.audioService != null && activity.audioService.getState() == PlaybackState.Stopped && activity.statusText != null && !activity.statusText.equals(activity.getString(R.string.no_track)))
					text = "";
			} else
			{
				text = activity.getString(R.string.no_track);
			}
			activity.setTrackTitle(text);
		} else
		if(!"com.pellelor.lagujkt48terbaru.broadcast.TRACK_CHANGED".equals(s) && "com.pellelor.lagujkt48terbaru.broadcast.ERROR".equals(s))
		{
			String message = intent.getStringExtra("com.pellelor.lagujkt48terbaru.extra.ERROR_MESSAGE");
			if(message != null)
				activity.setTrackTitle(message);
		}
	}
}
