// Stand-in for the ad service, which is not rebuilt: it hands the screens no ad.
package com.pellelor.lagujkt48terbaru;

import android.content.Context;
import android.view.View;

public class AdProvider {
	/** The ad view for the named place on a screen: none. */
	public View lookup(Context context, String place) {
		return null;
	}
}
