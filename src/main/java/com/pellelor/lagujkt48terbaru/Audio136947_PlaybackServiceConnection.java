/*
 * Links the activity to the playback service when binding completes. It stores the service,
 * refreshes the seek bar and starts the indicator blink if playback is paused. It then reconciles
 * playlists: a non-empty service playlist that matches the activity's becomes the activity's copy
 * and goes to the list adapter, and an empty or missing one is filled from the activity. A pending
 * fresh start plays track 0 once. Disconnect only clears _serviceBound.
 */
package com.pellelor.lagujkt48terbaru;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class Audio136947_PlaybackServiceConnection
    implements ServiceConnection
{
    final Audio136947 activity;

    Audio136947_PlaybackServiceConnection(Audio136947 audio136947)
    {
        super();
        activity = audio136947;
    }

    public final void onServiceConnected(ComponentName componentname, IBinder ibinder)
    {
        activity._audioService = (AudioService)((ServiceBinder)ibinder).getService();
        activity._serviceBound = true;
        activity.updateSeekBar();
        Audio136947.isPlaybackTraced();
        Playlist playlist;
        PlaylistAdapter playlistadapter;
        if (activity._audioService.getState() == PlaybackState.Paused)
        {
            activity.startIndicatorBlink();
        }
        if (activity._playlist != null && activity._audioService != null)
        {
            playlist = activity._audioService.getPlaylist();
            if (playlist != null && playlist.size() != 0)
            {
                // A non-empty service playlist that is not the same as the activity's is left
                // alone, and the activity keeps its own list.
                if (activity._playlist.isSameAs(playlist))
                {
                    // After this assignment the activity and the service refer to one Playlist
                    // object.
                    activity._playlist = playlist;
                    activity._audioService.refreshPlaylist();
                    activity._audioService.setTraced(Audio136947.isCacheTraced());
                    Audio136947.isCacheTraced();
                    playlistadapter = (PlaylistAdapter)activity.getListAdapter();
                    if (playlistadapter != null)
                    {
                        playlistadapter.setPlaylist(playlist);
                    }
                }
            } else
            {
                activity._audioService.setPlaylist(activity._playlist);
                activity._audioService.refreshPlaylist();
                activity._audioService.setTraced(Audio136947.isCacheTraced());
            }
            Audio136947.isCacheTraced();
            // The fresh-start steps run only when the activity has a playlist.
            if (activity._isFreshStart)
            {
                // Clearing _isFreshStart right after playTrack(0) keeps a later reconnect from
                // jumping back to the first track.
                activity.playTrack(0);
                activity._isFreshStart = false;
            }
        }
        // This runs on every connect, including when the activity has no playlist.
        activity.updateIndicators();
    }

    public final void onServiceDisconnected(ComponentName componentname)
    {
        activity._serviceBound = false;
    }
}
