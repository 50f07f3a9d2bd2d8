package com.pellelor.lagujkt48terbaru;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.TimeUnit;

/**
 * The host's part under Robolectric, which neither binds nor starts services by itself: one
 * AudioService answers the screens' binds and their startService calls, each IntentService intent
 * is handled by a new instance, and the media player's stand-in plays two seconds of any source.
 */
final class Host {
	final Application app = RuntimeEnvironment.getApplication();
	final AudioService audioService = Robolectric.buildService(AudioService.class).create().get();
	private int startId;

	Host() {
		ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(2000, 0));
		Intent bind = new Intent("com.pellelor.lagujkt48terbaru.audio.action.START", null, app, AudioService.class);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, AudioService.class), audioService.onBind(bind));
	}

	/** Lets the main looper and the started services run until nothing is left to do, or for ms. */
	void run(long ms) {
		long end = System.currentTimeMillis() + ms;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			while (deliver(shadowOf(app).getNextStartedService()))
				shadowOf(Looper.getMainLooper()).idle();
		} while (System.currentTimeMillis() < end && !shadowOf(Looper.getMainLooper()).isIdle());
	}

	/** Moves the main looper's clock on by ms, running what falls due, and the services it starts. */
	void advance(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
		run(0);
	}

	private boolean deliver(Intent intent) {
		if (intent == null)
			return false;
		try {
			Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
			if (type == AudioService.class)
				audioService.onStartCommand(intent, 0, ++startId);
			else if (IntentService.class.isAssignableFrom(type))
				Robolectric.buildIntentService(type.asSubclass(IntentService.class), intent).create().handleIntent().destroy();
			else
				Robolectric.buildService(type, intent).create().startCommand(0, ++startId);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
		return true;
	}
}
