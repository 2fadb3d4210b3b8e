/*
 * Each page draws itself, handles touches and responds to back; isVisible is set by callers.
 */
package com.cylavan.ClashOfCrowds.coc;

import android.graphics.Canvas;
import android.view.MotionEvent;

public abstract class Window {

	public boolean isVisible;
	
	public abstract void draw(Canvas c);
	public abstract void touch(MotionEvent event);
	public abstract void backAction();
	
}
