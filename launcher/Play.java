/*
 * Starts the game under Robolectric and feeds it the steps of the -Dsteps property, one after
 * another. Each step goes through the activity's own touch or key dispatch, or waits in real time.
 * The main looper is idled after every step, so that anything the step posted has run before the
 * next step starts. The final frame is drawn from Manager.m into a bitmap and saved as PNG.
 */
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.cylavan.ClashOfCrowds.coc.CV;
import com.cylavan.ClashOfCrowds.coc.MainActivity;
import com.cylavan.ClashOfCrowds.coc.Manager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the game under Robolectric as a player would, on the landscape phone screen that
 * robolectric.properties names, plays the steps of -Dsteps in order and writes what the screen
 * shows to -Dpng. Steps: tap:X,Y drag:X1,Y1,X2,Y2 back wait:SECONDS
 */
@RunWith(RobolectricTestRunner.class)
public class Play {

	@Test
	public void play() throws Exception {
		// setup() takes the activity through create, start and resume, so Manager.m is in place
		// before the first step.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// An unset property trims to "", which splits into one empty step; that step matches no
		// branch and only idles the looper.
		for (String step : System.getProperty("steps", "").trim().split("\\s+")) {
			// Colons and commas both split, so "drag:10,20,300,20" gives
			// ["drag","10","20","300","20"].
			String[] v = step.split("[:,]");
			if (v[0].equals("tap")) {
				touch(activity, MotionEvent.ACTION_DOWN, v[1], v[2]);
				touch(activity, MotionEvent.ACTION_UP, v[1], v[2]);
			} else if (v[0].equals("drag")) {
				touch(activity, MotionEvent.ACTION_DOWN, v[1], v[2]);
				touch(activity, MotionEvent.ACTION_MOVE, v[3], v[4]);
				touch(activity, MotionEvent.ACTION_UP, v[3], v[4]);
			} else if (v[0].equals("back")) {
				activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			} else if (v[0].equals("wait")) {
				// wait:1.5 gives an end 1500 ms away, slept in 50 ms slices with the looper idled
				// after each one, so posted work keeps running during the wait.
				for (long end = System.currentTimeMillis() + (long) (Double.parseDouble(v[1]) * 1000); System.currentTimeMillis() < end; ) {
					Thread.sleep(50);
					shadowOf(Looper.getMainLooper()).idle();
				}
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The bitmap has the game's CV.x by CV.y size, so the PNG matches the screen the game lays
		// out for.
		Bitmap screen = Bitmap.createBitmap(CV.x, CV.y, Bitmap.Config.ARGB_8888);
		Manager.m.draw(new Canvas(screen));
		try (FileOutputStream out = new FileOutputStream(System.getProperty("png", "screen.png"))) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private static void touch(MainActivity activity, int action, String x, String y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are the same instant, and meta state is 0.
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, action, Float.parseFloat(x), Float.parseFloat(y), 0));
	}
}
