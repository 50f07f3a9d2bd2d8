package com.pellelor.lagujkt48terbaru;

import android.content.Context;
import android.content.Intent;

/** The share item's action provider (ActionBarSherlock's), under the two short names the screens call. */
public class ShareActionProvider extends com.actionbarsherlock.widget.ShareActionProvider {
	public ShareActionProvider(Context context) {
		super(context);
	}

	/** The file that keeps the share history. */
	public void a(String historyFileName) {
		setShareHistoryFileName(historyFileName);
	}

	/** The intent that the share targets receive. */
	public void a(Intent shareIntent) {
		setShareIntent(shareIntent);
	}
}
