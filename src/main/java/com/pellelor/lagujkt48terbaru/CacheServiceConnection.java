/*
 * Connects Audio136903 to the cache service. Connecting takes the service from the binder, marks
 * it bound and requests loading "Audio136903_cache.dat". Disconnecting clears the bound flag.
 */
package com.pellelor.lagujkt48terbaru;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection
    implements ServiceConnection
{
    final Audio136903 activity;

    CacheServiceConnection(Audio136903 audio136903)
    {
        super();
        activity = audio136903;
    }

    public final void onServiceConnected(ComponentName componentname, IBinder ibinder)
    {
        activity.audioCacheService = (AudioCacheService)((ServiceBinder)ibinder).getService();
        activity.cacheServiceBound = true;
        activity.audioCacheService.requestLoad("Audio136903_cache.dat");
        Audio136903.isCacheTraced();
    }

    public final void onServiceDisconnected(ComponentName componentname)
    {
        activity.cacheServiceBound = false;
        // Unlike the Audio136947 connection, disconnect here also calls clearCacheStore on the
        // activity.
        Audio136903.clearCacheStore(activity);
        Audio136903.isCacheTraced();
    }
}
