package com.pellelor.lagujkt48terbaru;

import android.app.Activity;

/** The screens' last set-up step in onCreate. The layouts, theme and action bar already set everything up, so there is nothing left to do. */
final class ScreenHelper {
	private ScreenHelper() {
	}

	static void setup(Activity activity) {
	}
}
