// Stand-in for the analytics service, which is not rebuilt: analytics is off.
package com.pellelor.lagujkt48terbaru;

public final class Analytics {
	private Analytics() {
	}

	public static boolean isEnabled() {
		return false;
	}
}
