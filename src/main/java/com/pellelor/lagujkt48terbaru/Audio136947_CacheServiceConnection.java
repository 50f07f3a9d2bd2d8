/*
 * Connects the activity to the cache service. On connect it takes the service from the binder,
 * marks it bound and asks it to load "Audio136947_cache.dat". On disconnect it only clears the
 * bound flag, so _audioCacheService still holds the old reference.
 */
package com.pellelor.lagujkt48terbaru;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class Audio136947_CacheServiceConnection
    implements ServiceConnection
{
    final Audio136947 activity;

    Audio136947_CacheServiceConnection(Audio136947 audio136947)
    {
        super();
        activity = audio136947;
    }

    public final void onServiceConnected(ComponentName componentname, IBinder ibinder)
    {
        // The binder must be a ServiceBinder wrapping an AudioCacheService, or these casts throw
        // ClassCastException.
        activity._audioCacheService = (AudioCacheService)((ServiceBinder)ibinder).getService();
        activity.cacheServiceBound = true;
        activity._audioCacheService.requestLoad("Audio136947_cache.dat");
        Audio136947.isCacheTraced();
    }

    public final void onServiceDisconnected(ComponentName componentname)
    {
        activity.cacheServiceBound = false;
        Audio136947.isCacheTraced();
    }
}
