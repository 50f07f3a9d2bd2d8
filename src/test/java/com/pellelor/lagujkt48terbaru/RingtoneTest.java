/*
 * Checks the ringtone, notification and alarm items of the context menu each screen builds for a
 * long-pressed row, and the work SetRingtoneService does after one is chosen. A small
 * ContentProvider registered for the "media" authority keeps every inserted row in a list, so the
 * tests can read what was written and which row a default sound points at. Successes are counted
 * by RINGTONE_SET broadcasts and failures by ERROR broadcasts; a refused request must only show a
 * toast and start no service. Helpers open a screen, build its context menu for a row, and put a
 * one-track playlist into the screen through reflection.
 */
package com.pellelor.lagujkt48terbaru;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.MenuItem;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.ListView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Issue 8: the context menu's ringtone, notification and alarm items on the three screens, and SetRingtoneService. */
@RunWith(RobolectricTestRunner.class)
public class RingtoneTest {
	static final List<Class<? extends Activity>> SCREENS = List.of(Audio136903.class, Audio136947.class, Audio136974.class);
	final Media media = new Media();
	Host host;

	/** The host's MediaStore: keeps the rows it is given. */
	static class Media extends ContentProvider {
		/**
		 * Row i is stored at list index i - 1, and its id is i.
		 */
		final List<ContentValues> rows = new ArrayList<>();

		public boolean onCreate() {
			return true;
		}

		/**
		 * The id appended is the new row count, so the first row gets id 1.
		 */
		public Uri insert(Uri uri, ContentValues values) {
			rows.add(values);
			return ContentUris.withAppendedId(uri, rows.size());
		}

		/**
		 * The id is mapped back to its row to read the MIME type.
		 */
		public String getType(Uri uri) {
			return rows.get((int)ContentUris.parseId(uri) - 1).getAsString(MediaStore.MediaColumns.MIME_TYPE);
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Before
	public void setUp() {
		host = new Host();
		// Storage is mounted by default; the refusal test unmounts it for one check.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowContentResolver.registerProviderInternal("media", media);
	}

	@Test
	public void eachItemSetsTheAssetTrackAsDefaultOfItsType() throws Exception {
		// The three arrays line up by g: the sound type, its public folder and its MediaStore
		// flag, chosen from menu group g + 1 on row g.
		int[] types = { RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_NOTIFICATION, RingtoneManager.TYPE_ALARM };
		String[] folders = { Environment.DIRECTORY_RINGTONES, Environment.DIRECTORY_NOTIFICATIONS, Environment.DIRECTORY_ALARMS };
		String[] flags = { MediaStore.Audio.AudioColumns.IS_RINGTONE, MediaStore.Audio.AudioColumns.IS_NOTIFICATION, MediaStore.Audio.AudioColumns.IS_ALARM };
		for (Class<? extends Activity> screen : SCREENS) {
			Activity a = open(screen);
			for (int g = 0; g < 3; g++) {
				// Broadcasts add up across screens, so the count is taken before and compared
				// after.
				int set = count(SetRingtoneService.RINGTONE_SET);
				AudioItem item = (AudioItem)list(a).getAdapter().getItem(g);
				a.onContextItemSelected(item(a, g + 1, g));
				host.run(1000);
				assertEquals(set + 1, count(SetRingtoneService.RINGTONE_SET));
				Uri sound = RingtoneManager.getActualDefaultRingtoneUri(a, types[g]);
				// The default sound URI's id leads back to the row the service inserted.
				ContentValues row = media.rows.get((int)ContentUris.parseId(sound) - 1);
				assertTrue(row.getAsBoolean(flags[g]));
				// Only the flag of the chosen type is set; the next type's flag is false.
				assertFalse(row.getAsBoolean(flags[(g + 1) % 3]));
				assertEquals(item.getTitle(), row.getAsString(MediaStore.MediaColumns.TITLE));
				File copy = new File(row.getAsString(MediaStore.MediaColumns.DATA));
				// The copy is named by the item's URI inside the public folder for its type.
				assertEquals(new File(Environment.getExternalStoragePublicDirectory(folders[g]), item.getUri()), copy);
				// The copy must equal, byte for byte, the asset under the screen's folder.
				try (InputStream asset = a.getAssets().open(screen.getSimpleName() + "/" + item.getUri())) {
					assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(copy.toPath()));
				}
			}
		}
		assertEquals(0, count(SetRingtoneService.ERROR));
	}

	@Test
	public void refusalsToastAndStartNothing() throws Exception {
		for (Class<? extends Activity> screen : SCREENS) {
			Activity a = open(screen);
			// With storage unmounted, the notification item is refused with a toast naming the
			// sound.
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
			a.onContextItemSelected(item(a, 2, 0));
			refused(a.getString(R.string.unable_to_set_no_external_storage, a.getString(R.string.notification_sound)));
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			// The ringtone item is taken before the phone type becomes NONE, since after that the
			// menu offers none; selecting it then is refused with the Wi-Fi toast.
			MenuItem ringtone = item(a, 1, 0);
			TelephonyManager telephony = a.getSystemService(TelephonyManager.class);
			shadowOf(telephony).setPhoneType(TelephonyManager.PHONE_TYPE_NONE);
			assertNull(item(a, 1, 0));
			a.onContextItemSelected(ringtone);
			refused(a.getString(R.string.unable_to_set_ringtone_on_wifi));
			shadowOf(telephony).setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
			// A one-track playlist of type "stream" makes the alarm item refuse with the
			// live-stream toast.
			give(a, "http://127.0.0.1:1/radio", "stream");
			a.onContextItemSelected(item(a, 3, 0));
			refused(a.getString(R.string.unable_to_set_live_stream, a.getString(R.string.alarm_sound)));
		}
	}

	@Test
	public void trackThatCannotBeCopiedEndsInError() throws Exception {
		int closed;
		// The socket takes a free port and is closed at once, so connections to that port are
		// refused.
		try (ServerSocket socket = new ServerSocket(0)) {
			closed = socket.getLocalPort();
		}
		for (Class<? extends Activity> screen : SCREENS) {
			Activity a = open(screen);
			// Two tracks that cannot be copied: a missing asset and a remote file on the closed
			// port.
			for (String[] track : new String[][] { { "missing.mp3", "asset" }, { "http://127.0.0.1:" + closed + "/gone.mp3", "remote" } }) {
				give(a, track[0], track[1]);
				int errors = count(SetRingtoneService.ERROR);
				a.onContextItemSelected(item(a, 2, 0));
				host.run(1000);
				assertEquals(errors + 1, count(SetRingtoneService.ERROR));
			}
		}
		// Neither failure may count as set, leave a default notification sound, or leave a partial
		// copy.
		assertEquals(0, count(SetRingtoneService.RINGTONE_SET));
		assertNull(RingtoneManager.getActualDefaultRingtoneUri(host.app, RingtoneManager.TYPE_NOTIFICATION));
		assertFalse(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_NOTIFICATIONS), "gone.mp3").exists());
	}

	private void refused(String toast) {
		host.run(0);
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
		// A refusal must not have started a service.
		assertNull(shadowOf(host.app).getNextStartedService());
	}

	private Activity open(Class<? extends Activity> screen) {
		Activity a = Robolectric.buildActivity(screen).setup().get();
		host.run(1000);
		return a;
	}

	/**
	 * Counts every broadcast with this action sent since the test began.
	 */
	private int count(String action) {
		int n = 0;
		for (Intent intent : shadowOf(host.app).getBroadcastIntents())
			if (action.equals(intent.getAction()))
				n++;
		return n;
	}

	/** Gives the screen a playlist of one track. */
	private static void give(Activity a, String uri, String type) throws Exception {
		// The path is the screen's class name plus "/test", and every Playlist field of the screen
		// is replaced.
		Playlist playlist = new PlaylistBuilder(a).setPath(a.getClass().getSimpleName() + "/test")
				.withTracks(new String[] { uri }, new String[] { "Test" }, new String[] { "" }, new String[] { type }).build();
		for (Field f : a.getClass().getDeclaredFields())
			if (f.getType() == Playlist.class) {
				f.setAccessible(true);
				f.set(a, playlist);
			}
	}

	private static ListView list(Activity a) {
		return a.findViewById(android.R.id.list);
	}

	/** The item of the group in the context menu the screen builds for a long-pressed row; null when it offers none. */
	private static MenuItem item(Activity a, int group, int row) {
		ContextMenuBuilder menu = new ContextMenuBuilder(a);
		// Row index serves as both position and id, with that row's view as the target.
		a.onCreateContextMenu(menu, list(a), new AdapterContextMenuInfo(list(a).getChildAt(row), row, row));
		for (int i = 0; i < menu.size(); i++)
			if (menu.getItem(i).getGroupId() == group)
				return menu.getItem(i);
		return null;
	}
}
