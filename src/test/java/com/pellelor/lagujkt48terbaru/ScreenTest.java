/*
 * Drives each of the three playlist screens under Robolectric and checks what they show and send.
 * Every test starts a screen through start, which sets it up, optionally from saved state, and
 * runs the shared host before any assertion. Menu tests build the options menu with optionsMenu
 * and fire items with select, and share checks read the started ACTION_SEND intent with sentText.
 * SCREENS, NAMES and BACKGROUNDS are parallel by index, so index i picks a screen, its labels and
 * its background image together. timeVisibilities samples time_current over two seconds of the
 * clock to tell a blinking view from a steady one.
 */
package com.pellelor.lagujkt48terbaru;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockListActivity;
import com.android.internal.view.menu.MenuBuilder;
import com.actionbarsherlock.internal.view.ActionProviderWrapper;
import com.actionbarsherlock.widget.ShareActionProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The three playlist screens with their helpers: action bar, background, share, go-to-current, the blinking elapsed time and the bound controls. */
@RunWith(RobolectricTestRunner.class)
public class ScreenTest {
	/**
	 * The order here matters: NAMES and BACKGROUNDS are read at the same index as this list.
	 */
	private static final List<Class<? extends SherlockListActivity>> SCREENS = Arrays.asList(Audio136903.class, Audio136947.class, Audio136974.class);
	/** Each screen's label and its first and second track titles (res/values). */
	private static final String[][] NAMES = { { "Playlist One", "Tone A", "Tone B" }, { "Playlist Two", "Tone D", "Tone E" }, { "Playlist Three", "Tone G", "Tone H" } };
	/**
	 * Each screen's background image, compared by its top-left pixel in the action bar test.
	 */
	private static final int[] BACKGROUNDS = { R.drawable.audio136903_background_image, R.drawable.audio136947_background_image, R.drawable.audio136974_background_image };
	/**
	 * JUnit 4 makes a new test instance per test method, so each test gets its own host. Every
	 * screen started in that test shares it, and its audioService is what the playback checks
	 * read.
	 */
	private final Host host = new Host();

	/**
	 * setup runs create, start and resume, with the bundle when one is given, so onCreate takes
	 * its restore path. host.run(1000) then lets work the screen posted finish before the caller
	 * asserts.
	 */
	private SherlockListActivity start(Class<? extends SherlockListActivity> type, Bundle state) {
		ActivityController<? extends SherlockListActivity> c = Robolectric.buildActivity(type);
		SherlockListActivity screen = (state == null ? c.setup() : c.setup(state)).get();
		host.run(1000);
		return screen;
	}

	/** The options menu as the window builds it: the screen's own onCreateOptionsMenu fills it. */
	private static Menu optionsMenu(Activity screen) {
		// A fresh menu is filled through onCreatePanelMenu, the entry the window itself uses, so
		// the items pass through ActionBarSherlock's dispatch. That is why the share item's
		// provider later comes back wrapped in an ActionProviderWrapper.
		Menu menu = new MenuBuilder(screen);
		screen.onCreatePanelMenu(android.view.Window.FEATURE_OPTIONS_PANEL, menu);
		return menu;
	}

	private static boolean select(Activity screen, Menu menu, int id) {
		// Goes through onMenuItemSelected with the options panel id, the same path a tap takes,
		// and returns whether the screen handled the item.
		return screen.onMenuItemSelected(android.view.Window.FEATURE_OPTIONS_PANEL, menu.findItem(id));
	}

	private static String sentText(Activity screen) {
		// Each call takes one intent off the shadow's queue of started activities, so a test calls
		// it once per share.
		Intent intent = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, intent.getAction());
		assertEquals("text/plain", intent.getType());
		return intent.getStringExtra(Intent.EXTRA_TEXT);
	}

	/** The visibilities time_current takes while the main looper's clock moves on by 2 s. */
	private Set<Integer> timeVisibilities(Activity screen) {
		// A set keeps only which visibilities occurred, not how often: {VISIBLE} means steady, and
		// {VISIBLE, INVISIBLE} means the view blinked at least once in 8 × 250 = 2000 ms.
		Set<Integer> seen = new HashSet<Integer>();
		for (int i = 0; i < 8; i++) {
			host.advance(250);
			seen.add(screen.findViewById(R.id.time_current).getVisibility());
		}
		return seen;
	}

	@Test
	public void actionBarShowsTitleAndThemeOverBackgroundAndFrosting() throws Exception {
		for (int i = 0; i < 3; i++) {
			SherlockListActivity screen = start(SCREENS.get(i), null);
			assertEquals(NAMES[i][0], screen.getSupportActionBar().getTitle());
			assertTrue(screen.getSupportActionBar().isShowing());
			// The action bar container is a platform view, found by the platform's id name. Its
			// private mBackground field is read by reflection.
			View bar = screen.getWindow().getDecorView().findViewById(Resources.getSystem().getIdentifier("action_bar_container", "id", "android"));
			Field background = bar.getClass().getDeclaredField("mBackground");
			background.setAccessible(true);
			// The bar is opaque grey 0x333333. The frosting checked below is the same grey at
			// alpha 0x7f, about half.
			assertEquals(0xff333333, ((ColorDrawable) background.get(bar)).getColor());
			ImageView image = (ImageView) screen.findViewById(R.id.background_image);
			// Only pixel (0,0) of the decoded resource and of the shown bitmap is compared, enough
			// to tell this screen's image from another screen's.
			assertEquals(BitmapFactory.decodeResource(screen.getResources(), BACKGROUNDS[i]).getPixel(0, 0), ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(0, 0));
			assertEquals(0x7f333333, ((ColorDrawable) screen.findViewById(R.id.background_frosting).getBackground()).getColor());
		}
	}

	@Test
	public void shareItemAndMenuShareOfferTheCurrentTrack() throws Exception {
		for (int i = 0; i < 3; i++) {
			SherlockListActivity screen = start(SCREENS.get(i), null);
			Menu menu = optionsMenu(screen);
			// unwrap returns the provider the screen set, from inside ActionBarSherlock's wrapper.
			Object provider = ((ActionProviderWrapper) menu.findItem(R.id.share).getActionProvider()).unwrap();
			assertTrue(provider instanceof ShareActionProvider);
			// The provider hands its intent to ActionBarSherlock's chooser model of the history file.
			Method get = Class.forName("com.actionbarsherlock.widget.ActivityChooserModel").getMethod("get", android.content.Context.class, String.class);
			get.setAccessible(true);
			// The static get returns the chooser model for the named history file. Its getIntent
			// is the intent the provider set, so the offered text can be checked without tapping
			// the button.
			Object model = get.invoke(null, screen, "share_history.xml");
			Method getIntent = model.getClass().getMethod("getIntent");
			getIntent.setAccessible(true);
			// On a fresh start the first row, NAMES[i][1], is the current track.
			assertEquals("Listening to " + NAMES[i][1], ((Intent) getIntent.invoke(model)).getStringExtra(Intent.EXTRA_TEXT));
			// Selecting the item must send the same text the provider offers.
			assertTrue(select(screen, menu, R.id.share));
			assertEquals("Listening to " + NAMES[i][1], sentText(screen));
		}
	}

	@Test
	public void contextMenuShareSendsTheRowsTrack() {
		for (int i = 0; i < 3; i++) {
			SherlockListActivity screen = start(SCREENS.get(i), null);
			ListView list = screen.getListView();
			// Long-presses the second row, so the expected text is NAMES[i][2] rather than the
			// current track.
			assertTrue(list.showContextMenuForChild(list.getChildAt(1)));
			android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			android.widget.ListAdapter items = dialog.getListView().getAdapter();
			// Finds the item by its label "Share", so the check does not depend on the order of
			// the menu items.
			int share = 0;
			while (!"Share".equals(items.getItem(share).toString()))
				share++;
			shadowOf(dialog).clickOnItem(share);
			assertEquals("Listening to " + NAMES[i][2], sentText(screen));
		}
	}

	@Test
	public void goToCurrentTrackToastsAsCoded() {
		for (Class<? extends SherlockListActivity> type : SCREENS) {
			SherlockListActivity screen = start(type, null);
			// Clearing earlier toasts means the latest toast can only come from this selection.
			ShadowToast.reset();
			assertTrue(select(screen, optionsMenu(screen), R.id.goto_current_track));
			assertEquals("No track is selected.", ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void elapsedTimeBlinksWhilePausedAndIsSteadyOtherwise() {
		for (Class<? extends SherlockListActivity> type : SCREENS) {
			SherlockListActivity screen = start(type, null);
			// Right after start the track plays, so only VISIBLE may be seen over two seconds.
			assertEquals(new HashSet<Integer>(Arrays.asList(View.VISIBLE)), timeVisibilities(screen));
			screen.findViewById(R.id.pause).performClick();
			// Lets the click's request reach the service before its state is read.
			host.run(1000);
			assertEquals(PlaybackState.Paused, host.audioService.getState());
			assertEquals(new HashSet<Integer>(Arrays.asList(View.VISIBLE, View.INVISIBLE)), timeVisibilities(screen));
			// Resuming must stop the blinking.
			screen.findViewById(R.id.play).performClick();
			host.run(1000);
			assertEquals(new HashSet<Integer>(Arrays.asList(View.VISIBLE)), timeVisibilities(screen));
		}
	}

	@Test
	public void boundControlsShowTheServiceStateAndAPausedServiceBlinks() {
		for (int i = 0; i < 3; i++) {
			// The controller is kept, not just the activity, so this instance can later save its
			// state and be destroyed.
			ActivityController<? extends SherlockListActivity> first = Robolectric.buildActivity(SCREENS.get(i)).setup();
			host.run(1000);
			SherlockListActivity screen = first.get();
			assertEquals(NAMES[i][1], ((TextView) screen.findViewById(R.id.track_title)).getText().toString());
			// "0:02" is TimeFormatter's m:ss for a first track about two seconds long.
			assertEquals("0:02", ((TextView) screen.findViewById(R.id.time_total)).getText().toString());
			// While playing, only the pause control shows.
			assertEquals(View.GONE, screen.findViewById(R.id.play).getVisibility());
			assertEquals(View.VISIBLE, screen.findViewById(R.id.pause).getVisibility());
			screen.findViewById(R.id.pause).performClick();
			host.run(1000);
			// A new screen (as after a rotation) binds to the paused service.
			Bundle state = new Bundle();
			// State is saved first, then the lifecycle runs down in platform order, so the bundle
			// matches what a rotation would hand the new screen.
			first.saveInstanceState(state).pause().stop().destroy();
			screen = start(SCREENS.get(i), state);
			assertEquals(NAMES[i][1], ((TextView) screen.findViewById(R.id.track_title)).getText().toString());
			assertEquals(View.VISIBLE, screen.findViewById(R.id.play).getVisibility());
			assertEquals(View.GONE, screen.findViewById(R.id.pause).getVisibility());
			// The new screen must blink from the paused service state alone, without another
			// click.
			assertEquals(new HashSet<Integer>(Arrays.asList(View.VISIBLE, View.INVISIBLE)), timeVisibilities(screen));
		}
	}

	private static void setPlaylist(Activity screen, Playlist playlist) {
		// Each screen class keeps its playlist in its own field, so each is set through its own
		// cast. The adapter gets the same playlist, so the rows and the shared current row agree.
		if (screen instanceof Audio136903)
			((Audio136903) screen).playlist = playlist;
		else if (screen instanceof Audio136947)
			((Audio136947) screen)._playlist = playlist;
		else
			((Audio136974) screen).playlist = playlist;
		((PlaylistAdapter) ((SherlockListActivity) screen).getListAdapter()).setPlaylist(playlist);
	}

	@Test
	public void shareTextRules() {
		// The seven items vary which of artist, album and year are null or empty. The last two are
		// REMOTE tracks, one of them with an empty title.
		List<AudioItem> items = Arrays.asList(new AudioItem("a.mp3", "T", "", "Ar", "Al", "1999", TrackType.ASSET),
				new AudioItem("b.mp3", "T", "", null, "Al", "1999", TrackType.ASSET), new AudioItem("c.mp3", "T", "", "Ar", "", "1999", TrackType.ASSET),
				new AudioItem("d.mp3", "T", "", null, null, "1999", TrackType.ASSET), new AudioItem("e.mp3", "T", "", null, null, null, TrackType.ASSET),
				new AudioItem("http://127.0.0.1/f.mp3", "T", "", "Ar", null, null, TrackType.REMOTE),
				new AudioItem("http://127.0.0.1/g.mp3", "", "", "Ar", null, null, TrackType.REMOTE));
		for (int i = 0; i < 3; i++) {
			SherlockListActivity screen = start(SCREENS.get(i), null);
			Menu menu = optionsMenu(screen);
			// Stopping first leaves the service with no track.
			select(screen, menu, R.id.stop);
			host.run(1000);
			// With no track in the service, the screen's current row is shared.
			Playlist playlist = new Playlist("t", "t", "t", "", "", "", items, ShuffleMode.SEQUENTIAL, RepeatMode.OFF, SCREENS.get(i).getName());
			setPlaylist(screen, playlist);
			List<String> texts = new ArrayList<String>();
			// Each index is made current in turn and shared. Null and empty fields are both
			// dropped: ("Ar", "", "1999") gives "T (Ar, 1999)". A remote track adds its link, and
			// an empty title leaves only the link.
			for (int k = 0; k < items.size(); k++) {
				playlist.setCurrentIndex(k);
				select(screen, menu, R.id.share);
				texts.add(sentText(screen).replace("Listening to ", ""));
			}
			// Audio136974 puts the album before the artist.
			assertEquals(Arrays.asList(i == 2 ? "T (Al, Ar, 1999)" : "T (Ar, Al, 1999)", "T (Al, 1999)", "T (Ar, 1999)", "T (1999)", "T",
					"T (Ar) http://127.0.0.1/f.mp3", "http://127.0.0.1/g.mp3"), texts);
			// The service's track is shared by its title and link.
			playlist.setCurrentIndex(5);
			screen.findViewById(R.id.play).performClick();
			host.run(1000);
			assertTrue(host.audioService.hasCurrentTrack());
			select(screen, menu, R.id.share);
			assertEquals("Listening to T http://127.0.0.1/f.mp3", sentText(screen));
			// With neither, the app's name.
			select(screen, menu, R.id.stop);
			host.run(1000);
			// An empty playlist with null modes and no owner class, so there is no row to share.
			setPlaylist(screen, new Playlist("e", "e", "e", "", "", "", new ArrayList<AudioItem>(), null, null, null));
			select(screen, menu, R.id.share);
			// With neither a service track nor a row, the app's name "Tone Player" is sent.
			assertEquals("Listening to Tone Player", sentText(screen));
		}
	}

	@Test
	public void timeFormat() {
		// Output is minutes and two-digit seconds, with hours added only from one hour up: 3725000
		// ms = 3725 s = 1 h 2 min 5 s, giving "1:02:05".
		assertEquals("0:00", TimeFormatter.format(0));
		assertEquals("1:05", TimeFormatter.format(65000));
		assertEquals("1:00:00", TimeFormatter.format(3600000));
		assertEquals("1:02:05", TimeFormatter.format(3725000));
	}
}
