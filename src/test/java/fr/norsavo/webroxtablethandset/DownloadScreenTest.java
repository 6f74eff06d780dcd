/*
 * Drives the download screen under Robolectric against the local media server that setUp starts.
 * The tests check which media files a download fetches into the cache, how the clear dialog and
 * the storage spinner behave, and how the status text and the download button follow the cache.
 * Each test first seeds the cache with putCached or sets preferences, then calls start or builds
 * the activity by hand, and acts on a button. It then waits with await or a main-looper idle, so
 * posted work and background downloads finish before the asserts. cached maps a server path to the
 * cache file the app is expected to write.
 */
package fr.norsavo.webroxtablethandset;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;


import fr.norsavo.webroxtablethandset.billing.LessonLoader;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DownloadScreenTest {
	/**
	 * The nine level-1 SD paths: for each of three lessons a normal video, a slow video and an
	 * image. Only these paths, and no level-2 or later path, may be fetched or cleared.
	 */
	static final String[] LEVEL1 = {"/sd/l1-1.mp4", "/sd/l1-1-slow.mp4", "/sd/l1-1.png", "/sd/l1-2.mp4",
			"/sd/l1-2-slow.mp4", "/sd/l1-2.png", "/sd/l1-3.mp4", "/sd/l1-3-slow.mp4", "/sd/l1-3.png"};

	Context context = RuntimeEnvironment.getApplication();
	DownloadActivity activity;

	@Before
	public void setUp() throws Exception {
		// The exact-set and isEmpty asserts on TestSupport.requests need it to start each test
		// with no recorded requests.
		TestSupport.resetApp();
		TestSupport.startMediaServer();
	}

	static File cached(String path) {
		return new File(LessonLoader.getCacheDir(RuntimeEnvironment.getApplication()),
				LessonLoader.sha1("http://localhost:8765" + path));
	}

	/**
	 * Seeds the cache with a one-byte file per path and creates the cache directory first if
	 * needed. Only the file's existence matters, so the screen counts these paths as downloaded.
	 */
	static void putCached(String... paths) throws Exception {
		for (String p : paths) {
			cached(p).getParentFile().mkdirs();
			Files.write(cached(p).toPath(), new byte[] {1});
		}
	}

	void start() {
		// setup() runs create, start, resume and visible. Idling the main looper afterwards runs
		// whatever the screen posted, before the test reads any view.
		activity = Robolectric.buildActivity(DownloadActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
	}

	String status() {
		return ((TextView) activity.findViewById(R.id.statusText)).getText().toString();
	}

	Button button(int id) {
		return (Button) activity.findViewById(id);
	}

	/**
	 * Polls up to 500 times, 20 ms apart (about 10 s), idling the main looper each round so
	 * callbacks posted by background work are delivered. The final assert fails the test if the
	 * condition never became true.
	 */
	static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue(done.getAsBoolean());
	}

	/**
	 * The click must show a ProgressDialog at once. Its dismissal is the sign the whole download
	 * has ended.
	 */
	void downloadAndWait() throws InterruptedException {
		button(R.id.downloadButton).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof ProgressDialog && progress.isShowing());
		await(() -> !progress.isShowing());
	}

	// The screen lists the storage paths, selects the current one and says nothing is downloaded.
	@Test
	public void startsListingStorageAndNotDownloaded() {
		start();
		Spinner spinner = (Spinner) activity.findViewById(R.id.levelSpinner);
		String[] items = new String[spinner.getAdapter().getCount()];
		for (int i = 0; i < items.length; i++) items[i] = (String) spinner.getAdapter().getItem(i);
		// The spinner lists exactly the mounts LessonLoader reports, in the same order, and
		// preselects the default external storage path.
		assertArrayEquals(LessonLoader.getExternalMounts(), items);
		assertEquals(Environment.getExternalStorageDirectory().getPath(), spinner.getSelectedItem());
		assertEquals(context.getString(R.string.notAllDownloaded), status());
		assertTrue(button(R.id.downloadButton).isEnabled());
	}

	// Download fetches every level-1 SD file into the cache, nothing of the locked levels.
	@Test
	public void downloadFetchesLevelOneIntoCache() throws Exception {
		start();
		downloadAndWait();
		// Set equality proves both that every level-1 file was requested and that no other path,
		// such as one of a locked level, was.
		assertEquals(new HashSet<>(Arrays.asList(LEVEL1)), TestSupport.requests.keySet());
		for (String p : LEVEL1) {
			assertEquals(1, TestSupport.served(p));
			// Each cache file must equal, byte for byte, the stub under stubs/media at the same
			// path, and each path must have been served exactly once.
			assertArrayEquals(p, Files.readAllBytes(Paths.get("stubs/media" + p)), Files.readAllBytes(cached(p).toPath()));
		}
		assertEquals(context.getString(R.string.allDownloaded), status());
		assertFalse(button(R.id.downloadButton).isEnabled());
	}

	// With HD on the videos come from /hd/; files already cached are not fetched again.
	@Test
	public void hdDownloadFetchesHdVideosOnly() throws Exception {
		putCached(LEVEL1);
		// HD is stored as the string "1" under "HD" in the default preferences. commit writes it
		// before the screen starts and reads it.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString("HD", "1").commit();
		start();
		// Every SD file is cached, yet the status says not all downloaded: with HD on, the missing
		// HD videos count.
		assertEquals(context.getString(R.string.notAllDownloaded), status());
		downloadAndWait();
		Set<String> hd = new HashSet<>();
		// The expected requests are the six .mp4 paths moved from /sd/ to /hd/. The three PNGs are
		// already cached and must not be fetched again.
		for (String p : LEVEL1) if (p.endsWith(".mp4")) hd.add(p.replace("/sd/", "/hd/"));
		assertEquals(hd, TestSupport.requests.keySet());
		for (String p : hd) assertTrue(p, cached(p).exists());
		assertEquals(context.getString(R.string.allDownloaded), status());
		assertFalse(button(R.id.downloadButton).isEnabled());
	}

	// Clear asks first: cancel keeps the files, OK deletes the level-1 ones, says so, re-enables.
	@Test
	public void clearAsksThenDeletesLevelOneFiles() throws Exception {
		putCached(LEVEL1);
		// A cached level-2 file is the control: clearing must leave it in place.
		putCached("/sd/l2-1.mp4");
		start();
		assertEquals(context.getString(R.string.allDownloaded), status());
		assertFalse(button(R.id.downloadButton).isEnabled());

		button(R.id.clearButton).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(context.getString(R.string.clear_downloads_message), shadowOf(dialog).getMessage().toString());
		// Cancel must change nothing: every file stays and the download button stays disabled.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		for (String p : LEVEL1) assertTrue(p, cached(p).exists());
		assertFalse(button(R.id.downloadButton).isEnabled());

		button(R.id.clearButton).performClick();
		// OK this time. Idling lets the deletion, the toast and the status update run before the
		// checks.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		for (String p : LEVEL1) assertFalse(p, cached(p).exists());
		assertTrue(cached("/sd/l2-1.mp4").exists());
		assertEquals(context.getString(R.string.downloads_cleared), ShadowToast.getTextOfLatestToast());
		assertEquals(context.getString(R.string.notAllDownloaded), status());
		assertTrue(button(R.id.downloadButton).isEnabled());
	}

	// Without network the download says so and fetches nothing.
	@Test
	public void downloadWithoutNetworkShowsToast() {
		start();
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the screen see no connection. The click must then only
		// toast, fetch nothing and leave the button usable.
		shadowOf(cm).setActiveNetworkInfo(null);
		button(R.id.downloadButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(context.getString(R.string.networkUnavailable), ShadowToast.getTextOfLatestToast());
		assertTrue(TestSupport.requests.isEmpty());
		assertTrue(button(R.id.downloadButton).isEnabled());
	}

	// The spinner's choice of a storage path is stored and the files are checked there; a storage
	// with files missing enables the download again.
	@Test
	public void choosingStorageStoresItAndRechecks() throws Exception {
		putCached(LEVEL1);
		// A fresh, empty temp directory serves as a second storage that holds none of the files.
		File other = Files.createTempDirectory("storage").toFile();
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString("STORAGE", other.getPath()).commit();
		// Stopping before resume shows the status computed for the stored temp directory, which
		// holds nothing.
		ActivityController<DownloadActivity> screen = Robolectric.buildActivity(DownloadActivity.class).create().start();
		activity = screen.get();
		assertEquals(context.getString(R.string.notAllDownloaded), status());
		// Once the screen is visible, the spinner's selection overwrites STORAGE with the default
		// external storage path, where the files from putCached are found.
		screen.resume().visible();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Environment.getExternalStorageDirectory().getPath(), LessonLoader.getPreference(context, "STORAGE"));
		assertEquals(context.getString(R.string.allDownloaded), status());
		assertFalse(button(R.id.downloadButton).isEnabled());
		DownloadActivity.DownloadFragment fragment = (DownloadActivity.DownloadFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
		// The listener gets a list holding only the temp directory, so position 0 selects it. The
		// screen then rechecks there and finds the files missing.
		new StorageSelectionListener(fragment, Arrays.asList(other.getPath())).onItemSelected(null, null, 0, 0);
		assertEquals(context.getString(R.string.notAllDownloaded), status());
		assertTrue(button(R.id.downloadButton).isEnabled());
	}
}
