/*
 * Runs the three per-screen playlist manager classes, found by name from IDS, through the same
 * cases, then drives the screens that start them. handle gives each intent to a new IntentService
 * instance and returns the last broadcast as "ACTION STATUS", e.g. "PLAYLIST_NOT_LOADED STALE".
 * Each manager class keeps a static current playlist, which setPending and pending reach: SAVE
 * writes it, while LOAD and EXPAND replace it. The screen tests reach private fields and methods
 * by reflection, using the names in SCREEN, and let a shared Host deliver the services the screens
 * start. Manager index m and screen index s refer to the same IDS entry.
 */
package com.pellelor.lagujkt48terbaru;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.content.Intent;
import android.os.Looper;

import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.MenuItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.IntentServiceController;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The three playlist managers (LOAD, EXPAND, SAVE, CANCEL), PlaylistFile, and the screens that drive them. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistManagerTest {
	/**
	 * X prefixes every manager extra, such as X + "FILENAME".
	 */
	private static final String P = "com.pellelor.lagujkt48terbaru.", X = P + "PlaylistManager.extra.";
	/**
	 * One day in milliseconds, 24 × 60 × 60 × 1000, used as the LOAD max age.
	 */
	private static final long DAY = 86400000L;
	/**
	 * Each id names a screen class, its manager class (id + "_PlaylistManager"), its action prefix
	 * and its JSON file (id + "_playlist.json").
	 */
	private static final String[] IDS = {"Audio136903", "Audio136947", "Audio136974"};
	/** Per screen: its expandable flag, refresh flag, refresh item and load method (the private members onCreate sets and calls). */
	private static final String[][] SCREEN = {
			{"playlistExpandable", "needRefreshAction", "refreshMenuItem", "requestPlaylistLoad"},
			{"_playlistIsExpandable", "_needRefreshAction", "_refreshMenuItem", "requestPlaylistLoad"},
			{"playlistExpandable", "refreshAvailable", "refreshItem", "loadPlaylist"}};
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void saveAndLoadKeepEveryField() {
		for (int m = 0; m < 3; m++) {
			// Includes a title with quotes, empty and null fields and all three track types, so
			// the round trip covers each.
			Playlist saved = playlist();
			setPending(m, saved);
			assertEquals("PLAYLIST_SAVED", handle(m, save(m, "p.json")));
			assertEquals(PlaylistStatus.SAVED, status(m));
			setPending(m, null);
			assertEquals("PLAYLIST_LOADED", handle(m, load(m, "p.json", DAY)));
			assertEquals(PlaylistStatus.FRESH, status(m));
			// dump turns both playlists into one string, so every field and the current index are
			// compared.
			assertEquals(dump(saved), dump(pending(m)));
		}
	}

	@Test
	public void staleAndFreshByAge() {
		for (int m = 0; m < 3; m++) {
			setPending(m, playlist());
			handle(m, save(m, "p.json"));
			// The file SAVE wrote in the app's files folder.
			File file = app.getFileStreamPath("p.json");
			long now = System.currentTimeMillis();
			// Two days old against a one-day max age, so the load is refused as STALE.
			assertTrue(file.setLastModified(now - 2 * DAY));
			assertEquals("PLAYLIST_NOT_LOADED STALE", handle(m, load(m, "p.json", DAY)));
			// A max age of 0 (the screens' while track info shows) takes any age.
			assertEquals("PLAYLIST_LOADED", handle(m, load(m, "p.json", 0)));
			// A stamp in the future is stale.
			assertTrue(file.setLastModified(now + 3600000L));
			assertEquals("PLAYLIST_NOT_LOADED STALE", handle(m, load(m, "p.json", DAY)));
			// One second old is within a day, so it loads.
			assertTrue(file.setLastModified(now - 1000));
			assertEquals("PLAYLIST_LOADED", handle(m, load(m, "p.json", DAY)));
		}
	}

	@Test
	public void missingFileIsNotFound() {
		for (int m = 0; m < 3; m++) {
			assertEquals("PLAYLIST_NOT_LOADED NOT_FOUND", handle(m, load(m, "none.json", DAY)));
			// NOT_FOUND is kept as the status too, not only broadcast.
			assertEquals(PlaylistStatus.NOT_FOUND, status(m));
		}
	}

	/** A CANCEL reaches onStartCommand on the main thread while the LOAD or EXPAND waits or runs in the same instance. */
	@Test
	public void cancelEndsLoadAndExpansion() {
		for (int m = 0; m < 3; m++) {
			setPending(m, playlist());
			handle(m, save(m, "p.json"));
			// A cancelled load sends only this ERROR and nothing else.
			assertEquals(Arrays.asList("ERROR CANCELLED_LOADING"), cancelled(m, load(m, "p.json", DAY)));
			setPending(m, playlist());
			assertEquals(Arrays.asList("ERROR CANCELLED_EXPANDING"), cancelled(m, expand(m, "q.json")));
			assertEquals(PlaylistStatus.CANCELLED_EXPANDING, status(m));
			// SAVE_AFTER_EXPANDING was set, yet a cancelled expansion writes no file.
			assertFalse(app.getFileStreamPath("q.json").exists());
		}
	}

	@Test
	public void errorsEndAsTheManagerSays() throws Exception {
		for (int m = 0; m < 3; m++) {
			// An empty file name ends in an ERROR broadcast, not PLAYLIST_NOT_LOADED.
			assertEquals("ERROR ERROR_LOADING", handle(m, load(m, "", DAY)));
			write("bad.json", "{\"items\": [");
			// Truncated JSON is reported as not loaded with ERROR_LOADING.
			assertEquals("PLAYLIST_NOT_LOADED ERROR_LOADING", handle(m, load(m, "bad.json", DAY)));
			// An empty file holds no playlist: the read is done and the status stays LOADING.
			write("empty.json", "");
			assertEquals("PLAYLIST_NOT_LOADED LOADING", handle(m, load(m, "empty.json", DAY)));
			setPending(m, playlist());
			assertEquals("ERROR ERROR_SAVING", handle(m, save(m, "")));
			// A folder named like the file stands in the way of the save.
			app.getFileStreamPath("dir.json").mkdirs();
			assertEquals("ERROR ERROR_SAVING", handle(m, save(m, "dir.json")));
			setPending(m, null);
			// With no current playlist, SAVE has nothing to write and EXPAND below fails as well.
			assertEquals("ERROR ERROR_SAVING", handle(m, save(m, "p.json")));
			assertEquals("ERROR ERROR_EXPANDING", handle(m, expand(m, "p.json")));
		}
	}

	/** First start: LOAD, PLAYLIST_NOT_LOADED, EXPAND with the spinner, PLAYLIST_EXPANDED, list shown, JSON saved; a second start LOADs. */
	@Test
	public void expandableScreenLoadsElseExpandsAndSaves() throws Exception {
		// One Host for all three screens, so its AudioService serves each of them.
		Host host = new Host();
		for (int s = 0; s < 3; s++) {
			String json = IDS[s] + "_playlist.json";
			ActivityController<? extends SherlockListActivity> c = expandableScreen(host, s);
			SherlockListActivity a = c.get();
			// Calls the screen's private load method with a one-day max age.
			call(a, SCREEN[s][3], DAY);
			Intent load = shadowOf(app).getNextStartedService();
			assertEquals(action(s, "LOAD"), load.getAction());
			shadowOf(app).clearBroadcastIntents();
			// The LOAD is taken off the queue and handled directly, so its broadcast is seen
			// before the screen reacts.
			deliver(s, load);
			assertEquals(Arrays.asList("PLAYLIST_NOT_LOADED NOT_FOUND"), sent());
			// Idling lets the screen receive NOT_FOUND and queue an EXPAND, showing the spinner
			// meanwhile.
			shadowOf(Looper.getMainLooper()).idle();
			assertNotNull("spinner", spinner(a, s));
			assertEquals(action(s, "EXPAND"), shadowOf(app).peekNextStartedService().getAction());
			host.run(2000);
			// SAVE_AFTER_EXPANDING adds the PLAYLIST_SAVED that follows the expansion.
			assertEquals(Arrays.asList("PLAYLIST_NOT_LOADED NOT_FOUND", "PLAYLIST_EXPANDED", "PLAYLIST_SAVED"), sent());
			assertNull("spinner", spinner(a, s));
			assertShows(a, s);
			assertTrue(app.getFileStreamPath(json).exists());
			c.pause().stop().destroy();
			// Lets whatever the stopped and destroyed screen started run before the next screen.
			host.run(1000);

			shadowOf(app).clearBroadcastIntents();
			c = expandableScreen(host, s);
			call(c.get(), SCREEN[s][3], DAY);
			host.run(2000);
			// The file saved by the first start is fresh, so the second start loads it instead of
			// expanding.
			assertEquals(Arrays.asList("PLAYLIST_LOADED", "PLAYLIST_SAVED"), sent());
			assertShows(c.get(), s);
			c.pause().stop().destroy();
			host.run(1000);
		}
	}

	/** The refresh item expands again (ERROR_EXPANDING also hides its spinner); onStop saves; onRestart reloads after SAVED, expands after EXPANDED. */
	@Test
	public void refreshStopAndRestart() throws Exception {
		Host host = new Host();
		for (int s = 0; s < 3; s++) {
			File json = app.getFileStreamPath(IDS[s] + "_playlist.json");
			ActivityController<? extends SherlockListActivity> c = expandableScreen(host, s);
			SherlockListActivity a = c.get();
			MenuItem refresh = (MenuItem) field(a, SCREEN[s][2]).get(a);
			// Selecting refresh starts an EXPAND and shows the spinner until it ends.
			assertTrue(a.onOptionsItemSelected(refresh));
			assertNotNull("spinner", spinner(a, s));
			// Clearing the current playlist makes this EXPAND end in ERROR_EXPANDING.
			setPending(s, null);
			shadowOf(app).clearBroadcastIntents();
			host.run(2000);
			assertEquals(Arrays.asList("ERROR ERROR_EXPANDING"), sent());
			assertNull("spinner", spinner(a, s));

			shadowOf(app).clearBroadcastIntents();
			// A second refresh, this time ending in PLAYLIST_EXPANDED and a save.
			a.onOptionsItemSelected(refresh);
			assertNotNull("spinner", spinner(a, s));
			host.run(2000);
			assertEquals(Arrays.asList("PLAYLIST_EXPANDED", "PLAYLIST_SAVED"), sent());
			assertNull("spinner", spinner(a, s));
			assertShows(a, s);

			// Deleting the file shows that the save which follows comes from onStop.
			assertTrue(json.delete());
			shadowOf(app).clearBroadcastIntents();
			c.pause().stop();
			host.run(1000);
			assertEquals(Arrays.asList("PLAYLIST_SAVED"), sent());
			assertTrue(json.exists());
			shadowOf(app).clearBroadcastIntents();
			c.restart().resume();
			// With the status left at SAVED, restarting queues a LOAD.
			assertEquals(action(s, "LOAD"), shadowOf(app).peekNextStartedService().getAction());
			host.run(2000);
			assertEquals(Arrays.asList("PLAYLIST_LOADED", "PLAYLIST_SAVED"), sent());
			assertShows(a, s);

			c.pause().stop();
			host.run(1000);
			// Writes EXPANDED as the STATUS kept in the manager's shared preferences file, so the
			// restart below queues an EXPAND instead.
			app.getSharedPreferences(P + IDS[s] + ".PlaylistManager", 0).edit().putString("STATUS", "EXPANDED").commit();
			shadowOf(app).clearBroadcastIntents();
			c.restart().resume();
			assertEquals(action(s, "EXPAND"), shadowOf(app).peekNextStartedService().getAction());
			host.run(2000);
			assertEquals(Arrays.asList("PLAYLIST_EXPANDED", "PLAYLIST_SAVED"), sent());
			c.pause().stop().destroy();
			host.run(1000);
		}
	}

	/** Builds screen s under the host and makes it expandable as onCreate does for arrays with a "playlist" entry. */
	private ActivityController<? extends SherlockListActivity> expandableScreen(Host host, int s) throws Exception {
		// setup runs the screen to resumed; the host run lets its bind and first track start.
		ActivityController<? extends SherlockListActivity> c = Robolectric.buildActivity(
				Class.forName(P + IDS[s]).asSubclass(SherlockListActivity.class)).setup();
		host.run(1000);
		SherlockListActivity a = c.get();
		field(a, SCREEN[s][0]).set(a, true);
		field(a, SCREEN[s][1]).set(a, true);
		// Rebuilds the options menu after the flags are set, so the refresh item is created.
		a.supportInvalidateOptionsMenu();
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull("refresh item", field(a, SCREEN[s][2]).get(a));
		return c;
	}

	private Object spinner(SherlockListActivity a, int s) throws Exception {
		// The refresh item's action view is non-null only while the spinner is shown.
		return ((MenuItem) field(a, SCREEN[s][2]).get(a)).getActionView();
	}

	private static Field field(Object o, String name) throws Exception {
		// Looks only at fields the screen class itself declares, not those of its superclasses.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	private static void call(Object o, String name, long maxAge) throws Exception {
		// The method must take a single long, the max age.
		Method method = o.getClass().getDeclaredMethod(name, long.class);
		method.setAccessible(true);
		method.invoke(o, maxAge);
	}

	/** The list shows the playlist the manager last handed on. */
	private static void assertShows(SherlockListActivity a, int s) {
		assertTrue(pending(s).size() > 0);
		assertEquals(pending(s).size(), a.getListAdapter().getCount());
		// The adapter holds the very item objects of the manager's current playlist.
		assertSame(pending(s).getItem(0), a.getListAdapter().getItem(0));
	}

	/** Handles the intent in a new instance of manager m, as the host does, and names the last broadcast it sent. */
	private String handle(int m, Intent intent) {
		shadowOf(app).clearBroadcastIntents();
		deliver(m, intent);
		List<String> sent = sent();
		// Fails with an index error if the manager sent no broadcast.
		return sent.get(sent.size() - 1);
	}

	private void deliver(int m, Intent intent) {
		Robolectric.buildIntentService(manager(m), intent).create().handleIntent().destroy();
	}

	/** Starts manager m with the intent, sends it CANCEL through onStartCommand, then lets it handle the intent. */
	private List<String> cancelled(int m, Intent intent) {
		shadowOf(app).clearBroadcastIntents();
		IntentServiceController<? extends IntentService> c = Robolectric.buildIntentService(manager(m), intent).create();
		// The CANCEL reaches the instance after create but before handleIntent, so the queued job
		// already sees it when it runs.
		c.get().onStartCommand(new Intent(action(m, "CANCEL"), null, app, manager(m)), 0, 1);
		c.handleIntent().destroy();
		return sent();
	}

	/** The managers' broadcasts so far: the action's last word, and the STATUS extra when there is one. */
	private List<String> sent() {
		List<String> names = new ArrayList<String>();
		for (Intent b : shadowOf(app).getBroadcastIntents())
			if (b.getAction().contains(".PlaylistManager.broadcast.")) {
				// E.g. an action ending in ".PLAYLIST_NOT_LOADED" with STATUS "STALE" gives
				// "PLAYLIST_NOT_LOADED STALE".
				String status = b.getStringExtra(X + "STATUS");
				names.add(b.getAction().substring(b.getAction().lastIndexOf('.') + 1) + (status != null ? " " + status : ""));
			}
		return names;
	}

	private Class<? extends IntentService> manager(int m) {
		try {
			// E.g. P + "Audio136903_PlaylistManager".
			return Class.forName(P + IDS[m] + "_PlaylistManager").asSubclass(IntentService.class);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	private static String action(int m, String name) {
		return P + IDS[m] + ".PlaylistManager.action." + name;
	}

	private Intent load(int m, String file, long maxAge) {
		// The max age is put as a long, in milliseconds.
		return new Intent(action(m, "LOAD"), null, app, manager(m)).putExtra(X + "FILENAME", file).putExtra(X + "MAX_AGE_MILLISECS", maxAge);
	}

	private Intent save(int m, String file) {
		return new Intent(action(m, "SAVE"), null, app, manager(m)).putExtra(X + "FILENAME", file);
	}

	/** The screens' EXPAND intent, on their own arrays. */
	private Intent expand(int m, String file) {
		Intent intent = new Intent(action(m, "EXPAND"), null, app, manager(m)).putExtra(X + "FILENAME", file)
				.putExtra(X + "SAVE_AFTER_EXPANDING", true);
		// Each extra names an array resource, e.g. "Audio136903_track_files" for FILES_RES_ID;
		// getIdentifier returns 0 when none exists.
		String[] extras = {"FILES", "TITLES", "DESCRIPTIONS", "TRACK_TYPES"}, arrays = {"files", "titles", "descriptions", "types"};
		for (int i = 0; i < 4; i++)
			intent.putExtra(X + extras[i] + "_RES_ID", app.getResources().getIdentifier(IDS[m] + "_track_" + arrays[i], "array", app.getPackageName()));
		return intent;
	}

	private void write(String file, String text) throws Exception {
		try (FileWriter out = new FileWriter(app.getFileStreamPath(file))) {
			out.write(text);
		}
	}

	private static void setPending(int m, Playlist p) {
		// Static on each manager class, so the value outlives the instance that handles an intent.
		if (m == 0)
			Audio136903_PlaylistManager.setCurrentPlaylist(p);
		else if (m == 1)
			Audio136947_PlaylistManager.setCurrentPlaylist(p);
		else
			Audio136974_PlaylistManager.setCurrentPlaylist(p);
	}

	private static Playlist pending(int m) {
		return m == 0 ? Audio136903_PlaylistManager.getCurrentPlaylist()
				: m == 1 ? Audio136947_PlaylistManager.getCurrentPlaylist() : Audio136974_PlaylistManager.getCurrentPlaylist();
	}

	private PlaylistStatus status(int m) {
		// The status each manager keeps between instances.
		return m == 0 ? Audio136903_PlaylistManager.readStatus(app)
				: m == 1 ? Audio136947_PlaylistManager.readStatus(app) : Audio136974_PlaylistManager.readStatus(app);
	}

	private static Playlist playlist() {
		List<AudioItem> items = Arrays.asList(
				new AudioItem("http://127.0.0.1/a.mp3", "A \"1\"", "Da", "Ar", "Al", "2001", TrackType.REMOTE),
				new AudioItem("b.mp3", "B", "", null, null, null, TrackType.ASSET),
				new AudioItem("http://127.0.0.1/live", "C", "Dc", "Ac", null, "1999", TrackType.STREAM));
		Playlist p = new Playlist("Dir/id", "Dir/path", "Dir", "Title", "Artist", null, new ArrayList<AudioItem>(items),
				ShuffleMode.SHUFFLE, RepeatMode.ALL_TRACKS, "x.Screen");
		// A current index other than 0, so losing it in the round trip would show.
		p.setCurrentIndex(2);
		return p;
	}

	private static String dump(Playlist p) {
		// One string per playlist, its fields followed by each item's fields in order.
		StringBuilder b = new StringBuilder(Arrays.asList(p.getId(), p.getPath(), p.getFolder(), p.getTitle(), p.getArtist(),
				p.getAlbum(), p.getShuffleMode(), p.getRepeatMode(), p.getActivityClassName(), p.getCurrentIndex()).toString());
		for (int n = 0; n < p.size(); n++) {
			AudioItem i = p.getItem(n);
			b.append(Arrays.asList(i.getUri(), i.getTitle(), i.getDescription(), i.getArtist(), i.getAlbum(), i.getYear(), i.getType()));
		}
		return b.toString();
	}
}
