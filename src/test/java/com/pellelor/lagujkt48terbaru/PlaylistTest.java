/*
 * Drives each of the three audio screens under Robolectric and checks the playlist behaviour they
 * show: the listed rows, the restored scroll position, prev and next on a playlist the audio
 * service is not holding, shuffle and repeat set from the indicator boxes and the options menu and
 * read back after a restart, and the menu and about dialog. The later tests build Playlist objects
 * directly through PlaylistBuilder to check bounds, wrapping, shuffle order, sameness, parceling
 * and the expansion of M3U entries served by a local HttpServer. setUp gives each test a fresh
 * Host, and every helper that acts on a screen calls host.run(0) before the caller asserts.
 */
package com.pellelor.lagujkt48terbaru;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.os.Parcel;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** The playlist model through the three screens, and the rules it rests on. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistTest {
	/**
	 * The order here matches the rows of TEXTS, so index s names the same screen in both.
	 */
	private static final List<Class<? extends Activity>> SCREENS = Arrays.asList(Audio136903.class, Audio136947.class, Audio136974.class);
	/**
	 * Row s holds the title array id and then the description array id of SCREENS.get(s).
	 */
	private static final int[][] TEXTS = { { R.array.Audio136903_track_titles, R.array.Audio136903_track_descriptions },
			{ R.array.Audio136947_track_titles, R.array.Audio136947_track_descriptions },
			{ R.array.Audio136974_track_titles, R.array.Audio136974_track_descriptions } };
	private Host host;
	private Application app;
	private HttpServer server;
	/**
	 * Written by the test thread in expand and read by the server's handler thread when /cancel
	 * arrives, so it is volatile.
	 */
	private volatile PlaylistBuilder building;

	@Before
	public void setUp() {
		host = new Host();
		app = host.app;
	}

	@After
	public void tearDown() {
		// Only serve() sets server, so tests that never serve skip the stop.
		if (server != null)
			server.stop(0);
	}

	/**
	 * setup() takes the screen through create, start, resume and visible before the host runs.
	 */
	private ActivityController<? extends Activity> start(Class<? extends Activity> screen) {
		ActivityController<? extends Activity> c = Robolectric.buildActivity(screen).setup();
		host.run(0);
		return c;
	}

	/** The screen's own playlist (each screen has one Playlist field, under its own name). */
	private static Playlist playlistOf(Activity a) throws Exception {
		// Only fields declared on the screen class itself are scanned, and the first one of type
		// Playlist is returned.
		for (Field f : a.getClass().getDeclaredFields())
			if (f.getType() == Playlist.class) {
				f.setAccessible(true);
				return (Playlist)f.get(a);
			}
		throw new AssertionError("no playlist field");
	}

	/** The options menu as the action bar builds and prepares it. */
	private static MenuBuilder menu(Activity a) {
		// A new menu is built on each call, so checked states reflect onPrepareOptionsMenu at the
		// moment of the call.
		MenuBuilder m = new MenuBuilder(a);
		((SherlockListActivity)a).onCreateOptionsMenu(m);
		((SherlockListActivity)a).onPrepareOptionsMenu(m);
		return m;
	}

	private void select(Activity a, int id) {
		((SherlockListActivity)a).onOptionsItemSelected(menu(a).findItem(id));
		host.run(0);
	}

	private void click(Activity a, int id) {
		// performClick returns true only when a click listener ran, so a control with no handler
		// fails here.
		assertTrue(a.findViewById(id).performClick());
		host.run(0);
	}

	private static int image(Activity a, int id) {
		// Compares icons by the resource id Robolectric records when the drawable is created.
		return shadowOf(((ImageView)a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Weight 0 and a height of 40 px leave room for only part of the list, so setSelection has to
	 * scroll; the cast needs the list to sit in a LinearLayout.
	 */
	private static void shrink(ListView list) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)list.getLayoutParams();
		lp.weight = 0;
		lp.height = 40;
		list.setLayoutParams(lp);
	}

	@Test
	public void screensListTheirTracksAndKeepTheScrollPosition() {
		for (int s = 0; s < 3; s++) {
			ActivityController<? extends Activity> c = start(SCREENS.get(s));
			ListView list = (ListView)c.get().findViewById(android.R.id.list);
			String[] titles = app.getResources().getStringArray(TEXTS[s][0]);
			String[] descriptions = app.getResources().getStringArray(TEXTS[s][1]);
			assertEquals(titles.length, list.getAdapter().getCount());
			// At full height every row is laid out, so child i is row i in the checks below.
			assertEquals(titles.length, list.getChildCount());
			for (int i = 0; i < titles.length; i++) {
				assertEquals(titles[i], ((TextView)list.getChildAt(i).findViewById(R.id.title)).getText().toString());
				assertEquals(descriptions[i], ((TextView)list.getChildAt(i).findViewById(R.id.description)).getText().toString());
			}
			shrink(list);
			host.advance(100);
			// In the 40 px list, selecting row 2 makes it the first visible row.
			list.setSelection(2);
			host.advance(100);
			assertEquals(2, list.getFirstVisiblePosition());
			c.pause();
			c.resume();
			host.advance(100);
			assertEquals(2, list.getFirstVisiblePosition());
			// A new instance of the screen comes back to the row saved on pause.
			c.stop().destroy();
			// Only create() runs before shrink, so the short height is in place when the saved row
			// is restored; a full-height list fits every row and would keep row 0 first.
			c = Robolectric.buildActivity(SCREENS.get(s)).create();
			list = (ListView)c.get().findViewById(android.R.id.list);
			shrink(list);
			c.start().postCreate(null).resume().visible();
			host.advance(100);
			// The screen's name is the failure message, so a failure names which screen lost the
			// row.
			assertEquals(SCREENS.get(s).getSimpleName(), 2, list.getFirstVisiblePosition());
		}
	}

	@Test
	public void prevAndNextMoveTheRowOfAPlaylistTheServiceDoesNotPlay() throws Exception {
		for (int s = 0; s < 3; s++) {
			ActivityController<? extends Activity> c = start(SCREENS.get(s));
			// Another screen comes to the front and its playlist takes the service.
			c.pause();
			ActivityController<? extends Activity> other = start(SCREENS.get((s + 1) % 3));
			c.stop();
			other.pause().stop();
			c.restart().resume();
			host.run(0);
			Activity a = c.get();
			Playlist p = playlistOf(a), served = host.audioService.getPlaylist();
			assertSame(playlistOf(other.get()), served);
			// The screen's own playlist differs from the served one, so the moves below can change
			// only p.
			assertFalse(p.isSameAs(served));
			// Each pair is a button and the index expected after it; from 0 of three tracks with
			// repeat off, prev stays at 0, next goes to 1 and then 2, and stays at 2 at the end.
			int[][] steps = { { R.id.prev, 0 }, { R.id.next, 1 }, { R.id.next, 2 }, { R.id.next, 2 } };
			for (int[] step : steps) {
				click(a, step[0]);
				assertEquals(step[1], p.getCurrentIndex());
			}
			// With repeat all, next from 2 wraps to 0 and prev from 0 wraps back to 2.
			select(a, R.id.repeat_mode_all);
			click(a, R.id.next);
			assertEquals(0, p.getCurrentIndex());
			click(a, R.id.prev);
			assertEquals(2, p.getCurrentIndex());
			// With repeat single, a pressed next at the last track leaves the index at 2.
			select(a, R.id.repeat_mode_single);
			click(a, R.id.next);
			assertEquals(2, p.getCurrentIndex());
			// The served playlist is still at 0, so none of these moves reached it.
			assertEquals(0, served.getCurrentIndex());
			c.pause().stop().destroy();
			other.destroy();
		}
	}

	@Test
	public void shuffleAndRepeatSwitchFromBoxesAndMenuAndSurviveARestart() throws Exception {
		for (Class<? extends Activity> screen : SCREENS) {
			// Clearing this preferences file gives each screen the starting modes the first clicks
			// expect: sequential and repeat off.
			app.getSharedPreferences("com.pellelor.lagujkt48terbaru.AudioActivity", 0).edit().clear().commit();
			ActivityController<? extends Activity> c = start(screen);
			Activity a = c.get();
			click(a, R.id.indicator_shuffle_box);
			assertEquals(ShuffleMode.SHUFFLE, playlistOf(a).getShuffleMode());
			assertEquals(R.drawable.ic_indicator_shuffle_on, image(a, R.id.indicator_shuffle));
			assertEquals(a.getString(R.string.audio_shuffle_is_on), ShadowToast.getTextOfLatestToast());
			click(a, R.id.indicator_shuffle_box);
			assertEquals(ShuffleMode.SEQUENTIAL, playlistOf(a).getShuffleMode());
			assertEquals(R.drawable.ic_indicator_shuffle_off, image(a, R.id.indicator_shuffle));
			assertEquals(a.getString(R.string.audio_shuffle_is_off), ShadowToast.getTextOfLatestToast());
			// The repeat box steps OFF, ONE_TRACK, ALL_TRACKS and back to OFF; each row gives the
			// mode, the icon and the toast expected after one click.
			Object[][] cycle = { { RepeatMode.ONE_TRACK, R.drawable.ic_indicator_repeat_one, R.string.repeating_current_song },
					{ RepeatMode.ALL_TRACKS, R.drawable.ic_indicator_repeat_all, R.string.repeating_all_songs },
					{ RepeatMode.OFF, R.drawable.ic_indicator_repeat_off, R.string.repeat_is_off } };
			for (Object[] step : cycle) {
				click(a, R.id.indicator_repeat_box);
				assertEquals(step[0], playlistOf(a).getRepeatMode());
				assertEquals(step[1], image(a, R.id.indicator_repeat));
				assertEquals(a.getString((Integer)step[2]), ShadowToast.getTextOfLatestToast());
			}
			// Menu choices must show no toast, so the count is taken before them and compared
			// after.
			int toasts = ShadowToast.shownToastCount();
			select(a, R.id.shuffle_mode_on);
			select(a, R.id.repeat_mode_single);
			assertEquals(R.drawable.ic_indicator_shuffle_on, image(a, R.id.indicator_shuffle));
			assertEquals(R.drawable.ic_indicator_repeat_one, image(a, R.id.indicator_repeat));
			assertEquals(ShuffleMode.SHUFFLE, playlistOf(a).getShuffleMode());
			// The repeat mode is read from the audio service, so the menu choice must reach it.
			assertEquals(RepeatMode.ONE_TRACK, host.audioService.getRepeatMode());
			assertEquals(toasts, ShadowToast.shownToastCount());
			c.pause().stop().destroy();
			// A new instance must come back with both modes, both icons and the matching checked
			// menu items.
			a = start(screen).get();
			assertEquals(ShuffleMode.SHUFFLE, playlistOf(a).getShuffleMode());
			assertEquals(RepeatMode.ONE_TRACK, playlistOf(a).getRepeatMode());
			assertEquals(R.drawable.ic_indicator_shuffle_on, image(a, R.id.indicator_shuffle));
			assertEquals(R.drawable.ic_indicator_repeat_one, image(a, R.id.indicator_repeat));
			MenuBuilder m = menu(a);
			assertTrue(m.findItem(R.id.shuffle_mode_on).isChecked());
			assertTrue(m.findItem(R.id.repeat_mode_single).isChecked());
		}
	}

	@Test
	public void screensOpenWithControlsMenuAndAboutDialog() {
		int[] controls = { R.id.track_title, R.id.seekbar, R.id.time_current, R.id.time_total, R.id.prev, R.id.next,
				R.id.indicator_shuffle, R.id.indicator_repeat };
		int[] items = { R.id.share, R.id.stop, R.id.shuffle_mode, R.id.shuffle_mode_on, R.id.shuffle_mode_off, R.id.repeat_mode,
				R.id.repeat_mode_off, R.id.repeat_mode_single, R.id.repeat_mode_all, R.id.goto_current_track, R.id.about };
		for (Class<? extends Activity> screen : SCREENS) {
			Activity a = start(screen).get();
			for (int id : controls)
				assertTrue(a.getResources().getResourceName(id), a.findViewById(id).isShown());
			// Exactly one of play and pause is shown.
			assertTrue(a.findViewById(R.id.play).isShown() != a.findViewById(R.id.pause).isShown());
			MenuBuilder m = menu(a);
			for (int id : items)
				assertTrue(a.getResources().getResourceName(id), m.findItem(id).getTitle().length() > 0);
			select(a, R.id.about);
			AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(about.isShowing());
			// The expected title is the about title string formatted with the app name.
			assertEquals(a.getString(R.string.about_dialog_title, a.getString(R.string.app_name)), shadowOf(about).getTitle().toString());
			about.dismiss();
		}
	}

	/**
	 * Builds n "remote" tracks named prefix + i + ".mp3" with titles "T" + i, under one id used
	 * twice; equal arguments give playlists with the same id and tracks.
	 */
	private static Playlist list(String id, int n, String prefix) {
		String[] files = new String[n], titles = new String[n], descriptions = new String[n], types = new String[n];
		for (int i = 0; i < n; i++) {
			files[i] = prefix + i + ".mp3";
			titles[i] = "T" + i;
			descriptions[i] = "";
			types[i] = "remote";
		}
		return new PlaylistBuilder(id, id).withTracks(files, titles, descriptions, types).build();
	}

	@Test
	public void movesStayInBoundsAndWrapOnlyWithAllTracks() {
		Playlist p = list("a", 3, "t");
		assertEquals(0, p.getCurrentIndex());
		// Indexes 3 and -1 are outside the three tracks and leave the index at 0.
		p.setCurrentIndex(3);
		p.setCurrentIndex(-1);
		assertEquals(0, p.getCurrentIndex());
		assertNull(p.getItem(3));
		assertNull(p.getItem(-1));
		// With repeat off, prev at the first track and next at the last return false and do not
		// move, whether the advance is MANUAL or COMPLETED.
		assertFalse(p.movePrevious());
		assertEquals(0, p.getCurrentIndex());
		p.setCurrentIndex(2);
		assertFalse(p.moveNext(TrackAdvanceReason.MANUAL));
		assertFalse(p.moveNext(TrackAdvanceReason.COMPLETED));
		assertEquals(2, p.getCurrentIndex());
		// With ONE_TRACK, a COMPLETED advance returns true and stays on track 2, a MANUAL next at
		// the end still returns false, and prev then next comes back to 2.
		p.setRepeatMode(RepeatMode.ONE_TRACK);
		assertTrue(p.moveNext(TrackAdvanceReason.COMPLETED));
		assertEquals(2, p.getCurrentIndex());
		assertFalse(p.moveNext(TrackAdvanceReason.MANUAL));
		assertTrue(p.movePrevious());
		assertTrue(p.moveNext(TrackAdvanceReason.MANUAL));
		assertEquals(2, p.getCurrentIndex());
		// With ALL_TRACKS, next from 2 gives 0 and prev from 0 gives 2.
		p.setRepeatMode(RepeatMode.ALL_TRACKS);
		assertTrue(p.moveNext(TrackAdvanceReason.COMPLETED));
		assertEquals(0, p.getCurrentIndex());
		assertTrue(p.movePrevious());
		assertEquals(2, p.getCurrentIndex());
		// With no tracks the index is -1, there is no current item, and neither move succeeds.
		Playlist empty = list("e", 0, "t");
		assertEquals(-1, empty.getCurrentIndex());
		assertNull(empty.getCurrentItem());
		assertFalse(empty.moveNext(TrackAdvanceReason.MANUAL));
		assertFalse(empty.movePrevious());
	}

	@Test
	public void shuffleVisitsEveryItemOnceStartingAtTheCurrentOne() {
		// q gets the same tracks and stays sequential, as the order to compare against.
		Playlist p = list("s", 20, "t"), q = list("s", 20, "t");
		p.setCurrentIndex(7);
		p.setShuffleMode(ShuffleMode.SHUFFLE);
		// The shuffled order is expected to begin at the current index, 7.
		List<Integer> order = new ArrayList<Integer>(Arrays.asList(7));
		while (p.moveNext(TrackAdvanceReason.MANUAL))
			order.add(p.getCurrentIndex());
		// Twenty entries that are all distinct mean each item was visited exactly once before
		// moveNext returned false.
		assertEquals(20, new HashSet<Integer>(order).size());
		assertEquals(20, order.size());
		// Walking back gives the same order in reverse, and prev fails at its first entry.
		for (int i = 19; i > 0; i--) {
			assertTrue(p.movePrevious());
			assertEquals(order.get(i - 1), Integer.valueOf(p.getCurrentIndex()));
		}
		assertFalse(p.movePrevious());
		assertFalse(p.sharesOrderWith(q));
		p.setCurrentIndex(12);
		// Reshuffling while at 12 makes 12 the start of the new order, so prev fails at once.
		p.shuffle();
		assertFalse(p.movePrevious());
		// Returning to sequential restores q's order, so next from 12 goes to 13.
		p.setShuffleMode(ShuffleMode.SEQUENTIAL);
		assertTrue(p.sharesOrderWith(q));
		assertTrue(p.moveNext(TrackAdvanceReason.MANUAL));
		assertEquals(13, p.getCurrentIndex());
	}

	@Test
	public void samePlaylistMeansSameIdAndTracks() {
		// isSameAs ignores the current index and shuffle mode, while isIdenticalTo holds here only
		// for the same object.
		Playlist a = list("x", 3, "t"), b = list("x", 3, "t");
		b.setCurrentIndex(2);
		b.setShuffleMode(ShuffleMode.SHUFFLE);
		assertTrue(a.isSameAs(b));
		assertTrue(a.isIdenticalTo(a));
		assertFalse(a.isIdenticalTo(b));
		// A different id, track count or file names, or null, each make isSameAs false.
		assertFalse(a.isSameAs(list("y", 3, "t")));
		assertFalse(a.isSameAs(list("x", 2, "t")));
		assertFalse(a.isSameAs(list("x", 3, "u")));
		assertFalse(a.isSameAs(null));
	}

	@Test
	public void audioItemKeepsAllFieldsThroughAParcel() {
		// One item uses the seven-argument constructor, and one four-argument item per TrackType
		// makes every type go through the parcel.
		List<AudioItem> items = new ArrayList<AudioItem>(Arrays.asList(new AudioItem("http://127.0.0.1/x.mp3", "T", "D", "Ar", "Al", "1999", TrackType.REMOTE)));
		for (TrackType type : TrackType.values())
			items.add(new AudioItem("u", "t", "d", type));
		for (AudioItem item : items) {
			Parcel parcel = Parcel.obtain();
			parcel.writeParcelable(item, 0);
			// Rewinds to the start of the parcel so the read sees what was written.
			parcel.setDataPosition(0);
			AudioItem back = parcel.readParcelable(AudioItem.class.getClassLoader());
			parcel.recycle();
			// Comparing two lists lets a failure show every field at once.
			assertEquals(Arrays.asList(item.getUri(), item.getTitle(), item.getDescription(), item.getArtist(), item.getAlbum(), item.getYear(), item.getType()),
					Arrays.asList(back.getUri(), back.getTitle(), back.getDescription(), back.getArtist(), back.getAlbum(), back.getYear(), back.getType()));
		}
	}

	private String serve() throws Exception {
		// Port 0 lets the system choose a free port, which goes into the returned base URL.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			// A /cancel request cancels the builder while its fetch is still in progress, and is
			// still answered with 200 and the body.
			if (path.equals("/cancel") && building != null)
				building.cancel();
			// Every path gets this body: an entry with duration 120 and a relative file, an entry
			// with duration -1 and an absolute URL, and an entry with no EXTINF line and a path in
			// a subfolder.
			byte[] body = ("#EXTM3U\n#EXTINF:120,First\none.mp3\n\n#EXTINF:-1,Radio\nhttp://127.0.0.1/live\ndir/two.ogg\n").getBytes("UTF-8");
			// Only paths under /list/ and /cancel get 200; any other path gets 404 with the same
			// body.
			exchange.sendResponseHeaders(path.startsWith("/list/") || path.equals("/cancel") ? 200 : 404, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	private Playlist expand(String... files) {
		String[] types = new String[files.length];
		for (int i = 0; i < files.length; i++)
			types[i] = files[i].startsWith("http") ? "playlist" : "asset";
		// The builder is kept in building so the server handler and the asserts below can reach
		// it.
		building = new PlaylistBuilder("Audio136903/p", "Audio136903/p");
		return building.withFolder("Audio136903").withTitle("P").withTracks(files, files, files, types).build();
	}

	@Test
	public void playlistEntryExpandsToTheEntriesOfItsM3u() throws Exception {
		String base = serve();
		// The M3U entry is replaced in place by its three entries: relative paths resolve against
		// base/list/, the -1 entry becomes a STREAM with its own URL, and the entry without EXTINF
		// gets an empty title.
		Playlist p = expand("intro.mp3", base + "/list/pl.m3u", "outro.mp3");
		List<String> got = new ArrayList<String>();
		for (int i = 0; i < p.size(); i++)
			got.add(p.getItem(i).getUri() + " " + p.getItem(i).getTitle() + " " + p.getItem(i).getType());
		assertEquals(Arrays.asList("intro.mp3 intro.mp3 ASSET", base + "/list/one.mp3 First REMOTE", "http://127.0.0.1/live Radio STREAM",
				base + "/list/dir/two.ogg  REMOTE", "outro.mp3 outro.mp3 ASSET"), got);
		assertEquals("Audio136903", p.getFolder());
		assertTrue(building.isFinished());
		// A failed fetch gives no playlist; a cancel during a fetch stops the build.
		assertNull(expand(base + "/missing.m3u"));
		// A cancel during the fetch gives no playlist and leaves the builder cancelled, neither
		// finished nor running.
		assertNull(expand(base + "/cancel", "after.mp3"));
		assertTrue(building.isCancelled());
		assertFalse(building.isFinished() || building.isRunning());
		// Only a "playlist" type word makes the arrays expandable.
		assertFalse(Playlist.isExpandable(app, R.array.Audio136903_track_types, R.array.Audio136903_track_files));
		Resources r = app.getResources();
		// The wrapped resources return a type array for id 1 and a file array for any other id;
		// the capitalised "Playlist" still makes the arrays expandable.
		Context c = new ContextWrapper(app) {
			@Override
			public Resources getResources() {
				return new Resources(r.getAssets(), r.getDisplayMetrics(), r.getConfiguration()) {
					@Override
					public String[] getStringArray(int id) {
						return id == 1 ? new String[] { "asset", "Playlist" } : new String[] { "a.mp3", base + "/list/pl.m3u" };
					}
				};
			}
		};
		assertTrue(Playlist.isExpandable(c, 1, 2));
	}
}
