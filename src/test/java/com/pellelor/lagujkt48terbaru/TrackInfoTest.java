/*
 * Checks the track-info dialog that each of the three screens opens from context-menu group 6, and
 * the fetch tasks behind it. A local HttpServer returns a comma-separated status page with 200
 * only for paths ending in /7.html; /slow waits on a latch and /garbled serves an unparseable
 * page, while hits counts the requests. Tests open a screen, give it a one-stream playlist by
 * reflection, choose the menu item and poll with await, which keeps running the host while
 * background tasks finish. PlatformDialogs routes managed dialogs through Activity's own code, so
 * showing and recreation behave as on a device.
 */
package com.pellelor.lagujkt48terbaru;

import static org.junit.Assert.*;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.content.res.AssetFileDescriptor;
import android.media.MediaMetadataRetriever;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/** Issue 7: the context menu's track info on the three screens, and the fetch tasks behind it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TrackInfoTest.PlatformDialogs.class)
public class TrackInfoTest {
	/**
	 * The host keeps managed dialogs as the platform does, which Robolectric's ShadowActivity does
	 * not: every show prepares the dialog, and a recreated screen gets its showing dialogs back.
	 */
	@Implements(Activity.class)
	public static class PlatformDialogs extends ShadowActivity {
		/**
		 * The shadowed activity. Reflector calls on it reach Activity's own methods.
		 */
		@RealObject
		Activity real;

		@Implementation
		protected boolean showDialog(int id, Bundle args) {
			// Through the @Direct method this runs the real Activity.showDialog instead of the
			// shadow's, so the activity's own managed-dialog records hold the dialog.
			return reflector(Platform.class, real).showDialog(id, args);
		}

		@Implementation
		protected void dismissDialog(int id) {
			// Dismissing goes the same way, so it acts on the dialog the real showDialog stored.
			reflector(Platform.class, real).dismissDialog(id);
		}

		@Implementation
		protected void removeDialog(int id) {
			// Removing likewise uses the platform's records.
			reflector(Platform.class, real).removeDialog(id);
		}
	}

	@ForType(Activity.class)
	interface Platform {
		@Direct
		boolean showDialog(int id, Bundle args);

		@Direct
		void dismissDialog(int id);

		@Direct
		void removeDialog(int id);
	}

	static final List<Class<? extends Activity>> SCREENS = List.of(Audio136903.class, Audio136947.class, Audio136974.class);
	/**
	 * Six numbers, then the song title. The status-page test reads them as current, status, peak,
	 * max, unique and bitrate (5, 1, 9, 100, 7, 128), and the title keeps its own comma.
	 */
	static final String FIGURES = "<html><body>5,1,9,100,7,128,Band - Song, live</body></html>";
	/**
	 * Counted on the server's thread and read on the test thread.
	 */
	final AtomicInteger hits = new AtomicInteger();
	/**
	 * volatile, so a latch the test replaces is seen by the server thread. tearDown counts it down
	 * so a held handler ends.
	 */
	volatile CountDownLatch release = new CountDownLatch(1);
	HttpServer server;
	String base;
	Host host;

	@Before
	public void setUp() throws Exception {
		host = new Host();
		// Port 0 takes any free port, and base is built from the one actually bound.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			hits.incrementAndGet();
			String path = exchange.getRequestURI().getPath();
			try {
				// A /slow request waits up to 10 s for the latch. An interrupt just ends the wait.
				if (path.startsWith("/slow"))
					release.await(10, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
			}
			byte[] body = (path.startsWith("/garbled") ? "<html>not a list</html>" : FIGURES).getBytes("UTF-8");
			// The task asks for the stream URL with /7.html added, e.g. base/radio becomes
			// base/radio/7.html. Every other path gets 404, still with a body.
			exchange.sendResponseHeaders(path.endsWith("/7.html") ? 200 : 404, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void tearDown() {
		// Frees a handler still held on /slow before the server stops.
		release.countDown();
		server.stop(0);
	}

	@Test
	public void assetTrackShowsItsTags() throws Exception {
		// The transform turns file descriptors into keys built from their offset, so the
		// descriptor opened here and the app's own descriptor for the same asset map to one key.
		DataSource.setFileDescriptorTransform((fd, offset) -> "asset@" + offset);
		for (Class<? extends Activity> screen : SCREENS) {
			DataSource source;
			try (AssetFileDescriptor fd = host.app.getAssets().openFd(screen.getSimpleName() + "/track2.mp3")) {
				source = DataSource.toDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
			}
			// Tags are registered for track2, the second row, which is the row whose info is
			// opened.
			ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_ARTIST, "Test Ensemble");
			ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_ALBUM, screen.getSimpleName() + " tones");
			ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_YEAR, "2021");
			Activity a = open(screen).get();
			AudioItem item = (AudioItem)list(a).getAdapter().getItem(1);
			Dialog info = trackInfo(a, 1);
			assertEquals(item.getTitle(), text(info, R.id.title_text));
			assertEquals("Test Ensemble", text(info, R.id.artist_text));
			assertEquals(screen.getSimpleName() + " tones", text(info, R.id.album_text));
			assertEquals("2021", text(info, R.id.year_text));
			assertEquals(item.getDescription(), text(info, R.id.description_text));
			// The stream figures stay hidden for an asset track.
			assertEquals(View.GONE, info.findViewById(R.id.shoutcast_text).getVisibility());
		}
	}

	@Test
	public void liveStreamShowsListenersBitrateAndSong() throws Exception {
		for (Class<? extends Activity> screen : SCREENS) {
			Activity a = open(screen).get();
			// The server answers /radio/7.html with FIGURES.
			give(a, base + "/radio");
			Dialog info = trackInfo(a, 0);
			assertTrue(text(info, R.id.title_text).startsWith("Radio"));
			// The title joins the track's name with the song title from the page.
			assertTrue(text(info, R.id.title_text).endsWith("Band - Song, live"));
			String figures = text(info, R.id.shoutcast_text);
			// The current-listeners string takes the current and unique counts, 5 and 7.
			assertTrue(figures, figures.contains(a.getString(R.string.metadata_current_listeners, 5, 7)));
			assertTrue(figures.contains(a.getString(R.string.metadata_peak_listeners, 9)));
			assertTrue(figures.contains(a.getString(R.string.metadata_max_listeners, 100)));
			assertTrue(figures.contains(a.getString(R.string.metadata_bitrate, 128)));
			assertTrue(figures.contains(a.getString(R.string.metadata_status_online)));
			assertEquals("Talk and music", text(info, R.id.description_text));
		}
	}

	@Test
	public void failedOrRememberedStreamStillShowsTitleAndDescription() throws Exception {
		int closed;
		// A port is bound and released, so connecting to it is very likely refused.
		try (ServerSocket socket = new ServerSocket(0)) {
			closed = socket.getLocalPort();
		}
		for (Class<? extends Activity> screen : SCREENS) {
			Activity a = open(screen).get();
			// A refused connection, an unreadable page, and the same page again: each shows only
			// title and description.
			for (String uri : new String[] { "http://127.0.0.1:" + closed + "/radio", base + "/garbled", base + "/garbled" }) {
				give(a, uri);
				Dialog info = trackInfo(a, 0);
				assertEquals("Radio", text(info, R.id.title_text));
				assertEquals("Talk and music", text(info, R.id.description_text));
				assertEquals(View.GONE, info.findViewById(R.id.shoutcast_text).getVisibility());
				info.dismiss();
			}
			// The garbled page was fetched once, then remembered as bad and skipped.
			assertEquals(1, hits.getAndSet(0));
		}
	}

	@Test
	public void cancellingTheProgressDialogStopsTheFetch() throws Exception {
		for (Class<? extends Activity> screen : SCREENS) {
			Activity a = open(screen).get();
			give(a, base + "/slow");
			// A new latch per screen, since the previous screen's latch was already counted down.
			release = new CountDownLatch(1);
			hits.set(0);
			select(a, 6, 0);
			// Runs posted work, so the progress dialog is shown.
			host.run(0);
			Dialog progress = ShadowDialog.getLatestDialog();
			assertTrue(progress instanceof ProgressDialog && progress.isShowing());
			// Waits until the request reaches the server, so the task is mid-fetch when cancelled.
			await(() -> hits.get() == 1);
			// The task is read from the screen's field of that type.
			ItemLoadTask<?, ?> task = (ItemLoadTask<?, ?>)get(a, ItemLoadTask.class);
			progress.cancel();
			host.run(0);
			assertTrue(task.isCancelled());
			// Cancelling must also clear the screen's reference to the task.
			assertNull(get(a, ItemLoadTask.class));
			release.countDown();
			await(() -> task.getStatus() == android.os.AsyncTask.Status.FINISHED);
			// Once the fetch ends, no info dialog follows: the progress dialog is still the latest
			// dialog, and it is closed.
			assertSame(progress, ShadowDialog.getLatestDialog());
			assertFalse(progress.isShowing());
		}
	}

	@Test
	public void okAndCancelCloseTheDialog() throws Exception {
		for (Class<? extends Activity> screen : SCREENS) {
			Activity a = open(screen).get();
			Dialog info = trackInfo(a, 0);
			((android.app.AlertDialog)info).getButton(Dialog.BUTTON_POSITIVE).performClick();
			// Runs the dismissal the click posted.
			host.run(0);
			assertFalse(info.isShowing());
			info = trackInfo(a, 0);
			info.cancel();
			host.run(0);
			assertFalse(info.isShowing());
		}
	}

	@Test
	public void dialogAndScrollComeBackAfterRecreation() throws Exception {
		StringBuilder longText = new StringBuilder("Talk and music");
		// Eighty extra lines make the description tall enough to scroll to 120.
		for (int i = 0; i < 80; i++)
			longText.append("\nline ").append(i);
		for (Class<? extends Activity> screen : SCREENS) {
			ActivityController<? extends Activity> controller = open(screen);
			give(controller.get(), base + "/radio", longText.toString());
			Dialog info = trackInfo(controller.get(), 0);
			// Lets the dialog lay out before it is scrolled.
			host.advance(100);
			ScrollView scroll = info.findViewById(R.id.scrollview);
			scroll.scrollTo(0, 120);
			assertEquals(120, scroll.getScrollY());
			// Through PlatformDialogs the recreated screen restores the showing dialog, with its
			// saved view state.
			controller.recreate();
			host.advance(100);
			Dialog again = ShadowDialog.getLatestDialog();
			// A new dialog object must carry the same content and scroll position.
			assertNotSame(info, again);
			assertTrue(again.isShowing());
			assertTrue(text(again, R.id.title_text).endsWith("Band - Song, live"));
			assertEquals(longText.toString(), text(again, R.id.description_text));
			assertEquals(120, ((ScrollView)again.findViewById(R.id.scrollview)).getScrollY());
		}
	}

	@Test
	public void assetTrackInfoComesBackWhileThePlaylistReloads() throws Exception {
		for (Class<? extends Activity> screen : SCREENS) {
			ActivityController<? extends Activity> controller = open(screen);
			AudioItem item = (AudioItem)list(controller.get()).getAdapter().getItem(0);
			select(controller.get(), 6, 0);
			// Recreated while its playlist manager loads, the screen has no playlist yet.
			host.app.getSharedPreferences("com.pellelor.lagujkt48terbaru." + screen.getSimpleName() + ".PlaylistManager", 0).edit()
					.putString("STATUS", "LOADING").commit();
			// The preference is committed before recreation, so the new screen starts with no
			// playlist.
			controller.recreate();
			// Polls rather than stepping a fixed time, because the asset's tags are read on a
			// background task.
			await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.title_text) != null && ShadowDialog.getLatestDialog().isShowing());
			assertEquals(item.getTitle(), text(ShadowDialog.getLatestDialog(), R.id.title_text));
		}
	}

	@Test
	public void statusPageParsingAndErrorCodes() throws Exception {
		int closed;
		try (ServerSocket socket = new ServerSocket(0)) {
			closed = socket.getLocalPort();
		}
		// A trailing slash is dropped; the song title keeps its commas.
		List<Object> calls = fetch(base + "/radio/");
		// A readable page gives only onResult, no onError.
		assertEquals(1, calls.size());
		TrackMetadata m = (TrackMetadata)calls.get(0);
		assertEquals(List.of(5, 1, 9, 100, 7, 128, "Band - Song, live"), List.of(m.getCurrentListeners(), m.getStreamStatus(),
				m.getPeakListeners(), m.getMaxListeners(), m.getUniqueListeners(), m.getBitrate(), m.getSongTitle()));
		String refused = "http://127.0.0.1:" + closed + "/radio";
		// A refused connection reports code -1 through onError, then delivers
		// TrackMetadata.empty().
		assertEquals(List.of(refused + " -1", TrackMetadata.empty()), fetch(refused));
		// An unreadable page reports code -3.
		assertEquals(List.of(base + "/garbled -3", TrackMetadata.empty()), fetch(base + "/garbled"));
		// Not the status page (404) is unreadable too.
		server.createContext("/gone/7.html", exchange -> {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
		});
		assertEquals(List.of(base + "/gone -3", TrackMetadata.empty()), fetch(base + "/gone"));
		// A non-numeric field makes parse return null. A missing seventh field gives an empty song
		// title.
		assertNull(TrackMetadata.parse("1,1,1,x,1,1,song"));
		assertEquals("", TrackMetadata.parse("1,1,1,1,1,1").getSongTitle());
	}

	@Test
	public void tagReadingIsNullWhenNothingCanBeRead() throws Exception {
		// Only the year is registered for a.mp3, so artist and the other tags read null.
		ShadowMediaMetadataRetriever.addMetadata(base + "/a.mp3", MediaMetadataRetriever.METADATA_KEY_YEAR, "1999");
		ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(base + "/broken.mp3"), new IllegalArgumentException());
		TrackInfo info = readTags(new AudioFetchTask(this::collect), base + "/a.mp3");
		assertEquals(List.of("1999"), List.of(info.getYear()));
		assertNull(info.getArtist());
		// untagged.mp3 has nothing registered and broken.mp3 throws; both give null.
		assertNull(readTags(new AudioFetchTask(this::collect), base + "/untagged.mp3"));
		assertNull(readTags(new AudioFetchTask(this::collect), base + "/broken.mp3"));
		// An asset without registered tags reads as nothing.
		assertNull(readTags(new AssetFetchTask(this::collect), host.app.getAssets().openFd("Audio136903/track3.mp3")));
	}

	/**
	 * collect stores a null result as the string "null", so await sees a delivery even when the
	 * task returns nothing.
	 */
	private final List<Object> results = new ArrayList<>();

	private void collect(Object result) {
		results.add(result == null ? "null" : result);
	}

	@SafeVarargs
	private final <P> TrackInfo readTags(ItemLoadTask<P, TrackInfo> task, P... source) throws Exception {
		results.clear();
		task.execute(source);
		await(() -> !results.isEmpty());
		return results.get(0) instanceof TrackInfo ? (TrackInfo)results.get(0) : null;
	}

	private List<Object> fetch(String uri) throws Exception {
		List<Object> calls = new ArrayList<>();
		new MetadataFetchTask(new AudioLoadListener() {
			public void onResult(TrackMetadata result) {
				calls.add(result);
			}

			public void onError(String url, int code) {
				calls.add(url + " " + code);
			}
		}).execute(uri);
		// Waits for the closing TrackMetadata, because an error string may arrive first.
		await(() -> calls.size() > 0 && calls.get(calls.size() - 1) instanceof TrackMetadata);
		return calls;
	}

	private ActivityController<? extends Activity> open(Class<? extends Activity> screen) {
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).setup();
		host.run(1000);
		return controller;
	}

	private void give(Activity a, String uri) throws Exception {
		give(a, uri, "Talk and music");
	}

	/** Gives the screen a playlist of one live stream. */
	private void give(Activity a, String uri, String description) throws Exception {
		// One track per screen, in a folder named after the screen: the given URI, title "Radio",
		// the description, and type "stream".
		Playlist playlist = new PlaylistBuilder(a).setPath(a.getClass().getSimpleName() + "/radio")
				.withTracks(new String[] { uri }, new String[] { "Radio" }, new String[] { description }, new String[] { "stream" }).build();
		// Every field of type Playlist is set, because the screens name that field differently.
		for (Field f : a.getClass().getDeclaredFields())
			if (f.getType() == Playlist.class) {
				f.setAccessible(true);
				f.set(a, playlist);
			}
	}

	private static Object get(Activity a, Class<?> type) throws Exception {
		// The declared type must match exactly. A field holding null is skipped, and null is
		// returned if none holds a value.
		for (Field f : a.getClass().getDeclaredFields())
			if (f.getType() == type) {
				f.setAccessible(true);
				if (f.get(a) != null)
					return f.get(a);
			}
		return null;
	}

	private static ListView list(Activity a) {
		return a.findViewById(android.R.id.list);
	}

	/** Long-presses a row: the screen builds its context menu, and the item of the group is chosen. */
	static void select(Activity a, int group, int row) {
		ContextMenuBuilder menu = new ContextMenuBuilder(a);
		// The row serves as both position and id in the menu info.
		a.onCreateContextMenu(menu, list(a), new AdapterContextMenuInfo(list(a).getChildAt(row), row, row));
		// The first item in the group is chosen; without one the test fails.
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			if (item.getGroupId() == group) {
				assertTrue(a.onContextItemSelected(item));
				return;
			}
		}
		fail("no context menu item of group " + group);
	}

	/** Chooses track info for the row and waits for the track-info dialog. */
	private Dialog trackInfo(Activity a, int row) throws Exception {
		select(a, 6, row);
		// The dialog must exist, carry title_text (which the progress dialog has not), and be
		// showing.
		await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.title_text) != null
				&& ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}

	private void await(BooleanSupplier done) throws InterruptedException {
		// Polls every 5 ms for up to 10 s, running the host each round so results posted to the
		// main thread are delivered.
		for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); Thread.sleep(5)) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			host.run(0);
		}
	}

	private static String text(Dialog dialog, int id) {
		TextView view = dialog.findViewById(id);
		// Every field read through here must also be visible, so a hidden field fails the test.
		assertEquals(View.VISIBLE, view.getVisibility());
		return view.getText().toString();
	}
}
