/*
 * Background pass that brings the cache service's per-URL records in line with the playlist and
 * the player. For each playlist item it drops the cached mark when the file is no longer there,
 * starts queued downloads over Wi-Fi, resets stale PLAYING or STREAMING states to STOPPED, and
 * sets the current item's state from the player. doInBackground returns whether any record
 * changed. onPostExecute then redraws the list unless the task was cancelled.
 */
package com.pellelor.lagujkt48terbaru;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheSyncTask extends AsyncTask
{

    /**
     * Must be set before execute, because doInBackground dereferences it off the UI thread.
     */
    Audio136903 activity;

    protected final Object doInBackground(Object aobj[])
    {
        // True once any record changed. It alone decides whether onPostExecute redraws the list.
        boolean flag;
        // Without a playlist or a cache service no item is checked and the result is false.
        if (activity.playlist != null && activity.audioCacheService != null)
        {
            // Storage and Wi-Fi status are read once per pass, not per item.
            boolean flag1 = NetworkUtil.isStorageAvailable();
            boolean flag2 = NetworkUtil.isWifiConnected();
            if (activity.audioService != null)
            {
                // flag3 is true when the service is playing this same playlist. Only then is its
                // current item used; otherwise the comparison target is AudioItem.empty().
                boolean flag3 = activity.playlist.isSameAs(activity.audioService.getPlaylist());
                AudioItem audioitem;
                if (flag3)
                {
                    audioitem = activity.audioService.getCurrentItem();
                } else
                {
                    audioitem = AudioItem.empty();
                }
                int i = activity.playlist.size();
                flag = false;
                // Testing isCancelled on each step lets a cancel end the loop early, and flag
                // keeps the changes made so far.
                for (int j = 0; j < i && !isCancelled(); j++)
                {
                    AudioItem audioitem1 = activity.playlist.getItem(j);
                    if (audioitem1 != null)
                    {
                        String s = audioitem1.getUri();
                        // flag4 marks the entry that is the service's current item.
                        boolean flag4 = audioitem1.isSameAs(audioitem);
                        if (activity.audioCacheService.contains(s))
                        {
                            CacheItem cacheitem = activity.audioCacheService.getItem(s);
                            // A cached entry loses its cached mark when storage is unavailable or
                            // isCached returns false for its URL.
                            if (cacheitem.isCached() && (!flag1 || !Audio136903.isCached(activity, s)))
                            {
                                activity.audioCacheService.setCached(s, false);
                                flag = true;
                            }
                            CacheState cachestate = cacheitem.getState();
                            // Queued entries start downloading only on Wi-Fi, and only if they are
                            // cacheable and not local. Both flags passed to download are false.
                            if (flag2 && cachestate == CacheState.QUEUED)
                            {
                                if (audioitem1.isCacheable() && !audioitem1.getType().isLocal())
                                {
                                    activity.audioCacheService.download(audioitem1.getUri(), false, false);
                                }
                            } else
                            if (cachestate == CacheState.PLAYING || cachestate == CacheState.STREAMING)
                            {
                                // A PLAYING or STREAMING state on any entry other than this
                                // playlist's current item is reset to STOPPED.
                                if (!flag3 || !flag4)
                                {
                                    activity.audioCacheService.setStatus(s, CacheState.STOPPED);
                                    flag = true;
                                }
                            }
                        }
                        // This block runs whether or not the cache service holds the URL. Example:
                        // if the service is streaming this playlist and entry 2 is current, entry
                        // 2 becomes STREAMING. Paused gives PAUSED. Stopped leaves the state
                        // unchanged.
                        if (flag3 && flag4)
                        {
                            if (activity.audioService.isPlaying())
                            {
                                if (activity.audioService.isStreaming())
                                {
                                    activity.audioCacheService.setStatus(s, CacheState.STREAMING);
                                    flag = true;
                                } else
                                {
                                    activity.audioCacheService.setStatus(s, CacheState.PLAYING);
                                    flag = true;
                                }
                            } else
                            if (activity.audioService.isPaused())
                            {
                                activity.audioCacheService.setStatus(s, CacheState.PAUSED);
                                flag = true;
                            }
                        }
                    }
                }
            } else
            {
                // With no playback service only the cached-mark check runs, and playback states
                // are not touched.
                int k = activity.playlist.size();
                flag = false;
                for (int l = 0; l < k && !isCancelled(); l++)
                {
                    AudioItem audioitem2 = activity.playlist.getItem(l);
                    if (audioitem2 != null)
                    {
                        String s1 = audioitem2.getUri();
                        if (activity.audioCacheService.contains(s1) && activity.audioCacheService.getItem(s1).isCached() && (!flag1 || !Audio136903.isCached(activity, s1)))
                        {
                            activity.audioCacheService.setCached(s1, false);
                            flag = true;
                        }
                    }
                }
            }
        } else
        {
            flag = false;
        }
        return new Boolean(flag);
    }

    protected final void onCancelled()
    {
    }

    protected final void onPostExecute(Object obj)
    {
        boolean flag = ((Boolean)obj).booleanValue();
        // onPostExecute runs on the UI thread, so the adapter is notified here. This happens only
        // for a finished pass that changed something.
        if (!isCancelled() && flag)
        {
            BaseAdapter baseadapter = (BaseAdapter)activity.getListAdapter();
            if (baseadapter != null)
            {
                baseadapter.notifyDataSetChanged();
            }
        }
    }
}
