/*
 * Listens for the ringtone service's success and error broadcasts for the list activity, which
 * registers it in onStart and unregisters it in onStop; receiving either action changes nothing.
 */
package com.pellelor.lagujkt48terbaru;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SetRingtoneReceiver extends BroadcastReceiver {

	final Audio136947 audio;

	public SetRingtoneReceiver(Audio136947 audio) {
		this.audio = audio;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.pellelor.lagujkt48terbaru.SetRingtoneService.RINGTONE_SET".equals(action)) {
		} else if ("com.pellelor.lagujkt48terbaru.SetRingtoneService.ERROR".equals(action)) {
		}
	}

}
