// Stand-in for the ad and analytics service's lifecycle hooks, which are not rebuilt: each hook does nothing.
package com.pellelor.lagujkt48terbaru;

import android.app.Activity;
import android.widget.LinearLayout;

public final class ActivityLifecycleHelper {
	private ActivityLifecycleHelper() {
	}

	/** Where the ad service would put its banner into the screen's content layout. */
	public static void onCreate(Activity activity, LinearLayout contentLayout) {
	}

	public static void onStart(Activity activity) {
	}

	public static void onResume(Activity activity) {
	}

	public static void onPause(Activity activity) {
	}

	public static void onStop(Activity activity) {
	}

	public static void onDestroy(Activity activity) {
	}

	public static void onBackPressed(Activity activity) {
	}

	public static void onRestart() {
	}
}
