package com.pellelor.lagujkt48terbaru;

import android.content.Context;
import android.preference.PreferenceManager;

/** The app's settings in the default shared preferences. */
public final class PodcastPreferences {

	static final String PLAYER_TYPE = "player_type";

	private PodcastPreferences() {
	}

	/** The stored player type, STREAM when none is set. */
	public static PlayerType getPlayerType(Context context) {
		return PlayerType.valueOf(PreferenceManager.getDefaultSharedPreferences(context).getString(PLAYER_TYPE, PlayerType.STREAM.name()));
	}
}
