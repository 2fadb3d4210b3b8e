/*
 * Each test plays one thing a player does through GameRun's taps, drags and back key on a live
 * MainActivity. It then checks the static game state this leaves (Manager.m, ManagerData,
 * ManagerPlayers.mp, WCampaign.camp) or pixels of screen(). Private fields are read by reflection
 * through get. The render thread runs alongside the test, so any change to battle state is made
 * while holding CV.lock. Anything that takes real time is awaited with waitFor under a deadline.
 */
package com.cylavan.ClashOfCrowds.coc;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** One test for each thing a player does, played through MainActivity. */
public class JobsTest extends GameRun {

	/**
	 * Only the FLAG_KEEP_SCREEN_ON bit of the window's layout flags is tested; other flags are
	 * ignored.
	 */
	private boolean keptOn() {
		return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
	}

	/**
	 * Under CV.lock, empties the computer's army, stops it from choosing a unit, and moves a newly
	 * added human unit to index 0 at x 950. It then waits up to 3 s for the end-of-battle window.
	 */
	private void winBattle() throws InterruptedException {
		CV.lock.lock();
		try {
			ManagerPlayers.mp.units[1].clear();
			ManagerPlayers.mp.getComp().currentUnit = -1;
			final List<Unit> human = ManagerPlayers.mp.units[0];
			ManagerPlayers.mp.add(0, 0, 2);
			// add puts the new unit last, so it is taken from the end and reinserted at index 0,
			// where the test wants the army's front.
			final Unit front = human.remove(human.size() - 1);
			front.x = 950;
			human.add(0, front);
		} finally {
			CV.lock.unlock();
		}
		waitFor(() -> Manager.m.currentWindow == WManagerWindows.mw, 3000);
	}

	@Test
	public void start() {
		assertEquals(1920, CV.x);
		assertEquals(720, CV.yLine0);
		// The Manager view must be the first child of the content view, which is what screen()
		// draws.
		assertSame(Manager.m, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
		assertSame(WStartingPage.sp, Manager.m.currentWindow);
		assertNotNull(ManagerData.states);
		assertNotNull(ManagerData.ads);
		assertNotNull(activity.mInterstitialAd);
		final Bitmap b = screen();
		assertTrue(shows(b, Color.rgb(255, 180, 140), new Rect(0, 0, 1920, 270)));
		assertTrue(shows(b, Color.WHITE, new Rect(700, 330, 1200, 450)));
	}

	@Test
	public void settingsAreSavedAndReadBack() throws Exception {
		// On the starting page, 960,580 opens Settings. There the rows at 390, 580 and 770 change
		// colour, side and speed, giving 3, 1 and 22.
		tap(960, 580);
		assertSame(WSettings.get(), Manager.m.currentWindow);
		tap(960, 390);
		tap(960, 580);
		tap(960, 770);
		assertEquals(3, ManagerData.states.color);
		assertEquals(1, ManagerData.states.side);
		assertEquals(22, ManagerData.states.speed);
		assertTrue(shows(screen(), CV.colsPlayers[3].getColor(), new Rect(640, 324, 1280, 459)));
		tap(960, 958);
		assertSame(WStartingPage.sp, Manager.m.currentWindow);
		// Tearing the activity down and building a new one makes the values below come from
		// whatever the new activity loads.
		controller.pause().stop().destroy();
		startActivity();
		assertEquals(3, ManagerData.states.color);
		assertEquals(1, ManagerData.states.side);
		assertEquals(22, ManagerData.states.speed);
	}

	@Test
	public void helpScrollsAndGoesBack() throws Exception {
		tap(960, 770);
		assertSame(WHelp.get(), Manager.m.currentWindow);
		// Dragging from 600 up to 400 must lower the help offset by exactly those 200 pixels.
		final int y0 = get(WHelp.get(), "y");
		touch(MotionEvent.ACTION_DOWN, 960, 600);
		touch(MotionEvent.ACTION_MOVE, 960, 400);
		touch(MotionEvent.ACTION_UP, 960, 400);
		assertEquals(y0 - 200, (int) get(WHelp.get(), "y"));
		tap(300, 1010);
		assertSame(WStartingPage.sp, Manager.m.currentWindow);
	}

	@Test
	public void campaignMapSelectsAndStartsOnlyUnlockedLevels() throws Exception {
		tap(960, 390);
		final WCampaign camp = WCampaign.camp;
		assertSame(camp, Manager.m.currentWindow);
		assertTrue(shows(screen(), Color.rgb(70, 80, 70), new Rect(900, 500, 1100, 600)));
		final Rect[] markers = get(camp, "rects");
		// A tap 3 pixels off the marker's centre still selects it.
		tap(markers[5].centerX() + 3, markers[5].centerY() - 3);
		assertEquals(5, camp.selected);
		// Level 5 is locked, so the Start area shows no white text. A tap on Start then leaves the
		// map open and ManagerPlayers.mp untouched.
		assertFalse(shows(screen(), Color.WHITE, new Rect(1290, 950, 1910, 1070)));
		final ManagerPlayers before = ManagerPlayers.mp;
		tap(1600, 1010);
		assertTrue(camp.isVisible);
		assertSame(before, ManagerPlayers.mp);
		tap(markers[0].centerX(), markers[0].centerY());
		assertTrue(shows(screen(), Color.WHITE, new Rect(1290, 950, 1910, 1070)));
		tap(300, 1010);
		assertSame(WStartingPage.sp, Manager.m.currentWindow);
	}

	@Test
	public void battleRuns() throws Exception {
		startBattle();
		assertFalse(WCampaign.camp.isVisible);
		final ManagerPlayers mp = ManagerPlayers.mp;
		// Level 1's computer plays colour 4 with taxes of 1.4.
		assertEquals(4, mp.getComp().idColor);
		assertEquals(1.4, mp.getComp().taxes, 1e-9);
		// Waits up to 10 s until the human has had income, holds more than 10000, and the computer
		// has put out a unit.
		waitFor(() -> mp.getHuman().lastIncome > 0 && mp.getHuman().money > 10000 && !mp.units[1].isEmpty(), 10000);
		CV.lock.lock();
		try {
			// The computer's first unit has moved below 999.
			assertTrue(mp.units[1].get(0).x < 999);
			// Held as a touch holds it: the render thread waits, and the screen keeps a whole frame.
			Thread.sleep(200);
			assertTrue(shows(screen(), Color.WHITE, new Rect(0, 1000, 300, 1080)));
		} finally {
			CV.lock.unlock();
		}
	}

	@Test
	public void unitChoiceSetsDensityAndCostsFall() throws Exception {
		startBattle();
		final Player human = ManagerPlayers.mp.getHuman();
		// 1079,60 opens a unit cell, and 1799,60 applies it. After a drag from 300 down to 400 the
		// first Apply leaves no unit chosen.
		tap(1079, 60);
		touch(MotionEvent.ACTION_DOWN, 1000, 300);
		touch(MotionEvent.ACTION_MOVE, 1000, 400);
		touch(MotionEvent.ACTION_UP, 1000, 400);
		assertEquals(-1, human.currentUnit);
		tap(1799, 60);
		assertEquals(0, human.currentUnit);
		// The second Apply chooses unit 0 at density (265/364)^2.5, which is 0.728^2.5, about
		// 0.452.
		assertEquals(Math.pow(265 / 364.0, 2.5), human.currentDensity, 1e-3);
		// While units of that kind come out, the cost of the current unit falls below 180.
		waitFor(() -> human.currentUnitCosts < 180 && human.nUnits[0] > 0, 5000);
		// A cell picked but not applied does not carry over into the next battle's Apply.
		tap(1319, 60);
		tap(120, 60);
		tap(960, 770);
		startBattle();
		CV.lock.lock();
		// Money is set under CV.lock so no frame of the render thread runs in between.
		ManagerPlayers.mp.getHuman().money = 25000;
		CV.lock.unlock();
		tap(1799, 60);
		assertFalse(ManagerPlayers.mp.getHuman().wheelUsed);
	}

	@Test
	public void wheelIsBoughtOnceAndDestroys() throws Exception {
		startBattle();
		final ManagerPlayers mp = ManagerPlayers.mp;
		final Unit target;
		// Under the lock the computer stops sending units, the human gets 25000, and the only
		// enemy left is one unit at x 300.
		CV.lock.lock();
		try {
			mp.getComp().currentUnit = -1;
			mp.getHuman().money = 25000;
			mp.add(1, 2, 4);
			target = mp.units[1].get(mp.units[1].size() - 1);
			target.x = 300;
			mp.units[1].clear();
			mp.units[1].add(target);
		} finally {
			CV.lock.unlock();
		}
		tap(839, 60);
		tap(1799, 60);
		assertTrue(mp.getHuman().wheelUsed);
		// The wheel costs 20000, so 25000 drops to 5000, below the 6000 checked.
		assertTrue(mp.getHuman().money < 25000 - 19000);
		waitFor(() -> !mp.units[1].contains(target), 8000);
	}

	@Test
	public void gameMenuPausesAndResumes() throws Exception {
		startBattle();
		// 120,60 opens the game menu, which rests the Manager. tickCount is sampled after 200 ms,
		// and resuming with 960,390 must change it within 2 s.
		tap(120, 60);
		assertSame(WGameMenu.get(), Manager.m.currentWindow);
		assertTrue(Manager.m.isResting);
		Thread.sleep(200);
		final int paused = get(ManagerPlayers.mp, "tickCount");
		tap(960, 390);
		assertFalse(Manager.m.currentWindow.isVisible);
		waitFor(() -> paused != (int) getQuietly(ManagerPlayers.mp, "tickCount"), 2000);
		back();
		assertSame(WGameMenu.get(), Manager.m.currentWindow);
		tap(960, 580);
		assertSame(WHelp.get(), Manager.m.currentWindow);
		back();
		assertSame(WGameMenu.get(), Manager.m.currentWindow);
		// Back on the menu, and then pausing the activity, both leave the menu open and the
		// Manager resting.
		back();
		controller.pause();
		assertSame(WGameMenu.get(), Manager.m.currentWindow);
		assertTrue(Manager.m.isResting);
		tap(960, 770);
		assertSame(WStartingPage.sp, Manager.m.currentWindow);
	}

	@Test
	public void gameEndShowsStatisticsAndUnlocks() throws Exception {
		startBattle();
		winBattle();
		// Index 4 of the end window's texts holds the result headline.
		assertEquals("Victory!", ((String[]) get(WManagerWindows.mw, "strs"))[4]);
		assertEquals(1, ManagerData.states.level);
		assertEquals(1, WCampaign.camp.selected);
		touch(MotionEvent.ACTION_DOWN, 300, 500);
		touch(MotionEvent.ACTION_MOVE, 1800, 300);
		// Dragging past the right edge clamps the graph cursor at the last territory sample.
		assertEquals(((List<?>) get(WManagerWindows.mw, "territoryHuman")).size() - 1, (int) get(WManagerWindows.mw, "verticalIndex"));
		tap(721, 1000);
		// 721,1000 shows the territory graph in the human's colour 2.
		assertTrue(shows(screen(), CV.colsPlayers[2].getColor(), new Rect(30, 100, 1885, 915)));
		tap(1194, 1000);
		final String[][] numbers = get(WManagerWindows.mw, "strsNumbers");
		// 1194,1000 shows the numbers table. Row 1 is the human, row 2 the computer, and column 0
		// counts unit 0.
		assertEquals("" + ManagerPlayers.mp.getHuman().nUnits[0], numbers[1][0]);
		assertEquals("" + ManagerPlayers.mp.getComp().nUnits[0], numbers[2][0]);
	}

	@Test
	public void loadingScreenCountsAndShowsTheAdvertisement() throws Exception {
		startBattle();
		winBattle();
		tap(1667, 1000);
		final WLoadingScreen loading = WLoadingScreen.get();
		assertSame(loading, Manager.m.currentWindow);
		// The advertisement is forced visible so that its close button can be tested.
		final Advertisement ad = get(loading, "ads");
		ad.isVisible = true;
		// Waits up to 15 s for the count to reach 100 and its thread to end. The loading screen
		// stays while the advertisement is shown.
		waitFor(JobsTest::loadingDone, 15000);
		assertSame(loading, Manager.m.currentWindow);
		tap(1190, 857);
		assertFalse(ad.isVisible);
		assertSame(WCampaign.camp, Manager.m.currentWindow);
		// Closing the advertisement at 1190,857 opens the store page of the advertised package.
		final Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals("market://details?id=" + ManagerData.ads.packageName, store.getDataString());
	}

	/**
	 * Checked reflection exceptions become AssertionErrors, since the BooleanSupplier lambdas of
	 * waitFor cannot throw them.
	 */
	private static Object getQuietly(Object o, String name) {
		try {
			return get(o, name);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** The loading screen's count has reached 100% and its thread has ended. */
	private static boolean loadingDone() {
		return (int) getQuietly(WLoadingScreen.get(), "time") >= 100 && !(boolean) getQuietly(WLoadingScreen.get(), "running");
	}

	@Test
	public void advertisementDataIsFetchedSavedAndReadBack() throws Exception {
		final AtomicReference<String> request = new AtomicReference<>();
		// The server listens on the loopback port the game connects to. It serves one connection,
		// reads the request in a single read of up to 200 bytes, and answers with three texts,
		// three colours and a package.
		try (ServerSocket server = new ServerSocket(10467, 5, InetAddress.getLoopbackAddress())) {
			new Thread(() -> {
				try (Socket s = server.accept()) {
					final InputStream in = s.getInputStream();
					final byte[] buf = new byte[200];
					request.set(new String(buf, 0, in.read(buf), StandardCharsets.UTF_8));
					s.getOutputStream().write("3#Hi#Close#Shop#-1#-256#-16711681#com.example.shop".getBytes(StandardCharsets.UTF_8));
				} catch (Exception e) {
					// A failure stores its text in place of the request, so the assertion below
					// prints it.
					request.set(e.toString());
				}
			}).start();
			// Only a fresh activity fetches advertisement data. The wait ends once the package
			// name from the answer is in place.
			controller.pause().stop().destroy();
			startActivity();
			waitFor(() -> "com.example.shop".equals(ManagerData.ads.packageName), 5000);
		}
		assertTrue(request.get(), request.get().endsWith("&22 2 0 0 20"));
		assertArrayEquals(new String[]{"Hi", "Close", "Shop"}, ManagerData.ads.strs);
		assertEquals(-256, ManagerData.ads.colors[1]);
		// The server is closed by now, so the values after this restart must come from what the
		// game saved.
		controller.pause().stop().destroy();
		startActivity();
		assertEquals("com.example.shop", ManagerData.ads.packageName);
		assertEquals("Shop", ManagerData.ads.strs[2]);
	}

	/** An interstitial that has loaded, as the ad SDK would hand it over. */
	private static class LoadedAd extends InterstitialAd {
		int loads, shows;

		LoadedAd() {
			// No Context is passed; the overrides below only count calls, and isLoaded always
			// reports true.
			super(null);
		}

		@Override
		public void loadAd(AdRequest request) {
			loads++;
		}

		@Override
		public boolean isLoaded() {
			return true;
		}

		@Override
		public void show() {
			shows++;
		}
	}

	@Test
	public void interstitialIsRequestedAgainAfterCloseAndShownWhenLoaded() throws Exception {
		// The activity's listener is read from the ad object before that ad is replaced, so
		// onAdClosed runs the game's own handler against LoadedAd.
		final AdListener listener = get(activity.mInterstitialAd, "adListener");
		final LoadedAd ad = new LoadedAd();
		activity.mInterstitialAd = ad;
		listener.onAdClosed();
		// Closing an interstitial requests a new one exactly once.
		assertEquals(1, ad.loads);
		WCampaign.get();
		// Steps of the loading screen run on the test thread, at most 20, until the loaded ad has
		// been shown.
		for (int i = 0; i < 20 && ad.shows == 0; i++) {
			WLoadingScreen.get().run(false);
		}
		assertEquals(1, ad.shows);
		// Lets the loading count finish before the test ends.
		waitFor(JobsTest::loadingDone, 15000);
		Thread.sleep(200);
	}

	@Test
	public void exitFinishes() {
		// Exit on the starting page finishes the activity. So does the back key on the starting
		// page of a new activity.
		tap(960, 958);
		assertTrue(activity.isFinishing());
		startActivity();
		back();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void dataFilesAreListedAndDeleted() {
		controller.pause();
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		final PrintStream stdout = System.out;
		// showFiles prints to System.out, so output is captured here and stdout is restored in
		// finally even if it throws.
		System.setOut(new PrintStream(out));
		try {
			ManagerData.showFiles();
		} finally {
			System.setOut(stdout);
		}
		assertTrue(out.toString().contains("Ads.bin"));
		assertTrue(out.toString().contains("States.bin"));
		ManagerData.deleteAll();
		assertFalse(new File(activity.getFilesDir(), "Ads.bin").exists());
		assertFalse(new File(activity.getFilesDir(), "States.bin").exists());
	}

	@Test
	public void screenIsKeptOnOnlyDuringPlay() throws Exception {
		assertFalse(keptOn());
		// The screen is kept on during a battle, released when the game menu opens, and kept on
		// again on resume.
		startBattle();
		assertTrue(keptOn());
		tap(120, 60);
		assertFalse(keptOn());
		tap(960, 390);
		assertTrue(keptOn());
	}
}
