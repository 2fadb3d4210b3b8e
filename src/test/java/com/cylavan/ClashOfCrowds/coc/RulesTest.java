/*
 * Tests the battle rules directly on the test thread, without the render thread. Each case builds
 * a fresh level-1 battle with battle(), places units with put(), and runs frames of calcAndDraw
 * into an offscreen canvas. The Fixed generator replaces ManagerPlayers.random, so every draw the
 * rules make is known in advance and outcomes are exact. Window and GUI checks send touches
 * straight to the game's windows instead of through the activity.
 */
package com.cylavan.ClashOfCrowds.coc;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Random;

import static org.junit.Assert.*;

/** The rules that the jobs rest on, frame by frame on the test thread. */
public class RulesTest extends GameRun {
	/**
	 * Frames need somewhere to draw; RGB_565 keeps this 1920x1080 canvas small, and nothing reads
	 * it back.
	 */
	private final Canvas canvas = new Canvas(Bitmap.createBitmap(1920, 1080, Bitmap.Config.RGB_565));
	private ManagerPlayers mp;

	/** Draws that always give the same numbers. */
	private static class Fixed extends Random {
		private final int i;
		private final double d;

		Fixed(int i, double d) {
			this.i = i;
			this.d = d;
		}

		@Override
		public int nextInt(int bound) {
			return Math.min(i, bound - 1);
		}

		@Override
		public double nextDouble() {
			return d;
		}

		@Override
		public synchronized double nextGaussian() {
			return d;
		}
	}

	/** A battle at level 1 with no units and none to come. */
	private ManagerPlayers battle(int sideHuman) {
		// Each battle replaces ManagerPlayers.mp and resets the statistics window. It stops the
		// computer from choosing units, fixes the draws at 0 and 0.99, and sets the xf entry for
		// dir[1] to 999.
		WCampaign.get().selected = 0;
		mp = ManagerPlayers.mp = new ManagerPlayers(sideHuman, 2, 4, 1.0);
		WManagerWindows.setNew();
		mp.getComp().currentUnit = -1;
		mp.random = new Fixed(0, 0.99);
		mp.xf[mp.dir[1]] = 999;
		return mp;
	}

	/** Adds a unit behind the others of its army. */
	private Unit put(int player, int id, int x) {
		// add appends, so the last unit of the army is the new one.
		mp.add(player, id, mp.players[player].idColor);
		final Unit u = mp.units[player].get(mp.units[player].size() - 1);
		u.x = x;
		return u;
	}

	private void frames(int n) {
		for (int i = 0; i < n; i++) {
			mp.calcAndDraw(canvas);
		}
	}

	/** A left and a right unit meet at this distance with this draw: the ids of those left standing. */
	private String meet(int idLeft, int idRight, int distance, int draw) {
		// The left unit stands at 500 and the right one distance further on. After one frame the
		// ids of all surviving units are listed, left army first.
		battle(0);
		put(0, idLeft, 500);
		put(1, idRight, 500 + distance);
		mp.random = new Fixed(draw, 0.99);
		frames(1);
		String ids = "";
		for (List<Unit> army : mp.units) {
			for (Unit u : army) ids += u.id;
		}
		return ids;
	}

	@Test
	public void fightingOddsAndReach() {
		// The pikeman is favoured against the axeman: it dies only when the draw is under 500 of 2000.
		assertEquals("1", meet(0, 1, 10, 499));
		assertEquals("0", meet(0, 1, 10, 500));
		// Two units of id 0 140 apart both survive one frame.
		assertEquals("0", meet(0, 0, 140, 0));
		// Units 0 and 2 both stand at 100 apart; at 80 only unit 2 does.
		assertEquals("02", meet(0, 2, 100, 0));
		assertEquals("2", meet(0, 2, 80, 0));
		// Units 2 and 1 both stand at 20 apart; at 10 only unit 1 does.
		assertEquals("21", meet(2, 1, 20, 0));
		assertEquals("1", meet(2, 1, 10, 0));
	}

	@Test
	public void wheelDestroysItsOwnRearAndTheEnemyAhead() {
		battle(0);
		final Unit front = put(0, 2, 400), near = put(0, 2, 350), far = put(0, 2, 250);
		mp.xf[mp.dir[0]] = 400;
		// Of the units at 400, 350 and 250, only the one at 350 is removed.
		mp.destroy(360, true, 0.1);
		assertEquals(List.of(front, far), mp.units[0]);

		battle(0);
		final Unit passed = put(1, 2, 520), upright = put(1, 0, 540), lowered = put(1, 0, 550), ahead = put(1, 2, 600);
		((UnitPikeman) lowered).pikeV = -1;
		mp.xf[mp.dir[0]] = 0;
		mp.xf[mp.dir[1]] = 520;
		// Of the enemy units, the ones at 520 and 550 are removed. The one at 550 has pikeV -1;
		// those at 540 and 600 remain.
		mp.destroy(530, true, 0.1);
		assertEquals(List.of(upright, ahead), mp.units[1]);
		assertFalse(mp.units[1].contains(passed));
	}

	@Test
	public void axeLandingHitsOneUnitBehindAFront() {
		battle(0);
		final Unit front = put(0, 0, 300), sword = put(0, 2, 205), rear = put(0, 0, 100);
		mp.xf[mp.dir[0]] = 300;
		mp.random = new Fixed(50, 0.99);
		// A draw of 50 hits nobody, but a draw of 0 at 200 removes the unit at 205.
		mp.axeLanding(200);
		assertEquals(3, mp.units[0].size());
		mp.random = new Fixed(0, 0.99);
		mp.axeLanding(200);
		assertFalse(mp.units[0].contains(sword));
		// Landings at 500 and 104 together leave only the front unit at 300.
		mp.axeLanding(500);
		mp.axeLanding(104);
		assertEquals(List.of(front), mp.units[0]);
	}

	@Test
	public void explosionKillsWithinItsRangeOnBothSides() {
		battle(0);
		put(0, 0, 530);
		put(0, 1, 470);
		final Unit leftOut = put(0, 0, 460);
		put(1, 2, 525);
		final Unit rightOut = put(1, 0, 540);
		// Units at 530, 470 and 525 are removed by the blast at 500, while those at 460 and 540
		// stay.
		mp.explode(500, 100);
		assertEquals(List.of(leftOut), mp.units[0]);
		assertEquals(List.of(rightOut), mp.units[1]);
		assertEquals(1 + 2 + 6, mp.deads.size());
	}

	/**
	 * Places the given (id, x) pairs in the human army, runs one frame, and reports whether the
	 * end window is showing.
	 */
	private boolean finishes(int... idAndX) {
		battle(0);
		for (int i = 0; i < idAndX.length; i += 2) {
			put(0, idAndX[i], idAndX[i + 1]);
		}
		frames(1);
		return Manager.m.currentWindow == WManagerWindows.mw;
	}

	@Test
	public void battleEndsWhenAnArmyReachesTheFarSide() throws Exception {
		// Unit 2 at 950 ends nothing alone, but does with unit 0 at 930. Adding unit 1 at 900
		// stops it again, and unit 2 at 985 ends the battle alone.
		assertFalse(finishes(2, 950));
		assertTrue(finishes(2, 950, 0, 930));
		assertFalse(finishes(2, 950, 1, 900, 0, 930));
		assertTrue(finishes(2, 985));
		assertEquals(1, ManagerData.states.level);

		// With the human on side 1, a computer unit at 950 ends the battle in defeat and leaves
		// the level at 1.
		battle(1);
		put(1, 0, 950);
		frames(1);
		assertSame(WManagerWindows.mw, Manager.m.currentWindow);
		assertEquals("Defeat!", ((String[]) get(WManagerWindows.mw, "strs"))[4]);
		assertEquals(1, ManagerData.states.level);
	}

	@Test
	public void playerIncomeCostsAndSpawns() {
		battle(0);
		final Player human = mp.getHuman();
		// Income comes once per 105 calcs: none after 104, then 1886 at the 105th from territory
		// 499.
		for (int i = 0; i < 104; i++) human.calc(canvas);
		assertEquals(0, human.lastIncome);
		human.calc(canvas);
		assertEquals(499, human.territory);
		assertEquals(1886, human.lastIncome);
		assertEquals(10000 + 1886, human.money);
		human.money = 200000;
		for (int i = 0; i < 105; i++) human.calc(canvas);
		// With 200000 in hand, the next income is 5838.
		assertEquals(5838, human.lastIncome);

		human.setCurrentUnit(1, 0.2);
		// (0.1 + 0.2/1.3333)^2.5 = 0.25^2.5, about 0.031.
		assertEquals(Math.pow(0.1 + 0.2 / 1.3333, 2.5), human.currentDensity, 1e-9);
		human.calc(canvas);
		assertEquals(179, human.currentUnitCosts);
		// The unit cost is 179 after one calc and 60 after 1400 more. A density of 0.005 clears
		// the choice to -1.
		for (int i = 0; i < 1400; i++) human.calc(canvas);
		assertEquals(60, human.currentUnitCosts);
		human.setCurrentUnit(1, 0.005);
		assertEquals(-1, human.currentUnit);

		human.setCurrentUnit(2, 1);
		mp.random = new Fixed(0, 0.5);
		human.money = 1000;
		// At density 1 with 1000, one unit comes out for 180. With 360, or at density 0.4, no
		// further unit comes out.
		human.setUnit();
		assertEquals(1, human.nUnits[2]);
		assertEquals(1000 - 180, human.money);
		assertEquals(1, mp.units[0].size());
		human.money = 360;
		human.setUnit();
		assertEquals(1, human.nUnits[2]);
		human.money = 1000;
		human.setCurrentUnit(2, 0.4);
		human.setUnit();
		assertEquals(1, human.nUnits[2]);

		human.money = 50000;
		// The wheel costs 20000, and a second purchase is refused without charge.
		assertTrue(human.setWheel());
		assertEquals(30000, human.money);
		assertFalse(human.setWheel());
		assertEquals(30000, human.money);
	}

	@Test
	public void computerDefendsAttacksAndRests() throws Exception {
		battle(0);
		final Computer comp = (Computer) mp.getComp();
		// With a human unit at 900, the computer goes to state 1 (unit 2, density 1), then 2 (unit
		// 1), then 3. After nMax more calcs it is back at 0.
		put(0, 1, 900);
		mp.xf[mp.dir[0]] = 900;
		comp.calc(canvas);
		assertEquals(1, (int) get(comp, "state"));
		assertEquals(2, comp.currentUnit);
		assertEquals(1, comp.currentDensity, 0);
		comp.calc(canvas);
		assertEquals(2, (int) get(comp, "state"));
		assertEquals(1, comp.currentUnit);
		comp.calc(canvas);
		assertEquals(3, (int) get(comp, "state"));
		final int rest = get(comp, "nMax");
		for (int i = 0; i < rest; i++) comp.calc(canvas);
		assertEquals(0, (int) get(comp, "state"));

		battle(0);
		final Computer rich = (Computer) mp.getComp();
		rich.money = 20000;
		// After 400 calcs a computer holding 20000 moves to state 1 at density 1, while one left
		// at the starting money stays at 0.
		for (int i = 0; i < 400; i++) rich.calc(canvas);
		assertEquals(1, (int) get(rich, "state"));
		assertEquals(1, rich.currentDensity, 0);
		battle(0);
		final Computer poor = (Computer) mp.getComp();
		for (int i = 0; i < 400; i++) poor.calc(canvas);
		assertEquals(0, (int) get(poor, "state"));
	}

	private void gui(int x, int y, int action) {
		final long now = SystemClock.uptimeMillis();
		// Touches go straight to the game's GUI object, skipping the activity's dispatch.
		Manager.m.mg.touch(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	private void guiTap(int x, int y) {
		gui(x, y, MotionEvent.ACTION_DOWN);
		gui(x, y, MotionEvent.ACTION_UP);
	}

	@Test
	public void unitCellsDensityBarApplyAndWheel() {
		battle(0);
		Manager.m.mg.reset();
		final Player human = mp.getHuman();
		guiTap(1079, 60);
		gui(1000, 300, MotionEvent.ACTION_DOWN);
		// Dragging far below the bar pins density at 1; dragging up to 135 leaves no unit after
		// Apply.
		gui(1000, 2000, MotionEvent.ACTION_MOVE);
		guiTap(1799, 60);
		assertEquals(0, human.currentUnit);
		assertEquals(1, human.currentDensity, 0);
		guiTap(1079, 60);
		gui(1000, 300, MotionEvent.ACTION_DOWN);
		gui(900, 135, MotionEvent.ACTION_MOVE);
		guiTap(1799, 60);
		assertEquals(-1, human.currentUnit);

		// Picking cell 1319 and applying without a drag chooses unit 1. Re-picking that same cell
		// keeps its current cost of 100.
		guiTap(1319, 60);
		gui(1250, 300, MotionEvent.ACTION_DOWN);
		guiTap(1799, 60);
		assertEquals(1, human.currentUnit);
		human.currentUnitCosts = 100;
		guiTap(1319, 60);
		guiTap(1799, 60);
		assertEquals(100, human.currentUnitCosts);

		// The wheel is not bought without money. With 30000 it is bought, and the chosen unit
		// stays 1.
		guiTap(839, 60);
		guiTap(1799, 60);
		assertFalse(human.wheelUsed);
		human.money = 30000;
		guiTap(839, 60);
		guiTap(1799, 60);
		assertTrue(human.wheelUsed);
		assertEquals(1, human.currentUnit);
	}

	@Test
	public void statisticsFollowTheHumanOnEitherSide() throws Exception {
		battle(1);
		put(1, 0, 700);
		mp.getHuman().money = 30000;
		// The first frame records the human's territory (under 500 on side 1) and both players'
		// money as the first samples.
		frames(1);
		final WManagerWindows mw = WManagerWindows.mw;
		final List<Integer> territory = get(mw, "territoryHuman");
		assertEquals(mp.getHuman().territory, (int) territory.get(0));
		assertTrue(territory.get(0) < 500);
		assertEquals(30000, (int) ((List<Integer>) get(mw, "moneyHuman")).get(0));
		assertEquals(10000, (int) ((List<Integer>) get(mw, "moneyComp")).get(0));
		frames(105);
		mw.finish(false);
		guiTapOn(mw, 721, 1000);
		final Bitmap b = Bitmap.createBitmap(1920, 1080, Bitmap.Config.ARGB_8888);
		mw.draw(new Canvas(b));
		// In column 1880, the topmost pixel of the human's colour lies above that of the
		// computer's.
		final int human = rowOf(b, 1880, CV.colsPlayers[2].getColor()), comp = rowOf(b, 1880, CV.colsPlayers[4].getColor());
		assertTrue(human > 0 && comp > human);
	}

	/**
	 * Only ACTION_DOWN is sent to the window.
	 */
	private static void guiTapOn(Window w, int x, int y) {
		final long now = SystemClock.uptimeMillis();
		w.touch(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
	}

	@Test
	public void winUnlocksOnlyTheHighestLevelUpTo19() throws Exception {
		battle(0);
		// finish(true) at level 0 leaves it 0, and finish(false) with level 3 selected at 0 leaves
		// it 3. Level 19 with level 19 selected stays 19.
		WManagerWindows.mw.finish(true);
		assertEquals(0, ManagerData.states.level);
		ManagerData.states.level = 3;
		battle(0);
		WManagerWindows.mw.finish(false);
		assertEquals(3, ManagerData.states.level);
		ManagerData.states.level = 19;
		battle(0);
		WCampaign.camp.selected = 19;
		WManagerWindows.mw.finish(false);
		assertEquals(19, ManagerData.states.level);
		assertEquals(2, ((List<?>) get(WManagerWindows.mw, "territoryHuman")).size());
	}

	@Test
	public void malformedAdvertisementAnswersChangeNothing() throws Exception {
		// decode is private and is reached by reflection. Each malformed answer must leave the
		// same ads object in ManagerData, while the well-formed one replaces it and marks it
		// changed.
		final Method decode = Connection.class.getDeclaredMethod("decode", String.class);
		decode.setAccessible(true);
		final DataAdvertisement ads = ManagerData.ads;
		for (String answer : new String[]{"", "2#a#b#1#2#pkg", "4#a#b#c#1#2#3#pkg", "3#a#b#c#1#x#3#pkg", "x#a#b#c#1#2#3#pkg"}) {
			decode.invoke(new Connection(), answer);
			assertSame(answer, ads, ManagerData.ads);
		}
		decode.invoke(new Connection(), "3#a#b#c#1#2#3#pkg");
		assertEquals("pkg", ManagerData.ads.packageName);
		assertTrue(ManagerData.ads.hasChanged);
	}

	@Test
	public void missingOrBrokenFilesFallBackToDefaults() throws Exception {
		// With no files, ads fall back to defaults and are marked changed. A three-byte States.bin
		// gives default states with speed 20 and colour 2.
		ManagerData.deleteAll();
		ManagerData.loadAds();
		assertEquals("Close", ManagerData.ads.strs[5]);
		assertTrue(ManagerData.ads.hasChanged);
		try (FileOutputStream out = activity.openFileOutput("States.bin", 0)) {
			out.write(new byte[]{1, 2, 3});
		}
		ManagerData.loadStates();
		assertEquals(20, ManagerData.states.speed);
		assertEquals(2, ManagerData.states.color);
		ManagerData.ads.hasChanged = false;
		// An unchanged ads object is not written, so no Ads.bin appears.
		ManagerData.saveAds();
		assertFalse(new File(activity.getFilesDir(), "Ads.bin").exists());
	}

	@Test
	public void textSizeIsTheLargestThatFits() {
		final Rect bounds = new Rect();
		// One size larger must overflow the 300x60 box. A 2x2 box still yields 3.
		final int size = CV.getTextSize("Campaign", new Rect(0, 0, 300, 60), bounds);
		assertTrue(bounds.right <= 300 && bounds.height() <= 60);
		final Paint p = new Paint();
		p.setTextSize(size + 1);
		final Rect bigger = new Rect();
		p.getTextBounds("Campaign", 0, 8, bigger);
		assertTrue(bigger.right > 300 || bigger.height() > 60);
		assertEquals(3, CV.getTextSize("Campaign", new Rect(0, 0, 2, 2), new Rect()));

		final Rect both = new Rect();
		// Sized together, both strings get a common size below the single one, with the widest
		// bounds between 200 and 300.
		final int min = CV.getTextSize(new String[]{"Campaign", "Campaign Campaign"}, new Rect[]{new Rect(0, 0, 300, 60), new Rect(0, 0, 300, 60)}, both);
		assertTrue(min < size);
		assertTrue(both.right <= 300 && both.right > 200);
	}

	@Test
	public void settingsWrapAround() {
		tap(960, 580);
		// Five taps take the speed to 30, and a sixth wraps it to 16. Five colour taps end at 0,
		// and two side taps bring side back to 0.
		for (int i = 0; i < 5; i++) tap(960, 770);
		assertEquals(30, ManagerData.states.speed);
		tap(960, 770);
		assertEquals(16, ManagerData.states.speed);
		for (int i = 0; i < 5; i++) tap(960, 390);
		assertEquals(0, ManagerData.states.color);
		tap(960, 580);
		tap(960, 580);
		assertEquals(0, ManagerData.states.side);
	}
}
