/*
 * Runs one launcher screen of the app and reports on it for a person reading the console, not as a
 * check: the test asserts nothing and passes unless a step throws. It resolves the screen from the
 * manifest's launcher entries, sets it up, prints its labels and rows, then renders the decor view
 * into a PNG.
 */
package com.pellelor.lagujkt48terbaru;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * Starts the app under Robolectric, the host here: mvn test -Dtest=StartApp [-Dstart.activity=Audio136947].
 * It opens a launcher screen of the manifest (the first unless start.activity names another),
 * lets the Host bind and start its services and answer the media player's stand-in, lets the main
 * looper run, prints what the screen shows and saves a screenshot under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Host host = new Host();
		Context context = RuntimeEnvironment.getApplication();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
		List<ResolveInfo> screens = context.getPackageManager().queryIntentActivities(launcher, 0);
		// Without the property, the first resolved entry is used. Otherwise the last entry whose
		// name ends with the value wins, so a simple class name is enough; if nothing matches, the
		// first stays. An empty list makes get(0) throw.
		String wanted = System.getProperty("start.activity", "");
		String name = screens.get(0).activityInfo.name;
		for (ResolveInfo info : screens)
			if (!wanted.isEmpty() && info.activityInfo.name.endsWith(wanted))
				name = info.activityInfo.name;
		Class<? extends Activity> type = Class.forName(name).asSubclass(Activity.class);
		// The launch intent is pointed at the chosen class, so the screen gets the same action and
		// category as from a launcher.
		Activity activity = Robolectric.buildActivity(type, new Intent(launcher).setClassName(context, name))
				.setup().get();
		host.run(1000);

		System.out.println("Screen: " + name);
		// The cast holds only for SherlockListActivity screens; any other launcher screen throws
		// ClassCastException here.
		System.out.println("Action bar title: " + ((com.actionbarsherlock.app.SherlockListActivity) activity).getSupportActionBar().getTitle());
		TextView title = (TextView) activity.findViewById(R.id.track_title);
		System.out.println("Track title: " + (title == null ? "" : title.getText()));
		ListView list = (ListView) activity.findViewById(android.R.id.list);
		// The null check covers a screen without android.R.id.list. Each adapter item is taken as
		// an AudioItem.
		for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
			AudioItem item = (AudioItem) list.getAdapter().getItem(i);
			System.out.println("Row " + (i + 1) + ": " + item.getTitle() + " - " + item.getDescription());
		}

		View root = activity.getWindow().getDecorView();
		// The tree is measured and laid out at exactly 480 × 800 so it has a size, and a bitmap of
		// that size receives the drawing. NATIVE graphics mode is what makes draw produce real
		// pixels.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// target/ must already exist, as it does under Maven. For example, the file is
		// screenshot-Audio136947.png.
		File png = new File("target", "screenshot-" + type.getSimpleName() + ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + png.getAbsolutePath());
	}
}
