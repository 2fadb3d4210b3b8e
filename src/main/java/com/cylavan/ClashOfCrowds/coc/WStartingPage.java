/*
 * Builds and runs the main menu screen, kept as the single instance in sp, which setNew replaces.
 * The constructor fixes the whole layout once, from CV.x and CV.y as they are at construction
 * time: a title band across the top quarter and four equal buttons stacked below it. draw and
 * touch both rely on the same rects array, so a button's touch area and its drawn outline always
 * match. A press on a button either finishes the activity or switches Manager.m.currentWindow to
 * another window and redraws.
 */
package com.cylavan.ClashOfCrowds.coc;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

public class WStartingPage extends Window {

	public static WStartingPage sp;
	
	public final Rect[] rects;
	public final Paint[] paints;
	public final Rect[] rs;
	public final String[] strs;

	public static void setNew() {
		sp = new WStartingPage();
	}

	private WStartingPage() {
		strs = new String[5];
		strs[0] = "Clash of Crowds";
		strs[1] = "Campaign";
		strs[2] = "Settings";
		strs[3] = "Help";
		strs[4] = "Exit";
		
		rects = new Rect[5];
		rects[0] = new Rect(0, 0, CV.x, CV.y / 4);
		rs = new Rect[2];
		rs[0] = new Rect();
		rs[1] = new Rect();
		
		paints = new Paint[6];
		paints[0] = new Paint();
		paints[0].setColor(Color.rgb(255, 180, 140));
		// The title's text size is fitted to the band inset by a sixth at each side and a tenth at
		// top and bottom; rs[0] is handed over here and later supplies the bounds draw uses to
		// centre the title.
		paints[0].setTextSize(CV.getTextSize(strs[0], new Rect(rects[0].right / 6, rects[0].bottom / 10, rects[0].right - rects[0].right / 6, rects[0].bottom - rects[0].bottom / 10), rs[0]));
		paints[0].setTextAlign(Paint.Align.CENTER);
		
		int gap = CV.y / 20;
		// With CV.y = 800, the band ends at 200, gap = 40 and h = (800 - 200 - 200) / 4 = 100.
		// Button i then has its bottom at 200 + 140 * i, so button 1 spans 240 to 340 and button 4
		// spans 660 to 760.
		int h = (CV.y - rects[0].bottom - gap * 5) / 4;
		for(int i = 4; i >= 1; i--){
			rects[i] = new Rect(CV.x / 2 - CV.x / 6, rects[0].bottom + (gap + h) * i - h, CV.x / 2 + CV.x / 6, rects[0].bottom + (gap + h) * i);
			paints[i] = new Paint();
			paints[i].setColor(Color.rgb(255, 255, 255));
			paints[i].setTextAlign(Paint.Align.CENTER);
		}
		// One size is fitted to "Campaign" in four fifths of a button's width and four tenths of
		// its height. It is given to all four labels so they match.
		Rect itemArea = new Rect(0, 0, (rects[1].right - rects[1].left) * 4 / 5, (rects[1].bottom - rects[1].top) * 4 / 10);
		int textSize = CV.getTextSize(strs[1], itemArea, rs[1]);
		for(int i = 4; i >= 1; i--){
			paints[i].setTextSize(textSize);
		}
		
		paints[5] = new Paint();
		paints[5].setColor(Color.rgb(255, 255, 255));
		paints[5].setStyle(Paint.Style.STROKE);
	}

	@Override
	public void backAction() {
		// Back on the menu closes the activity.
		MainActivity.ma.finish();
		Manager.m.invalidate();
	}

	@Override
	public void touch(MotionEvent event) {
		int x, y;
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			x = (int) event.getX();
			y = (int) event.getY();
			for(int i = 4; i >= 1; i--){
				if(rects[i].contains(x, y)){
					if(i == 4){
						MainActivity.ma.finish();
					}
					else if(i == 3){
						WHelp.get().inGame = false;
						Manager.m.currentWindow = WHelp.get();
						Manager.m.currentWindow.isVisible = true;
					}
					else if(i == 2){
						Manager.m.currentWindow = WSettings.get();
						Manager.m.currentWindow.isVisible = true;
					}
					else if(i == 1){
						Manager.m.currentWindow = WCampaign.get();
						Manager.m.currentWindow.isVisible = true;
					}
					// Any hit redraws, and the return stops after the first button found.
					Manager.m.invalidate();
					return;
				}
			}
		}
	}

	@Override
	public void draw(Canvas c) {
		c.drawRect(0, 0, CV.x, CV.y, CV.blackAlpha);
		// The baseline is the band's centre, less rs[0].top and half the text height, so the text
		// bounds sit centred vertically in the band.
		c.drawText(strs[0], rects[0].right / 2, (rects[0].top + rects[0].bottom) / 2 - rs[0].top - (rs[0].bottom - rs[0].top) / 2, paints[0]);
		for(int i = 4; i >= 1; i--){
			c.drawText(strs[i], rects[0].right / 2, (rects[i].top + rects[i].bottom) / 2 - rs[1].top - (rs[1].bottom - rs[1].top) / 2, paints[i]);
			c.drawRect(rects[i], paints[5]);
		}
	}

}
