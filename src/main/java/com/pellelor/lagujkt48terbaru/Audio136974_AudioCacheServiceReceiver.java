/*
 * Receiver for cache-service broadcasts whose onReceive ignores every intent it gets.
 */
package com.pellelor.lagujkt48terbaru;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio136974_AudioCacheServiceReceiver extends BroadcastReceiver {
		
	Audio136974 activity;
	
	@Override
	public void onReceive(final Context context, final Intent intent) {
		// Cache broadcasts need no handling here.
	}
}
