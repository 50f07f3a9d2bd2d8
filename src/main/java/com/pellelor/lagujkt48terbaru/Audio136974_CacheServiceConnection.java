/*
 * Connects Audio136974 to its cache service. On connect it stores the AudioCacheService taken from
 * the ServiceBinder, marks the service bound and asks it to load Audio136974_cache.dat. On
 * disconnect only the bound flag is cleared.
 */
package com.pellelor.lagujkt48terbaru;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class Audio136974_CacheServiceConnection implements ServiceConnection {
    final Audio136974 activity;

    Audio136974_CacheServiceConnection(Audio136974 activity) {
        this.activity = activity;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder) {
        // The cast assumes that the binder is a ServiceBinder from the same process. Any other
        // binder throws ClassCastException here.
        this.activity.cacheService = (AudioCacheService)((ServiceBinder)binder).getService();
        this.activity.cacheServiceBound = true;
        // requestLoad runs only after cacheService is assigned and flagged bound, so code that
        // checks cacheServiceBound sees the service first.
        this.activity.cacheService.requestLoad("Audio136974_cache.dat");
        Audio136974.isCacheTraced();
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        // cacheServiceBound is cleared, but the cacheService reference is kept.
        this.activity.cacheServiceBound = false;
        Audio136974.isCacheTraced();
    }
}
