/*
 * Broadcast receiver that holds an activity field; each broadcast only calls
 * Audio136903.isCacheTraced.
 */
package com.pellelor.lagujkt48terbaru;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio136903_AudioCacheServiceReceiver extends BroadcastReceiver
{

    Audio136903 activity;

    @Override
    public void onReceive(Context context, Intent intent)
    {
		Audio136903.isCacheTraced();
    }
}
