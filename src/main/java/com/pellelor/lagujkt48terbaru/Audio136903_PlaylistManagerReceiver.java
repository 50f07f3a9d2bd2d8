/*
 * Receives the playlist manager's answers to load, save and expand requests. LOADED and EXPANDED
 * both adopt the manager's current playlist, apply the stored repeat and shuffle modes, sync it
 * with the service and redraw the list. NOT_LOADED falls back to expansion, and an ERROR broadcast
 * with status ERROR_EXPANDING hides the spinner.
 */
package com.pellelor.lagujkt48terbaru;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio136903_PlaylistManagerReceiver extends BroadcastReceiver {

    final Audio136903 activity;

    public Audio136903_PlaylistManagerReceiver(Audio136903 audio136903)
    {
    	super();
    	activity = audio136903;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
		String s = intent.getAction();
		if("com.pellelor.lagujkt48terbaru.Audio136903.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(s))
		{
			// Decided before activity.playlist is replaced: the service takes the new playlist
			// when it has none, or holds one isSameAs the old activity playlist.
			boolean updateService = false;
			if(activity.audioService != null && (activity.audioService.getPlaylist() == null || activity.audioService.getPlaylist().isSameAs(activity.playlist)))
				updateService = true;
			RepeatMode repeatmode = activity.getRepeatMode();
			ShuffleMode shufflemode = activity.getShuffleMode();
			// A null current playlist leaves the activity unchanged.
			Playlist playlist = Audio136903_PlaylistManager.getCurrentPlaylist();
			if(playlist != null)
			{
				activity.playlist = playlist;
				activity.playlist.setRepeatMode(repeatmode);
				activity.playlist.setShuffleMode(shufflemode);
				Audio136903.syncServicePlaylist(activity, activity.playlist);
				Audio136903.refreshListOf(activity, activity.getListView());
				Audio136903.updateIndicators(activity);
				// The adopted playlist is written back through savePlaylist; the expanded branch
				// leaves this out.
				activity.savePlaylist();
				if(updateService)
				{
					activity.audioService.setPlaylist(activity.playlist);
					activity.audioService.commitPlaylist();
				}
				Audio136903.isPlaybackTraced();
				activity.updateSeekBar();
				Audio136903.isPositionTraced();
				// A paused service on this playlist starts the time display blinking again.
				if(activity.audioService != null && activity.isPlayingThisPlaylist() && activity.audioService.getState() == PlaybackState.Paused)
					Audio136903.startIndicatorBlink(activity);
				Audio136903.isCacheTraced();
			}
		} else
		if("com.pellelor.lagujkt48terbaru.Audio136903.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(s)) {
			activity.expandPlaylist();
		} else
		if("com.pellelor.lagujkt48terbaru.Audio136903.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(s)) {
			boolean updateService = false;
			if(activity.audioService != null && (activity.audioService.getPlaylist() == null || activity.audioService.getPlaylist().isSameAs(activity.playlist)))
				updateService = true;
			RepeatMode repeatmode1 = activity.getRepeatMode();
			ShuffleMode shufflemode1 = activity.getShuffleMode();
			Playlist expandedPlaylist = Audio136903_PlaylistManager.getCurrentPlaylist();
			if(expandedPlaylist != null)
			{
				activity.playlist = expandedPlaylist;
				activity.playlist.setRepeatMode(repeatmode1);
				activity.playlist.setShuffleMode(shufflemode1);
				Audio136903.syncServicePlaylist(activity, activity.playlist);
				Audio136903.refreshListOf(activity, activity.getListView());
				Audio136903.updateIndicators(activity);
				if(updateService)
				{
					activity.audioService.setPlaylist(activity.playlist);
					activity.audioService.commitPlaylist();
				}
				Audio136903.isCacheTraced();
			}
			// The spinner is hidden even when the manager returned no playlist.
			activity.hideProgress();
		} else
		if(!"com.pellelor.lagujkt48terbaru.Audio136903.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(s)
				&& "com.pellelor.lagujkt48terbaru.Audio136903.PlaylistManager.broadcast.ERROR".equals(s))
		{
			String status = intent.getStringExtra("com.pellelor.lagujkt48terbaru.PlaylistManager.extra.STATUS");
			if(status != null)
			{
				switch(PlaylistStatus.valueOf(status)) {
				case ERROR_EXPANDING:
					activity.hideProgress();
					break;

				default:
					break;
				}
			}
		}
    }
}
