package com.pellelor.lagujkt48terbaru;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlaybackServiceConnectionAlt
    implements ServiceConnection
{
    final Audio136947 activity;

    PlaybackServiceConnectionAlt(Audio136947 audio136947)
    {
        super();
        activity = audio136947;
    }

    /**
     * Takes the bound service and reconciles its playlist with the activity's.
     */
    public final void onServiceConnected(ComponentName componentname, IBinder ibinder)
    {
        activity.audioService = (AudioService)((ServiceBinder)ibinder).getService();
        activity.audioServiceBound = true;
        activity.refreshControls();
        Audio136947.access$4000();
        Playlist playlist;
        PlaylistAdapter playlistadapter;
        if (activity.audioService.getState() == PlaybackState.Paused)
        {
            Audio136947.access$6800(activity);
        }
        if (activity.playlist != null && activity.audioService != null)
        {
            playlist = activity.audioService.getPlaylist();
            // If the service has a non-empty playlist, it is adopted only when it has the same
            // tracks, so activity and service share one instance. A different non-empty service
            // playlist is left alone.
            if (playlist != null && playlist.size() != 0)
            {
                if (activity.playlist.hasSameTracks(playlist))
                {
                    activity.playlist = playlist;
                    activity.audioService.refreshPlaylist();
                    activity.audioService.setClientTag(Audio136947.access$4800());
                    Audio136947.access$4800();
                    playlistadapter = (PlaylistAdapter)activity.getListAdapter();
                    if (playlistadapter != null)
                    {
                        playlistadapter.setPlaylist(playlist);
                    }
                }
            } else
            {
                // The service has no tracks (null or empty), so it is given the activity's
                // playlist.
                activity.audioService.setPlaylist(activity.playlist);
                activity.audioService.refreshPlaylist();
                activity.audioService.setClientTag(Audio136947.access$4800());
            }
            Audio136947.access$4800();
            // The restoreOnConnect steps run only when the activity has a playlist.
            if (activity.restoreOnConnect)
            {
                Audio136947.access$7600(activity);
                Audio136947.access$7700(activity);
            }
        }
        Audio136947.access$7100(activity);
    }

    public final void onServiceDisconnected(ComponentName componentname)
    {
        // Only the bound flag changes; audioService keeps its last reference.
        activity.audioServiceBound = false;
    }
}
