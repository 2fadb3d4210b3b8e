package com.cylavan.ClashOfCrowds.coc;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;

/**
 * Starts MainActivity on the 1920x1080 screen of robolectric.properties and plays it as a player
 * does: taps and drags through the activity, the back key, the game's own render thread.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameRun {
	protected ActivityController<MainActivity> controller;
	protected MainActivity activity;

	@Before
	public void startActivity() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
	}

	/** Parks the render thread, so that no frame of this test runs into the next one. */
	@After
	public void parkRenderThread() throws InterruptedException {
		Manager.m.rest();
		Thread.sleep(100);
		CV.lock.lock();
		CV.lock.unlock();
	}

	protected void touch(int action, int x, int y) {
		final long now = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	protected void tap(int x, int y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	protected void back() {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/** Campaign, the first level's marker, Start. */
	protected void startBattle() throws Exception {
		ManagerData.states.speed = 30;
		tap(960, 390);
		final Rect marker = ((Rect[]) get(WCampaign.camp, "rects"))[0];
		tap(marker.centerX(), marker.centerY());
		tap(1600, 1010);
	}

	@SuppressWarnings("unchecked")
	protected static <T> T get(Object o, String name) throws Exception {
		final Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return (T) f.get(o);
	}

	protected static void waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
		final long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		assertTrue(condition.getAsBoolean());
	}

	/** What the screen shows: the Manager view as the activity draws it. */
	protected static Bitmap screen() {
		final Bitmap b = Bitmap.createBitmap(CV.x, CV.y, Bitmap.Config.ARGB_8888);
		Manager.m.draw(new Canvas(b));
		return b;
	}

	/** The topmost row of column x whose pixel has the hue of this colour (lines are smoothed), or -1. */
	protected static int rowOf(Bitmap b, int x, int color) {
		final float[] want = new float[3], got = new float[3];
		Color.colorToHSV(color, want);
		for (int y = 0; y < b.getHeight(); y++) {
			Color.colorToHSV(b.getPixel(x, y), got);
			if (got[1] > 0.3f && Math.abs(got[0] - want[0]) < 20) return y;
		}
		return -1;
	}

	protected static boolean shows(Bitmap b, int color, Rect area) {
		for (int x = area.left; x < area.right; x++) {
			for (int y = area.top; y < area.bottom; y++) {
				if ((b.getPixel(x, y) | 0xff000000) == (color | 0xff000000)) return true;
			}
		}
		return false;
	}
}
