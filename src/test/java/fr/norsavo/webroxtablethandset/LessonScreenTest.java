/*
 * Exercises the lesson details screen: a DetailsActivity opened on level index 0 at a chosen
 * lesson. Its LockableViewPager pages each hold tabs, a zoomable image and a video view, fed by
 * the local media server. open builds the activity and stores the pager, its adapter, the current
 * page and its video view in fields that every helper reads, so open must run first, and a second
 * open replaces them all. Downloads finish later, so tests poll with waitFor and compare served
 * counts and cache files to tell a download from a cache hit. touch builds raw MotionEvents for
 * taps, pinches, drags and the pager probe.
 */
package fr.norsavo.webroxtablethandset;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Matrix;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import fr.norsavo.webroxtablethandset.billing.LessonLoader;
import fr.norsavo.webroxtablethandset.controls.LockableViewPager;
import fr.norsavo.webroxtablethandset.controls.MyVideoView;
import fr.norsavo.webroxtablethandset.controls.TouchImageView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TestSupport.RealTabHost.class, TestSupport.RealTabSpec.class})
public class LessonScreenTest {
	ActivityController<DetailsActivity> ac;
	DetailsActivity a;
	LockableViewPager pager;
	VideoPagerAdapter adapter;
	View page;
	MyVideoView video;

	@Before
	public void setUp() throws Exception {
		TestSupport.resetApp();
		TestSupport.startMediaServer();
	}

	void open(int position) {
		// Index 0 is the level that MainMenuTest opens as "Level 1", and position counts lessons
		// from 0, so open(1) shows the second lesson.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), DetailsActivity.class).putExtra("index", 0).putExtra("position", position);
		ac = Robolectric.buildActivity(DetailsActivity.class, i).setup();
		a = ac.get();
		idle();
		pager = (LockableViewPager) a.findViewById(R.id.view_pager);
		adapter = (VideoPagerAdapter) pager.getAdapter();
		// currentView is the adapter's page for the current item, so page and video belong to the
		// lesson at position, not to a neighbour page also laid out.
		page = adapter.currentView;
		video = (MyVideoView) page.findViewById(R.id.videoView);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			idle();
			Thread.sleep(20);
		}
		assertTrue(done.getAsBoolean());
	}

	// Each page's tag is a map of the lesson's fields. The keys read here are "image", "video",
	// "videoSlow" and "videoHD", and their values are full URLs.
	String url(String key) {
		return (String) ((Map<?, ?>) page.getTag()).get(key);
	}

	// Takes the URL from the page's own map, so the name follows whichever URL the page uses, SD
	// or HD.
	static File cached(String url) {
		return new File(LessonLoader.getCacheDir(RuntimeEnvironment.getApplication()) + LessonLoader.sha1(url));
	}

	// The SD stub a downloaded file must equal byte for byte.
	static byte[] media(String name) throws Exception {
		return Files.readAllBytes(Paths.get("stubs/media/sd", name));
	}

	// Builds a MotionEvent from flat x,y pairs: two floats per pointer, ids 0 to n-1, pressure 1,
	// both times set to now. For example, touch(ACTION_MOVE, 100, y, 220, y) gives two pointers at
	// x 100 and x 220.
	static MotionEvent touch(int action, float... xy) {
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] pp = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] pc = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			pp[i] = new MotionEvent.PointerProperties();
			pp[i].id = i;
			pc[i] = new MotionEvent.PointerCoords();
			pc[i].x = xy[2 * i];
			pc[i].y = xy[2 * i + 1];
			pc[i].pressure = 1;
		}
		long t = SystemClock.uptimeMillis();
		return MotionEvent.obtain(t, t, action, n, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	// A down and an up at (10,10) with no move between them form a tap. Idling runs anything the
	// tap posted.
	static void tap(View v) {
		v.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 10));
		v.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 10, 10));
		idle();
	}

	// Probes whether paging is unlocked: the pager's result for a down tells whether it would take
	// the gesture. The cancel closes the gesture so the probe does not leave one open.
	boolean pagingOn() {
		boolean on = pager.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
		pager.onTouchEvent(touch(MotionEvent.ACTION_CANCEL, 100, 100));
		return on;
	}

	// Full screen means three things together: action bar hidden, details bar gone and paging
	// locked. Normal mode is the opposite of all three.
	void assertFullScreen(boolean full) {
		assertEquals(!full, a.getSupportActionBar().isShowing());
		assertEquals(full ? View.GONE : View.VISIBLE, a.findViewById(R.id.details_bar).getVisibility());
		assertEquals(!full, pagingOn());
	}

	// The image button starts the load. A drawable being set shows the image was decoded and
	// displayed, whether it came from the server or from the cache.
	TouchImageView downloadImage() throws Exception {
		page.findViewById(R.id.imageButton).performClick();
		TouchImageView img = (TouchImageView) page.findViewById(R.id.touchImage);
		waitFor(() -> img.getDrawable() != null);
		return img;
	}

	// The video tag becomes "File" once a local file is the video path. The test then calls the
	// prepared listener itself with a new MediaPlayer, since playing, seeking and full-screen taps
	// are checked only on a prepared video.
	void playAndPrepare() throws Exception {
		page.findViewById(R.id.playVideoButton).performClick();
		waitFor(() -> "File".equals(video.getTag()));
		shadowOf(video).getOnPreparedListener().onPrepared(new MediaPlayer());
		idle();
	}

	// Job: the pager shows the level's lessons, their titles in the tab strip, at the chosen one.
	@Test
	public void pagerShowsLevelLessonsWithTitlesInTabStrip() {
		open(1);
		// Position 1 of three lessons shows the second one, and the page's title must match that
		// lesson.
		assertEquals(3, adapter.getCount());
		assertEquals(1, pager.getCurrentItem());
		List<String> strip = new ArrayList<>();
		ViewGroup tabStrip = (ViewGroup) a.findViewById(R.id.pagerTabStrip);
		for (int i = 0; i < tabStrip.getChildCount(); i++)
			if (tabStrip.getChildAt(i) instanceof TextView)
				strip.add(((TextView) tabStrip.getChildAt(i)).getText().toString());
		assertEquals(Arrays.asList("Lesson 1: open chords", "Lesson 2: strumming patterns", "Lesson 3: first scale"), strip);
		assertEquals("Lesson 2: strumming patterns", ((TextView) page.findViewById(R.id.titleText)).getText().toString());
		DetailsFragment f = (DetailsFragment) a.getSupportFragmentManager().findFragmentById(android.R.id.content);
		// showLesson(2) on the fragment's lessonView must move the pager to the third lesson once
		// the looper has run.
		f.lessonView.showLesson(2);
		idle();
		assertEquals(2, pager.getCurrentItem());
	}

	// Job: the description tab shows the lesson's text.
	@Test
	public void descriptionTabShowsText() {
		open(1);
		((TabHost) page.findViewById(R.id.tabHost)).getTabWidget().getChildTabViewAt(1).performClick();
		idle();
		assertEquals(View.VISIBLE, page.findViewById(R.id.descriptionTab).getVisibility());
		assertEquals("Level 1, lesson 2: strumming patterns. Watch the video, then play along with the slow version.",
				((TextView) page.findViewById(R.id.descriptionText)).getText().toString());
	}

	// Job: the image (lesson 2 has only imageFR) downloads into the cache and shows.
	@Test
	public void imageDownloadsIntoCacheAndShows() throws Exception {
		open(1);
		TouchImageView img = downloadImage();
		assertEquals(View.VISIBLE, img.getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.imageButton).getVisibility());
		// Reading the cache file through the page's "image" URL checks both the bytes and the
		// cache name. A served count of 1 rules out a second fetch.
		assertArrayEquals(media("l1-2.png"), Files.readAllBytes(cached(url("image")).toPath()));
		assertEquals(1, TestSupport.served("/sd/l1-2.png"));
	}

	// A downloaded image shows from the cache on the next opening, with no download.
	@Test
	public void cachedImageShowsOnNextOpening() throws Exception {
		open(1);
		downloadImage();
		// The second open builds a new activity. Its image must appear from the cache by itself,
		// with the served count still at 1.
		open(1);
		TouchImageView img = (TouchImageView) page.findViewById(R.id.touchImage);
		waitFor(() -> img.getDrawable() != null);
		assertEquals(View.GONE, page.findViewById(R.id.imageButton).getVisibility());
		assertEquals(1, TestSupport.served("/sd/l1-2.png"));
	}

	// A cached image that does not decode is deleted: the image button fetches the image again, and
	// a page that finds one on opening drops it.
	@Test
	public void undecodableCachedImageIsDroppedAndFetchedAgain() throws Exception {
		// Robolectric is told to reject invalid image data, so the "broken" bytes fail to decode.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		open(1);
		File f = cached(url("image"));
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), "broken".getBytes());
		// The click must not show the broken cached bytes: afterwards the file is expected gone
		// and the image fetched exactly once.
		downloadImage();
		assertFalse(f.exists());
		assertEquals(1, TestSupport.served("/sd/l1-2.png"));
		// The broken bytes are written back and the screen reopened: the page must remove the file
		// on opening, polled with waitFor for up to about 10 s.
		Files.write(f.toPath(), "broken".getBytes());
		open(1);
		waitFor(() -> !f.exists());
	}

	// On Wi-Fi the image downloads by itself.
	@Test
	public void wifiDownloadsImageByItself() throws Exception {
		ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		// A connected Wi-Fi NetworkInfo, set both as the Wi-Fi network and as the active one, is
		// the state in which pages load their image without a click.
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		shadowOf(cm).setActiveNetworkInfo(wifi);
		open(1);
		// Every laid-out page with an image view is waited on, since the pager also holds
		// neighbour pages. Lesson 2's image must still be served only once.
		for (int i = 0; i < pager.getChildCount(); i++) {
			TouchImageView img = (TouchImageView) pager.getChildAt(i).findViewById(R.id.touchImage);
			if (img != null)
				waitFor(() -> img.getDrawable() != null);
		}
		assertEquals(1, TestSupport.served("/sd/l1-2.png"));
	}

	// Job: pinch zooms the image and drag moves it, never out of the view.
	@Test
	public void pinchAndDragMoveImageInsideView() throws Exception {
		open(1);
		TouchImageView img = downloadImage();
		// Letting 100 ms pass gives the view its size and fitted image, so the scale read next is
		// the fitted one.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		float[] m = new float[9];
		img.getImageMatrix().getValues(m);
		float fit = m[Matrix.MSCALE_X];
		assertTrue(img.getWidth() > 0 && fit > 0);
		float y = img.getHeight() / 2f;
		// Two fingers start 40 px apart at x 140 and 180 and spread to 100 and 220, which is 120
		// px apart, so the scale must grow past the fitted value.
		img.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 140, y));
		img.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_2_DOWN, 140, y, 180, y));
		img.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 100, y, 220, y));
		img.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_2_UP, 100, y, 220, y));
		img.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 100, y));
		img.getImageMatrix().getValues(m);
		float scale = m[Matrix.MSCALE_X];
		assertTrue(scale > fit);
		float y0 = m[Matrix.MTRANS_Y];
		// A one-finger drag 10 px up must move the translation by exactly 10 px up, unclamped.
		img.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 150, y));
		img.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 150, y - 10));
		img.getImageMatrix().getValues(m);
		assertEquals(y0 - 10, m[Matrix.MTRANS_Y], 0.01);
		// A 5000 px drag would carry the image off the view, so the translation must stop where
		// the image's bottom edge meets the view's: height minus scale times intrinsic height. For
		// example, a view 800 high at scale 2 with an image 600 high stops at -400.
		img.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 150, y - 5000));
		img.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 150, y - 5000));
		img.getImageMatrix().getValues(m);
		assertEquals(img.getHeight() - scale * img.getDrawable().getIntrinsicHeight(), m[Matrix.MTRANS_Y], 0.01);
		// a pinch begun at the screen's edge and ended leaves one-finger drags working
		img.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 2, y));
		img.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_2_DOWN, 2, y, 180, y));
		img.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_2_UP, 2, y, 180, y));
		img.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 2, y));
		// The next 10 px downward drag must move the image from its clamped position. This shows
		// the edge pinch left no pointer stuck.
		img.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 150, y));
		img.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 150, y + 10));
		img.getImageMatrix().getValues(m);
		assertEquals(img.getHeight() - scale * img.getDrawable().getIntrinsicHeight() + 10, m[Matrix.MTRANS_Y], 0.01);
		// Zooming and dragging must not have switched the screen to full screen.
		assertFullScreen(false);
	}

	// Job: play downloads the video into the cache, then plays the file; a second play uses the cache.
	@Test
	public void playDownloadsVideoThenPlaysCachedFile() throws Exception {
		open(1);
		View play = page.findViewById(R.id.playVideoButton);
		play.performClick();
		waitFor(() -> "File".equals(video.getTag()));
		File f = cached(url("video"));
		assertEquals(f.getAbsolutePath(), shadowOf(video).getVideoPath());
		assertArrayEquals(media("l1-2.mp4"), Files.readAllBytes(f.toPath()));
		// The tag is cleared and play clicked again. The cached file is used at once: "File" is
		// set right after the click without waiting, and the server count stays at 1.
		video.setTag(null);
		play.performClick();
		assertEquals("File", video.getTag());
		assertEquals(f.getAbsolutePath(), shadowOf(video).getVideoPath());
		assertEquals(1, TestSupport.served("/sd/l1-2.mp4"));
	}

	// Job: the slow video is downloaded and played the same way.
	@Test
	public void slowPlayDownloadsSlowVideoThenPlaysIt() throws Exception {
		open(1);
		page.findViewById(R.id.playSlowButton).performClick();
		waitFor(() -> "File".equals(video.getTag()));
		assertEquals(cached(url("videoSlow")).getAbsolutePath(), shadowOf(video).getVideoPath());
		assertEquals(1, TestSupport.served("/sd/l1-2-slow.mp4"));
		// The normal video must not be fetched along with the slow one.
		assertEquals(0, TestSupport.served("/sd/l1-2.mp4"));
	}

	// The HD setting plays the HD video.
	@Test
	public void hdSettingPlaysHdVideo() throws Exception {
		open(1);
		// HD is switched on after the screen has opened, yet the click must pick the "videoHD"
		// URL, so the choice is made at click time.
		LessonLoader.setHd(a, true);
		page.findViewById(R.id.playVideoButton).performClick();
		waitFor(() -> "File".equals(video.getTag()));
		assertEquals(cached(url("videoHD")).getAbsolutePath(), shadowOf(video).getVideoPath());
		assertEquals(0, TestSupport.served("/sd/l1-2.mp4"));
	}

	// Job: with no network and no cached file, a toast says so and nothing plays.
	@Test
	public void noNetworkNoCacheToasts() {
		// Offline is set before opening. The toast is checked right after the click with no idle,
		// and the play button must stay enabled.
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		open(1);
		page.findViewById(R.id.playVideoButton).performClick();
		assertEquals(a.getString(R.string.networkUnavailable), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(video).getVideoPath());
		assertTrue(page.findViewById(R.id.playVideoButton).isEnabled());
	}

	// A cancelled download leaves no file, plays nothing and gives the play buttons back.
	@Test
	public void cancelledDownloadLeavesNoFile() throws Exception {
		open(1);
		View play = page.findViewById(R.id.playVideoButton);
		View slow = page.findViewById(R.id.playSlowButton);
		play.performClick();
		// Both play buttons are disabled while the download runs. videoButton cancels it.
		assertFalse(play.isEnabled() || slow.isEnabled());
		page.findViewById(R.id.videoButton).performClick();
		// Both buttons being enabled again shows the cancel has finished. The partial file must
		// then be gone and no path set on the video.
		waitFor(() -> play.isEnabled() && slow.isEnabled());
		assertEquals(View.GONE, page.findViewById(R.id.videoButton).getVisibility());
		assertFalse(cached(url("video")).exists());
		assertNull(shadowOf(video).getVideoPath());
	}

	// Job: the controller's buttons seek (-5 s, +15 s) and pause/resume.
	@Test
	public void controllerButtonsSeekAndPause() throws Exception {
		open(1);
		playAndPrepare();
		assertTrue(video.isPlaying());
		// The controller's buttons are found through the root view of the view that getButton
		// returns.
		View panel = adapter.mediaController.getButton().getRootView();
		// From 20 s, ffwd gives 35 s (+15 s) and rew then gives 30 s (-5 s). The first pause click
		// stops the video and the second resumes it.
		video.seekTo(20000);
		panel.findViewById(R.id.mc_ffwd).performClick();
		assertEquals(35000, video.getCurrentPosition());
		panel.findViewById(R.id.mc_rew).performClick();
		assertEquals(30000, video.getCurrentPosition());
		panel.findViewById(R.id.mc_pause).performClick();
		assertFalse(video.isPlaying());
		panel.findViewById(R.id.mc_pause).performClick();
		assertTrue(video.isPlaying());
	}

	// Job: a tap on the video toggles full screen and back, once the video is prepared.
	@Test
	public void videoTapTogglesFullScreen() throws Exception {
		open(1);
		View frame = page.findViewById(R.id.videoFrame);
		// Before the video is prepared, a tap must leave the screen in normal mode.
		tap(frame);
		assertFullScreen(false);
		playAndPrepare();
		tap(frame);
		assertFullScreen(true);
		tap(frame);
		assertFullScreen(false);
	}

	// Job: a tap on the image toggles full screen and back.
	@Test
	public void imageTapTogglesFullScreen() throws Exception {
		open(1);
		TouchImageView img = downloadImage();
		// On the image, full screen also hides controlsLayout, and the second tap shows it again.
		tap(img);
		assertFullScreen(true);
		assertEquals(View.GONE, page.findViewById(R.id.controlsLayout).getVisibility());
		tap(img);
		assertFullScreen(false);
		assertEquals(View.VISIBLE, page.findViewById(R.id.controlsLayout).getVisibility());
	}

	// Job: leaving the screen stops the video that plays.
	@Test
	public void leavingScreenStopsVideo() throws Exception {
		open(1);
		playAndPrepare();
		// Pausing the activity must stop the video, not just pause it, as the shadow's STOP state
		// shows.
		ac.pause();
		assertFalse(video.isPlaying());
		assertEquals(ShadowVideoView.STOP, shadowOf(video).getCurrentVideoState());
	}
}
