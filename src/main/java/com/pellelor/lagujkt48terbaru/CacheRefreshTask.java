/*
 * Background pass that reconciles each playlist item's cache entry with the network state and the
 * playback service, then refreshes the list if anything changed. doInBackground reads the
 * activity's _playlist, _audioCacheService and _audioService. It unmarks cached entries when
 * offline or when isCached fails, downloads QUEUED items when downloading is allowed, and sets
 * PLAYING, STREAMING, PAUSED or STOPPED for items depending on whether they are the current one.
 * It returns a Boolean flag, and onPostExecute uses it on the UI thread to call
 * notifyDataSetChanged unless the task was cancelled.
 */
package com.pellelor.lagujkt48terbaru;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheRefreshTask extends AsyncTask {
    /**
     * This field must be assigned before execute, because doInBackground dereferences it without a
     * null check.
     */
    Audio136947 activity;

    /**
     * Cancelling does nothing extra: changes made before the cancel stay in place, and
     * onPostExecute skips the list refresh.
     */
    @Override
    protected final void onCancelled() {
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        boolean changed = false;
        if(this.activity._playlist != null && this.activity._audioCacheService != null) {
            // Both network checks are read once per run, so a change in connectivity partway
            // through the loop is not seen.
            boolean connected = NetworkUtil.isConnected();
            boolean downloadAllowed = NetworkUtil.canDownload();
            if(this.activity._audioService != null) {
                boolean isCurrentPlaylist = this.activity._playlist.isSameAs(this.activity._audioService.getPlaylist());
                AudioItem currentItem;
                // When the service plays another playlist, isCurrentPlaylist is false. In that
                // case every PLAYING or STREAMING entry is stopped, and the current-item block
                // further down never runs, whatever empty() matches.
                if(isCurrentPlaylist) {
                    currentItem = this.activity._audioService.getCurrentItem();
                } else {
                    currentItem = AudioItem.empty();
                }

                int count = this.activity._playlist.size();

                // isCancelled is checked before each item, so a cancel stops the pass between
                // items.
                for(int i = 0; i < count && !this.isCancelled(); ++i) {
                    AudioItem item = this.activity._playlist.getItem(i);
                    if(item != null) {
                        String url = item.getUri();
                        boolean isCurrentItem = item.isSameAs(currentItem);
                        if(this.activity._audioCacheService.contains(url)) {
                            CacheItem cacheItem = this.activity._audioCacheService.getItem(url);
                            // A cached entry is unmarked when offline, or when isCached returns
                            // false for its URL.
                            if(cacheItem.isCached() && (!connected || !this.activity.isCached(url))) {
                                this.activity._audioCacheService.setCached(url, false);
                                changed = true;
                            }

                            CacheState state = cacheItem.getState();
                            // A QUEUED item is downloaded only if it is cacheable and not local,
                            // and a download does not set changed. With downloading disallowed, a
                            // QUEUED item falls through to the else-if, which matches only PLAYING
                            // or STREAMING, so nothing happens to it.
                            if(downloadAllowed && state == CacheState.QUEUED) {
                                if(item.isCacheable() && !item.getType().isLocal()) {
                                    this.activity._audioCacheService.download(item.getUri(), false, false);
                                }
                            } else if((state == CacheState.PLAYING || state == CacheState.STREAMING) && (!isCurrentPlaylist || !isCurrentItem)) {
                                this.activity._audioCacheService.setStatus(url, CacheState.STOPPED);
                                changed = true;
                            }
                        }

                        // The current item's status is rewritten on every pass while the service
                        // plays or is paused, and each write sets changed. As a result, the list
                        // is refreshed after every run during playback. A stopped service leaves
                        // the status as it is.
                        if(isCurrentPlaylist && isCurrentItem) {
                            if(this.activity._audioService.isPlaying()) {
                                if(this.activity._audioService.isStreaming()) {
                                    this.activity._audioCacheService.setStatus(url, CacheState.STREAMING);
                                    changed = true;
                                } else {
                                    this.activity._audioCacheService.setStatus(url, CacheState.PLAYING);
                                    changed = true;
                                }
                            } else if(this.activity._audioService.isPaused()) {
                                this.activity._audioCacheService.setStatus(url, CacheState.PAUSED);
                                changed = true;
                            }
                        }
                    }
                }
            } else {
                // Without a playback service, only the cached flag is reconciled, and playback
                // states are left untouched.
                int count = this.activity._playlist.size();

                for(int i = 0; i < count && !this.isCancelled(); ++i) {
                    AudioItem item = this.activity._playlist.getItem(i);
                    if(item != null) {
                        String url = item.getUri();
                        if(this.activity._audioCacheService.contains(url) && this.activity._audioCacheService.getItem(url).isCached() && (!connected || !this.activity.isCached(url))) {
                            this.activity._audioCacheService.setCached(url, false);
                            changed = true;
                        }
                    }
                }
            }
        } else if(this.activity._playlist != null) {
            AudioCacheService cacheService = this.activity._audioCacheService;
        }

        return new Boolean(changed);
    }

    @Override
    protected final void onPostExecute(Object result) {
        Boolean changed = (Boolean)result;
        // The cast assumes the activity's list adapter extends BaseAdapter.
        if(!this.isCancelled() && changed.booleanValue()) {
            BaseAdapter adapter = (BaseAdapter)this.activity.getListAdapter();
            if(adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

    }
}
