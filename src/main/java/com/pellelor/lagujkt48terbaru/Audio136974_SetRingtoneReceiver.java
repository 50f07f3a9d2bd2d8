/*
 * Receives ringtone-service results for the activity; both the success and error actions are
 * matched but left without handling, so neither changes the screen.
 */
package com.pellelor.lagujkt48terbaru;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio136974_SetRingtoneReceiver extends BroadcastReceiver {
		
	final Audio136974 activity;
    
    public Audio136974_SetRingtoneReceiver(final Audio136974 activity) {
        super();
        this.activity = activity;
    }
	
	@Override
	public void onReceive(final Context context, final Intent intent) {
		final String action = intent.getAction();
		if ("com.pellelor.lagujkt48terbaru.SetRingtoneService.RINGTONE_SET".equals(action)) {
			
		} else if ("com.pellelor.lagujkt48terbaru.SetRingtoneService.ERROR".equals(action)) {
			
		}
	}
}
