/*
 * Tests AudioCacheService by binding a fresh service per test and starting its jobs through
 * intents whose action, extra and broadcast names are built on P. A loopback HTTP server answers
 * by path: /missing gives 404, /slow sends 4096 bytes and then waits on release, /page is labelled
 * text/html, and any other path gets AUDIO in full. await drains the started services, handing
 * FileDownloader intents to the one downloader and AudioCacheSaver or AudioCacheLoader intents to
 * a new instance each. Tests check the broadcasts the shadow application records, the service's
 * getters and the files on disk. ShadowNetworkUtil.available decides whether the service sees a
 * network, and setUp sets it back to true.
 */
package com.pellelor.lagujkt48terbaru;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

/**
 * The cache service's jobs, driven through its intents and a bound client. Its FileDownloader runs
 * on its own worker thread, as on a device, so that a CANCEL can reach a running download.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AudioCacheTest.ShadowNetworkUtil.class)
public class AudioCacheTest {
	/**
	 * Prefix for every action, extra and broadcast name, as in P + "AudioCache.action.DOWNLOAD".
	 */
	private static final String P = "com.pellelor.lagujkt48terbaru.";
	/**
	 * 21 ASCII characters repeated 1000 times gives 21000 bytes, more than the 4096 the /slow
	 * answer sends first, so a cancelled slow download is always unfinished.
	 */
	private static final byte[] AUDIO = "ID3 not quite a track".repeat(1000).getBytes();

	/** The machine's network state, so that no test depends on the interfaces this machine has. */
	@Implements(NetworkUtil.class)
	public static class ShadowNetworkUtil {
		/**
		 * Static, so a value set by one test would carry into the next; setUp resets it to true
		 * before each test.
		 */
		static boolean available;

		@Implementation
		protected static boolean isAvailable() {
			return available;
		}
	}

	/**
	 * The Robolectric application, whose shadow records started services and sent broadcasts.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Bound to the loopback address on a free port, so each run gets its own server.
	 */
	private HttpServer server;
	/**
	 * The server's handlers run on these threads, so a /slow answer that blocks one thread does
	 * not hold up the others.
	 */
	private final ExecutorService pool = Executors.newCachedThreadPool();
	private String base;
	/**
	 * Written on a server thread and read on the test thread, hence volatile; it keeps the Accept
	 * header of the latest request.
	 */
	private volatile String accept;
	/**
	 * Holds the /slow handler until a test or tearDown counts it down; the handler gives up after
	 * 10 s on its own.
	 */
	private final CountDownLatch release = new CountDownLatch(1);
	/**
	 * One FileDownloader for the whole test, so a CANCEL delivered later reaches the same instance
	 * and its running download.
	 */
	private ServiceController<FileDownloader> downloader;
	/**
	 * Raised for each intent given to the downloader, so each onStartCommand call gets a new start
	 * id.
	 */
	private int startId;

	@Before
	public void setUp() throws IOException {
		ShadowNetworkUtil.available = true;
		// Port 0 lets the system choose a free port, and backlog 0 takes the system default.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.setExecutor(pool);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			accept = exchange.getRequestHeaders().getFirst("Accept");
			// Headers must be set before sendResponseHeaders; only /page paths are labelled
			// text/html, which refusesAnHtmlAnswer relies on.
			exchange.getResponseHeaders().set("Content-Type", path.startsWith("/page") ? "text/html; charset=utf-8" : "audio/mpeg");
			try (OutputStream out = exchange.getResponseBody()) {
				if (path.startsWith("/missing")) {
					// A length of -1 sends the 404 with no body.
					exchange.sendResponseHeaders(404, -1);
				} else if (path.startsWith("/slow")) {
					// Length 0 means a chunked answer of unknown size; the first 4096 bytes are
					// flushed so the service reaches DOWNLOADING while the rest waits on release.
					exchange.sendResponseHeaders(200, 0);
					out.write(AUDIO, 0, 4096);
					out.flush();
					release.await(10, TimeUnit.SECONDS);
					out.write(AUDIO);
				} else {
					// A fixed length of 21000 bytes, the whole of AUDIO.
					exchange.sendResponseHeaders(200, AUDIO.length);
					out.write(AUDIO);
				}
			} catch (IOException | InterruptedException e) {
				// the client went away
			}
		});
		server.start();
		// The URL the tests hand the service, e.g. base + "a.mp3".
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		// Only created here; its onStartCommand is called by await as intents for it are started.
		downloader = Robolectric.buildService(FileDownloader.class).create();
	}

	@After
	public void tearDown() {
		// Counting down first lets a blocked /slow handler end before the server stops and the
		// pool's threads are interrupted.
		release.countDown();
		server.stop(0);
		pool.shutdownNow();
		downloader.destroy();
	}

	/** A new service, as a bound client gets it. */
	private AudioCacheService bind() {
		// Created and then reached through onBind and ServiceBinder.getService, the route a bound
		// client takes.
		AudioCacheService created = Robolectric.buildService(AudioCacheService.class).create().get();
		return (AudioCacheService) ((ServiceBinder) created.onBind(new Intent(app, AudioCacheService.class))).getService();
	}

	private static void start(AudioCacheService service, String action, String extra, String value) {
		// Every call passes start id 1 and a single string extra.
		service.onStartCommand(new Intent(P + "AudioCache.action." + action).putExtra(P + "extra." + extra, value), 0, 1);
	}

	/** The host's part: runs the main looper and hands started intents to the services, until done (10 s at most). */
	private void await(BooleanSupplier done) throws InterruptedException {
		// Deadline: a condition not met within 10 seconds fails the test with "timed out".
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(getMainLooper()).idle();
			// Each delivery can post work or start further services, so the main looper is idled
			// after each one and the queue is read until it is empty.
			for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; shadowOf(getMainLooper()).idle()) {
				String type = intent.getComponent().getClassName();
				if (type.equals(FileDownloader.class.getName()))
					downloader.get().onStartCommand(intent, 0, ++startId);
				else {
					// Any class other than AudioCacheSaver and FileDownloader is taken as
					// AudioCacheLoader.
					Class<? extends IntentService> job = type.equals(AudioCacheSaver.class.getName()) ? AudioCacheSaver.class : AudioCacheLoader.class;
					Robolectric.buildIntentService(job, intent).create().handleIntent().destroy();
				}
			}
			if (done.getAsBoolean())
				return;
			assertTrue("timed out", System.currentTimeMillis() < end);
			// The short sleep gives the downloader's worker thread and the server time to move on
			// before the next pass.
			Thread.sleep(5);
		}
	}

	/** The service's broadcasts of the given name, in order. */
	private List<Intent> sent(String name) {
		// Matches the full broadcast action, so "DOWNLOADED" does not also pick up other names.
		return shadowOf(app).getBroadcastIntents().stream().filter(i -> (P + "AudioCache.broadcast." + name).equals(i.getAction()))
				.collect(Collectors.toList());
	}

	private List<String> statuses() {
		// The STATUS extra of each STATUS_CHANGE broadcast, in the order sent.
		return sent("STATUS_CHANGE").stream().map(i -> i.getStringExtra(P + "extra.STATUS")).collect(Collectors.toList());
	}

	private void download(AudioCacheService service, String uri) throws InterruptedException {
		start(service, "DOWNLOAD", "FROM_URI", uri);
		// Waits for either outcome, so a failing download ends the wait as well.
		await(() -> service.getStatus(uri) == CacheState.DOWNLOADED || service.getStatus(uri) == CacheState.ERROR);
	}

	@Test
	public void downloadsATrackIntoTheCache() throws Exception {
		AudioCacheService service = bind();
		String uri = base + "a.mp3";
		service.onStartCommand(new Intent(P + "AudioCache.action.DOWNLOAD").putExtra(P + "extra.FROM_URI", uri)
				.putExtra(P + "extra.AUTOPLAY", true), 0, 1);
		await(() -> !sent("DOWNLOADED").isEmpty());

		// A new download broadcasts exactly these three states, in this order.
		assertEquals(List.of("QUEUED", "DOWNLOADING", "DOWNLOADED"), statuses());
		assertEquals("audio/*", accept);
		String path = service.getPath(uri);
		// The file lives in the cache folder and keeps the URI's .mp3 ending.
		assertTrue(path.startsWith(service.getCacheFolder()) && path.endsWith(".mp3"));
		assertArrayEquals(AUDIO, Files.readAllBytes(new File(path).toPath()));
		// No file named path + ".part" is left once the download is done.
		assertFalse(new File(path + ".part").exists());
		assertTrue(service.isSaved(uri) && service.getItem(uri).isCached());
		assertEquals(path, sent("DOWNLOADING").get(0).getStringExtra(P + "extra.TO_PATH"));
		Intent done = sent("DOWNLOADED").get(0);
		assertEquals(uri, done.getStringExtra(P + "extra.FROM_URI"));
		assertEquals(path, done.getStringExtra(P + "extra.TO_PATH"));
		// The AUTOPLAY extra given to DOWNLOAD comes back on the DOWNLOADED broadcast.
		assertTrue(done.getBooleanExtra(P + "extra.AUTOPLAY", false));
	}

	@Test
	public void aCachedTrackIsNotDownloadedAgain() throws Exception {
		AudioCacheService service = bind();
		String uri = base + "a.mp3";
		download(service, uri);

		// A cached track makes download return true, start no service and broadcast
		// ALREADY_IN_CACHE with the third argument as AUTOPLAY.
		assertTrue(service.download(uri, false, true));
		assertNull(shadowOf(app).peekNextStartedService());
		assertEquals(CacheState.READY, service.getStatus(uri));
		Intent already = sent("ALREADY_IN_CACHE").get(0);
		assertEquals(service.getPath(uri), already.getStringExtra(P + "extra.TO_PATH"));
		assertTrue(already.getBooleanExtra(P + "extra.AUTOPLAY", false));

		// overwrite, or a cached file that is gone, downloads it again
		assertTrue(service.download(uri, true, false));
		await(() -> service.getStatus(uri) == CacheState.DOWNLOADED);
		assertTrue(new File(service.getPath(uri)).delete());
		assertTrue(service.download(uri, false, false));
		await(() -> service.getStatus(uri) == CacheState.DOWNLOADED);
		assertTrue(new File(service.getPath(uri)).exists());
		assertEquals(1, sent("ALREADY_IN_CACHE").size());
		// Three downloads in all: the first, the one with the second argument true, and the one
		// after the file was deleted.
		assertEquals(3, sent("DOWNLOADED").size());
	}

	@Test
	public void cancelsARunningDownload() throws Exception {
		AudioCacheService service = bind();
		String uri = base + "slow.mp3";
		start(service, "DOWNLOAD", "FROM_URI", uri);
		// The /slow answer reaches DOWNLOADING after its first 4096 bytes and then stalls.
		await(() -> service.getStatus(uri) == CacheState.DOWNLOADING);

		service.cancelDownload(uri);
		// The CANCEL started by cancelDownload is delivered to the same downloader before the
		// server is let go.
		await(() -> shadowOf(app).peekNextStartedService() == null);
		release.countDown();
		await(() -> service.getStatus(uri) == CacheState.CANCELLED);

		String path = service.getPath(uri);
		// Neither the finished file nor its .part file is left after a cancel.
		assertFalse(new File(path).exists() || new File(path + ".part").exists());
		assertFalse(service.isSaved(uri));
		assertTrue(sent("DOWNLOADED").isEmpty());
		// only a running download is cancelled
		service.cancelDownload(uri);
		// Once nothing is downloading, cancelDownload starts no service.
		assertNull(shadowOf(app).peekNextStartedService());
	}

	@Test
	public void deletesACachedTrack() throws Exception {
		AudioCacheService service = bind();
		String uri = base + "a.mp3";
		download(service, uri);
		String path = service.getPath(uri);

		start(service, "DELETE", "FROM_URI", uri);
		await(() -> !sent("DELETED").isEmpty());

		assertFalse(new File(path).exists());
		assertFalse(service.isSaved(uri));
		// After DELETE the track is no longer saved, and its status goes back to READY.
		assertEquals(CacheState.READY, service.getStatus(uri));
		assertEquals(path, sent("DELETED").get(0).getStringExtra(P + "extra.TO_PATH"));
	}

	@Test
	public void refusesAnHtmlAnswer() throws Exception {
		AudioCacheService service = bind();
		String uri = base + "page.mp3";
		download(service, uri);

		assertEquals(CacheState.ERROR, service.getStatus(uri));
		assertFalse(service.isSaved(uri));
		assertFalse(new File(service.getPath(uri)).exists());
		// The error message names the refused content type.
		assertTrue(sent("ERROR").get(0).getStringExtra(P + "extra.ERROR_MESSAGE").contains("text/html"));
		assertTrue(sent("DOWNLOADED").isEmpty());
	}

	@Test
	public void savesTheMapAndLoadsItOnANewService() throws Exception {
		AudioCacheService service = bind();
		String uri = base + "a.mp3";
		download(service, uri);
		start(service, "SAVE_CACHE", "FILENAME", "saved.dat");
		await(() -> !sent("SAVED").isEmpty());
		assertEquals("saved.dat", sent("SAVED").get(0).getStringExtra(P + "extra.FILENAME"));
		String path = service.getPath(uri);
		// The first service is destroyed before a second one is bound, so only the saved file
		// links them.
		service.onDestroy();

		AudioCacheService again = bind();
		// A new service starts with an empty map until LOAD_CACHE runs.
		assertFalse(again.contains(uri));
		start(again, "LOAD_CACHE", "FILENAME", "saved.dat");
		await(() -> !sent("LOADED").isEmpty());
		assertTrue(again.isSaved(uri));
		assertEquals(path, again.getPath(uri));
		// Tracks in a loaded map come back as DOWNLOADED, with the paths they had when saved.
		assertEquals(CacheState.DOWNLOADED, again.getStatus(uri));
		// the loaded map's changes are broadcast too
		assertTrue(again.download(uri, false, false));
		assertEquals("READY", statuses().get(statuses().size() - 1));
	}

	@Test
	public void requestLoadSavesTheCurrentFileBeforeSwitching() throws Exception {
		AudioCacheService service = bind();
		String uri = base + "a.mp3";
		// On a fresh service the first requestLoad loads directly, with no save first.
		service.requestLoad("first.dat");
		await(() -> sent("LOADED").size() == 1);
		download(service, uri);

		service.requestLoad("first.dat");
		// Asking for the file already in use starts nothing.
		assertNull(shadowOf(app).peekNextStartedService());
		service.requestLoad("second.dat");
		await(() -> sent("LOADED").size() == 2);
		// Switching to second.dat saved first.dat first, which is why the track comes back when
		// first.dat is loaded again below.
		assertEquals("first.dat", sent("SAVED").get(0).getStringExtra(P + "extra.FILENAME"));
		assertEquals("second.dat", sent("LOADED").get(1).getStringExtra(P + "extra.FILENAME"));
		assertFalse(service.contains(uri));

		service.requestLoad("first.dat");
		await(() -> sent("LOADED").size() == 3);
		assertEquals("second.dat", sent("SAVED").get(1).getStringExtra(P + "extra.FILENAME"));
		assertTrue(service.isSaved(uri));
	}

	@Test
	public void downloadErrors() throws Exception {
		AudioCacheService service = bind();
		String uri = base + "missing.mp3";
		download(service, uri);
		assertEquals(CacheState.ERROR, service.getStatus(uri));
		// The HTTP status code appears in the error message.
		assertTrue(sent("ERROR").get(0).getStringExtra(P + "extra.ERROR_MESSAGE").contains("404"));

		// An empty URI is refused at once.
		assertFalse(service.download("", false, false));
		ShadowNetworkUtil.available = false;
		String other = base + "a.mp3";
		assertFalse(service.download(other, false, false));
		// With no network the request is refused before anything is queued, and the status stays
		// NONE.
		assertEquals(CacheState.NONE, service.getStatus(other));
		assertNull(shadowOf(app).peekNextStartedService());
	}

	@Test
	public void deleteErrors() throws Exception {
		AudioCacheService service = bind();
		String uri = base + "a.mp3";
		// A track that was never cached cannot be deleted.
		assertFalse(service.deleteAudio(uri));
		download(service, uri);
		ShadowNetworkUtil.available = false;
		// With no network deleteAudio returns false even for a cached track.
		assertFalse(service.deleteAudio(uri));
		ShadowNetworkUtil.available = true;

		// a file that cannot be deleted (a folder with a file in it) stays cached
		File folder = new File(service.getCacheFolder(), "folder");
		// A folder with a file inside cannot be removed by File.delete, so the service's delete
		// fails.
		assertTrue(new File(folder, "inside").mkdirs());
		service.setPath(uri, folder.getPath());
		assertTrue(service.deleteAudio(uri));
		await(() -> !sent("ERROR").isEmpty());
		// The error broadcast names the path that could not be deleted in its FILE extra.
		assertEquals(folder.getPath(), sent("ERROR").get(0).getStringExtra(P + "extra.FILE"));
		assertTrue(service.isSaved(uri));

		// a file already gone is only marked not cached
		service.setPath(uri, folder.getPath() + ".gone");
		assertTrue(service.deleteAudio(uri));
		assertFalse(service.isSaved(uri));
		assertEquals(CacheState.READY, service.getStatus(uri));
		// A pass of await that delivers any started intent before checking that no DELETED was
		// sent.
		await(() -> true);
		assertTrue(sent("DELETED").isEmpty());
	}

	@Test
	public void saveAndLoadErrors() throws Exception {
		AudioCacheService service = bind();
		String uri = base + "a.mp3";
		download(service, uri);
		try (OutputStream out = new FileOutputStream(new File(app.getFilesDir(), "broken.dat"))) {
			// Malformed JSON: the load fails with ERROR and the map already in memory is kept.
			out.write("{not json".getBytes());
		}
		start(service, "LOAD_CACHE", "FILENAME", "broken.dat");
		await(() -> sent("ERROR").size() == 1);
		assertTrue(service.isSaved(uri));

		// A name inside a folder that does not exist makes the save fail.
		start(service, "SAVE_CACHE", "FILENAME", "no/such.dat");
		await(() -> sent("ERROR").size() == 2);
		// An empty name saves under the default file name checked below.
		start(service, "SAVE_CACHE", "FILENAME", "");
		await(() -> sent("SAVED").size() == 1);
		assertTrue(new File(app.getFilesDir(), "com.pellelor.lagujkt48terbaru_cache.dat").exists());
	}
}
