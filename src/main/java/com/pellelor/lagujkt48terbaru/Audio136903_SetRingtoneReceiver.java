/*
 * Receives the results that SetRingtoneService broadcasts after setAsRingtone; the activity
 * registers it in onStart for RINGTONE_SET and ERROR and unregisters it in onStop.
 */
package com.pellelor.lagujkt48terbaru;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio136903_SetRingtoneReceiver extends BroadcastReceiver
{

    final Audio136903 activity;

    public Audio136903_SetRingtoneReceiver(Audio136903 audio136903)
    {
		super();
    	activity = audio136903;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
		String s = intent.getAction();
		if(!"com.pellelor.lagujkt48terbaru.SetRingtoneService.RINGTONE_SET".equals(s))
			"com.pellelor.lagujkt48terbaru.SetRingtoneService.ERROR".equals(s);
    }
}
