/*
 * Drives the three screens in SCREENS through their views, list rows and menu items and checks
 * both the screen and the real AudioService. Each open builds a new Host, whose AudioService
 * answers the screen's bind and whose media player gives every source a 2000 ms duration. After
 * each action, host.run lets the main looper and the started services run; host.advance moves the
 * clock on so playback, track ends and errors happen. Most tests repeat the same checks for each
 * screen and name the screen in the first assertion's message.
 */
package com.pellelor.lagujkt48terbaru;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.MenuItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;

/** The playback jobs of the three screens, driven through their controls and the real AudioService. */
@RunWith(RobolectricTestRunner.class)
public class AudioServiceTest {
	/**
	 * Three screen classes on which the same checks must hold.
	 */
	private static final List<Class<? extends SherlockListActivity>> SCREENS = Arrays.asList(Audio136903.class, Audio136947.class, Audio136974.class);
	private Host host;
	private SherlockListActivity screen;

	/** A fresh start of the screen; when broken, the decoder fails each track half a second into it. */
	private void open(Class<? extends SherlockListActivity> type, boolean broken) {
		host = new Host();
		if (broken)
			ShadowMediaPlayer.setMediaInfoProvider(source -> {
				ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(2000, 0);
				info.scheduleErrorAtOffset(500, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
				return info;
			});
		// setup runs the activity up to resumed; the run that follows lets the bind and the first
		// track's start happen.
		screen = Robolectric.buildActivity(type).setup().get();
		host.run(1000);
	}

	private View view(int id) {
		return screen.findViewById(id);
	}

	private String text(int id) {
		return ((TextView)view(id)).getText().toString();
	}

	private boolean shown(int id) {
		return view(id).getVisibility() == View.VISIBLE;
	}

	private void click(int id) {
		assertTrue(view(id).performClick());
		host.run(1000);
	}

	private void menu(int id) {
		// Only getItemId answers meaningfully; other boolean methods return false and all others
		// null.
		MenuItem item = (MenuItem)Proxy.newProxyInstance(MenuItem.class.getClassLoader(), new Class<?>[] {MenuItem.class},
				(proxy, method, args) -> method.getName().equals("getItemId") ? id : method.getReturnType() == boolean.class ? false : null);
		assertTrue(screen.onOptionsItemSelected(item));
		host.run(1000);
	}

	private String title(int row) {
		return ((AudioItem)screen.getListAdapter().getItem(row)).getTitle();
	}

	/** The row's play-state mark: 0 when hidden, else its drawable. */
	private int mark(int row) {
		ListView list = screen.getListView();
		// Builds a fresh row through the adapter, so the mark reflects the adapter's current state
		// rather than a recycled view.
		ImageView state = (ImageView)list.getAdapter().getView(row, null, list).findViewById(R.id.play_state);
		return state.getVisibility() != View.VISIBLE ? 0 : shadowOf(state.getDrawable()).getCreatedFromResId();
	}

	private void tap(int row) {
		ListView list = screen.getListView();
		// Position and id are both the row index.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		host.run(1000);
	}

	/** The service's state and, while it plays, the title of its track. */
	private String playing() {
		// E.g. "Playing <title>" while playing, else just "Paused" or "Stopped".
		return host.audioService.getState() + (host.audioService.isPlaying() ? " " + host.audioService.getNowPlayingText() : "");
	}

	@Test
	public void freshStartPlaysFirstTrackAndControlsFollowIt() {
		for (Class<? extends SherlockListActivity> type : SCREENS) {
			open(type, false);
			assertEquals(type.getSimpleName(), "Playing " + title(0), playing());
			assertEquals(title(0), text(R.id.track_title));
			assertTrue(shown(R.id.pause));
			assertFalse(shown(R.id.play));
			assertEquals(R.drawable.ic_row_playing, mark(0));
			assertEquals(0, mark(1));
			// 2000 ms shows as "0:02".
			assertEquals("0:02", text(R.id.time_total));
			host.advance(1000);
			SeekBar seekBar = (SeekBar)view(R.id.seekbar);
			assertEquals(2000, seekBar.getMax());
			// One second of clock advance should land within 100 ms of 1000.
			assertEquals(1000, seekBar.getProgress(), 100);
			assertEquals("0:01", text(R.id.time_current));
		}
	}

	@Test
	public void tappingRowPlaysIt() {
		for (Class<? extends SherlockListActivity> type : SCREENS) {
			open(type, false);
			tap(2);
			assertEquals(type.getSimpleName(), "Playing " + title(2), playing());
			assertEquals(title(2), text(R.id.track_title));
			assertEquals(R.drawable.ic_row_playing, mark(2));
			assertEquals(0, mark(0));
		}
	}

	@Test
	public void controlsAndMenuStopDriveTheService() {
		for (Class<? extends SherlockListActivity> type : SCREENS) {
			open(type, false);
			host.advance(500);
			click(R.id.pause);
			assertEquals(type.getSimpleName(), "Paused", playing());
			assertTrue(shown(R.id.play));
			assertFalse(shown(R.id.pause));
			assertEquals(R.drawable.ic_row_paused, mark(0));
			// While paused the current time blinks, so after 500 ms its visibility is the opposite
			// of before.
			boolean lit = shown(R.id.time_current);
			host.advance(500);
			assertEquals(!lit, shown(R.id.time_current));
			click(R.id.play);
			assertEquals("Playing " + title(0), playing());
			assertTrue(shown(R.id.time_current));
			// Resuming continues from the paused position, about 500 ms.
			assertEquals(500, host.audioService.getPosition(), 100);
			assertTrue(shown(R.id.pause));
			click(R.id.next);
			assertEquals("Playing " + title(1), playing());
			assertEquals(title(1), text(R.id.track_title));
			assertEquals(R.drawable.ic_row_playing, mark(1));
			click(R.id.prev);
			assertEquals("Playing " + title(0), playing());
			assertEquals(title(0), text(R.id.track_title));
			menu(R.id.stop);
			assertEquals("Stopped", playing());
			assertTrue(shown(R.id.play));
			assertEquals(0, mark(0));
			// Stop hides the row mark and resets the current time to "0:00".
			assertEquals("0:00", text(R.id.time_current));
		}
	}

	@Test
	public void draggingSeekBarMovesPlaybackAndTimeLabel() {
		for (Class<? extends SherlockListActivity> type : SCREENS) {
			open(type, false);
			SeekBar seekBar = (SeekBar)view(R.id.seekbar);
			SeekBar.OnSeekBarChangeListener listener = shadowOf(seekBar).getOnSeekBarChangeListener();
			listener.onStartTrackingTouch(seekBar);
			// Reported as a user change, between start and stop of the touch, as a drag does.
			listener.onProgressChanged(seekBar, 1500, true);
			listener.onStopTrackingTouch(seekBar);
			host.run(1000);
			assertEquals(type.getSimpleName(), 1500, host.audioService.getPosition());
			assertEquals(1500, seekBar.getProgress());
			// 1500 ms is shown as whole seconds, "0:01".
			assertEquals("0:01", text(R.id.time_current));
		}
	}

	@Test
	public void failingTrackShowsErrorAsTitle() {
		for (Class<? extends SherlockListActivity> type : SCREENS) {
			open(type, true);
			// 600 ms passes the decoder error scheduled at 500 ms.
			host.advance(600);
			assertEquals(type.getSimpleName(), "Stopped", playing());
			assertEquals("Unable to play " + title(0), text(R.id.track_title));
			assertTrue(shown(R.id.play));
			assertEquals(0, mark(0));
		}
		// A provider returning null makes the next track fail at once; after the loop the screen
		// is the last one in SCREENS.
		ShadowMediaPlayer.setMediaInfoProvider(source -> null);
		tap(1);
		assertEquals("Stopped", playing());
		assertEquals("Unable to play " + title(1), text(R.id.track_title));
		Intent error = null;
		// Keeps the last ERROR broadcast, the one for row 1.
		for (Intent sent : shadowOf(host.app).getBroadcastIntents())
			if (sent.getAction().equals(AudioService.BROADCAST + "ERROR"))
				error = sent;
		assertEquals("Unable to play " + title(1), error.getStringExtra(AudioService.EXTRA + "ERROR_MESSAGE"));
	}

	@Test
	public void repeatModeDecidesWhatPlaysAtTrackEnd() {
		open(Audio136903.class, false);
		menu(R.id.repeat_mode_off);
		// With repeat off, the end of track 0 (2100 ms past its 2000 ms) moves on to track 1.
		host.advance(2100);
		assertEquals("Playing " + title(1), playing());
		tap(2);
		host.advance(2100);
		// After row 2 ends with repeat off, playback stops and its mark is hidden.
		assertEquals("Stopped", playing());
		assertTrue(shown(R.id.play));
		assertEquals(0, mark(2));
		menu(R.id.repeat_mode_single);
		tap(1);
		host.advance(2100);
		assertEquals("Playing " + title(1), playing());
		// Repeat single starts the same track again, so the position is back near the start.
		assertTrue(host.audioService.getPosition() < 500);
		menu(R.id.repeat_mode_all);
		tap(2);
		host.advance(2100);
		// Repeat all wraps from row 2 back to row 0.
		assertEquals("Playing " + title(0), playing());
		assertEquals(title(0), text(R.id.track_title));
		assertEquals(R.drawable.ic_row_playing, mark(0));
	}

	@Test
	public void playerTypeDefaultsToStream() {
		// With nothing stored, the player type is STREAM.
		assertEquals(PlayerType.STREAM, PodcastPreferences.getPlayerType(RuntimeEnvironment.getApplication()));
	}
}
