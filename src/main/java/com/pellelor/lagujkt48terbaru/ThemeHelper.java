package com.pellelor.lagujkt48terbaru;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;

/** The screens' theme: its index, the action bar's set-up and colour, the app's name, and the menu items every screen shares. */
final class ThemeHelper {
	/** The action bar colour of each theme index; the app ships theme 0 alone. */
	private static final int[] ACTION_BAR_COLORS = { 0xff333333 };

	private ThemeHelper() {
	}

	static int getThemeId(Context context) {
		return 0;
	}

	/** Shows the screen's title, with the home icon as an up button when asked. No ad goes into the bar (AdProvider hands none). */
	static void setupActionBar(ActionBar actionBar, boolean homeAsUp, View ad) {
		actionBar.setDisplayHomeAsUpEnabled(homeAsUp);
		actionBar.setDisplayShowTitleEnabled(true);
	}

	static void applyTheme(Activity activity, ActionBar actionBar, int themeIndex) {
		applyActionBarTheme(actionBar, themeIndex);
	}

	static void applyActionBarTheme(ActionBar actionBar, int themeIndex) {
		if (actionBar != null)
			actionBar.setBackgroundDrawable(new ColorDrawable(ACTION_BAR_COLORS[themeIndex >= 0 && themeIndex < ACTION_BAR_COLORS.length ? themeIndex : 0]));
	}

	/** The name the share texts use when no track is playing: the app's name. */
	static String getDisplayName(Context context, int themeIndex) {
		return context.getString(R.string.app_name);
	}

	/** The about item opens the about dialog (dialog 0); every other item is left to the screen. */
	static boolean handleOptionsItem(Activity activity, MenuItem item) {
		if (item.getItemId() == R.id.about) {
			activity.showDialog(0);
			return true;
		}
		return false;
	}
}
