/*
 * Links Audio136903 to the playback service once binding completes. It keeps the service,
 * refreshes the seek bar and starts the indicator blink when playback is paused. It then aligns
 * playlists: a non-empty service playlist equal to the activity's replaces the activity's copy and
 * is given to the adapter, while an empty or absent one is filled from the activity. A pending
 * fresh start plays the first track once. Disconnecting only clears serviceBound.
 */
package com.pellelor.lagujkt48terbaru;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlaybackServiceConnection
    implements ServiceConnection
{
    final Audio136903 activity;

    PlaybackServiceConnection(Audio136903 audio136903)
    {
        super();
        activity = audio136903;
    }

    public final void onServiceConnected(ComponentName componentname, IBinder ibinder)
    {
        activity.audioService = (AudioService)((ServiceBinder)ibinder).getService();
        activity.serviceBound = true;
        activity.updateSeekBar();
        Audio136903.isPlaybackTraced();
        Playlist playlist;
        PlaylistAdapter playlistadapter;
        if (activity.audioService.getState() == PlaybackState.Paused)
        {
            Audio136903.startIndicatorBlink(activity);
        }
        if (activity.playlist != null && activity.audioService != null)
        {
            playlist = activity.audioService.getPlaylist();
            if (playlist != null && playlist.size() != 0)
            {
                // When the service holds a different non-empty playlist, neither side is changed.
                if (activity.playlist.isSameAs(playlist))
                {
                    // From here the activity and the service share one Playlist object.
                    activity.playlist = playlist;
                    activity.audioService.refreshPlaylist();
                    activity.audioService.setTraced(Audio136903.isCacheTraced());
                    Audio136903.isCacheTraced();
                    playlistadapter = (PlaylistAdapter)activity.getListAdapter();
                    if (playlistadapter != null)
                    {
                        playlistadapter.setPlaylist(playlist);
                    }
                }
            } else
            {
                activity.audioService.setPlaylist(activity.playlist);
                activity.audioService.refreshPlaylist();
                activity.audioService.setTraced(Audio136903.isCacheTraced());
            }
            Audio136903.isCacheTraced();
            // The fresh-start steps run only when the activity has a playlist.
            if (activity.isFreshStart)
            {
                // The fresh-start flag is cleared just after the first track starts, so a later
                // reconnect does not restart playback from the top.
                Audio136903.playFirstTrack(activity);
                Audio136903.clearFreshStart(activity);
            }
        }
        // Indicators are updated on every connect, even when the activity has no playlist.
        Audio136903.updateIndicators(activity);
    }

    public final void onServiceDisconnected(ComponentName componentname)
    {
        activity.serviceBound = false;
    }
}
