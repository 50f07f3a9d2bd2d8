/*
 * Binds Audio136974 to the playback AudioService and reconciles the two playlists.
 * onServiceConnected stores the service, refreshes the seek bar and starts indicatorTicker when
 * playback is paused. It then either adopts the service's matching playlist or hands the
 * activity's playlist to an empty service, and finally runs any pending auto-play before updating
 * the indicators. onServiceDisconnected clears only serviceBound.
 */
package com.pellelor.lagujkt48terbaru;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class Audio136974_PlaybackServiceConnection implements ServiceConnection {
    final Audio136974 activity;

    Audio136974_PlaybackServiceConnection(Audio136974 activity) {
        this.activity = activity;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder) {
        this.activity.audioService = (AudioService)((ServiceBinder)binder).getService();
        this.activity.serviceBound = true;
        this.activity.updateSeekBar();
        Audio136974.isPlaybackTraced();
        // Only the Paused state starts indicatorTicker here. No other state stops or starts it.
        if(this.activity.audioService.getState() == PlaybackState.Paused) {
            this.activity.indicatorTicker.start();
        }

        if(this.activity.playlist != null && this.activity.audioService != null) {
            Playlist servicePlaylist = this.activity.audioService.getPlaylist();
            // A null or empty service playlist takes the else branch, which gives the activity's
            // playlist to the service. A non-empty playlist that differs is left alone, and
            // neither side changes.
            if(servicePlaylist != null && servicePlaylist.size() != 0) {
                if(this.activity.playlist.isSameAs(servicePlaylist)) {
                    // Adopting the service's instance makes the activity, the list adapter and the
                    // service share one Playlist object.
                    this.activity.playlist = servicePlaylist;
                    this.activity.audioService.refreshPlaylist();
                    AudioService service = this.activity.audioService;
                    service.setTraced(Audio136974.isCacheTraced());
                    Audio136974.isCacheTraced();
                    PlaylistAdapter adapter = (PlaylistAdapter)this.activity.getListAdapter();
                    if(adapter != null) {
                        adapter.setPlaylist(servicePlaylist);
                    }
                }
            } else {
                this.activity.audioService.setPlaylist(this.activity.playlist);
                this.activity.audioService.refreshPlaylist();
                AudioService service = this.activity.audioService;
                service.setTraced(Audio136974.isCacheTraced());
            }

            Audio136974.isCacheTraced();
            // Auto-play runs on any connect where the activity has a playlist, whether or not the
            // service took it. The flag is then cleared, so a later reconnect does not restart
            // track 0.
            if(this.activity.pendingAutoPlay) {
                this.activity.playTrack(0);
                this.activity.pendingAutoPlay = false;
            }
        }

        // The indicators are refreshed on every connect, including when the activity has no
        // playlist.
        this.activity.updateIndicators();
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        // Only the flag is cleared; audioService still refers to the disconnected service.
        this.activity.serviceBound = false;
    }
}
