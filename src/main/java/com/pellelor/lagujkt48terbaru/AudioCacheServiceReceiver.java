/*
 * Broadcast receiver with a field for the list activity; receiving an intent does nothing.
 */
package com.pellelor.lagujkt48terbaru;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AudioCacheServiceReceiver extends BroadcastReceiver {

	Audio136947 audio;
	
	@Override
	public void onReceive(Context context, Intent intent) {
	}
	
}
