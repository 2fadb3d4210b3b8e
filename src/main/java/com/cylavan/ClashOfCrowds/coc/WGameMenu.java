/*
 * Draws the pause menu over the game: a title in the top quarter and three outlined buttons,
 * Continue, Help and Main Menu. Continue and Back resume the game through Manager.m.start, Help
 * opens WHelp marked as in-game, and Main Menu switches to WStartingPage.sp. The menu is a lazily
 * created singleton.
 */
package com.cylavan.ClashOfCrowds.coc;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

public class WGameMenu extends Window{

	public final Paint[] paints;
	public final Rect[] rects;
	public final Rect[] rs;
	private final String[] strs = new String[4];
	
	private static WGameMenu menu;
	
	public static WGameMenu get(){
		if(menu == null){
			menu = new WGameMenu();
		}
		return menu;
	}
	
	private WGameMenu(){
		strs[0] = "Clash of Crowds";
		strs[1] = "Continue";
		strs[2] = "Help";
		strs[3] = "Main Menu";
		rects = new Rect[5];
		// The title's text size is fitted to the title band, inset by a sixth horizontally and a
		// tenth vertically.
		rects[0] = new Rect(0,0,CV.x,CV.y/4);
		rs = new Rect[2];
		rs[0] = new Rect();
		rs[1] = new Rect();
		paints = new Paint[5+1];
		paints[0] = new Paint();
		paints[0].setColor(Color.rgb(255,180,140));
		paints[0].setTextSize(CV.getTextSize(strs[0], new Rect(rects[0].right/6,rects[0].bottom/10,
				rects[0].right-rects[0].right/6,rects[0].bottom-rects[0].bottom/10), rs[0]));
		paints[0].setTextAlign(Paint.Align.CENTER);
		int gap = CV.y / 20;
		// Four buttons and five gaps share the space below the title. For example, CV.y=800 gives
		// a 200 title, a gap of 40 and a button height of 100, so button 1 spans y 240–340 and
		// button 2 spans 380–480.
		int buttonHeight = (CV.y - rects[0].bottom - 5*gap)/4;
		for(int i = 4; i >= 1; i--){
			rects[i] = new Rect(CV.x / 2 - CV.x / 6, rects[0].bottom +(gap+buttonHeight)*i-buttonHeight,
					CV.x / 2 + CV.x / 6,rects[0].bottom +(gap+buttonHeight)*i);
			paints[i] = new Paint();
			paints[i].setColor(Color.rgb(255, 255, 255));
			paints[i].setTextAlign(Paint.Align.CENTER);
		}
		Rect textArea = new Rect(0,0, (rects[1].right-rects[1].left) * 4/5,
			(rects[1].bottom-rects[1].top) * 4/10);
		// One text size, measured once into rs[1], is shared by every button so the labels match.
		int textSize = CV.getTextSize("Main Mpnu", textArea, rs[1]);
		for(int i = 4; i >= 1; i--){
			paints[i].setTextSize(textSize);
		}
		
		paints[5] = new Paint();
		paints[5].setColor(Color.rgb(255, 255, 255));
		paints[5].setStyle(Paint.Style.STROKE);
	}
	
	@Override
	public void backAction() {
		MainActivity.ma.keepScreenOn(true);
		this.isVisible = false;
		Manager.m.start();
		Manager.m.invalidate();
	}

	@Override
	public void touch(MotionEvent e) {
		if(e.getAction() == MotionEvent.ACTION_DOWN){
			int x = (int) e.getX(), y = (int) e.getY();
			for(int i = 3; i >= 1; i--){
				if(rects[i].contains(x, y)){
					if(i == 3){
						Manager.m.currentWindow = WStartingPage.sp;
					}
					else if(i == 2){
						WHelp.get().inGame = true;
						Manager.m.currentWindow = WHelp.get();
						Manager.m.currentWindow.isVisible = true;
					}
					else if(i == 1){
						MainActivity.ma.keepScreenOn(true);
						isVisible = false;
						Manager.m.start();
					}
					Manager.m.invalidate();
					return;
				}
			}
		}
	}

	@Override
	public void draw(Canvas c) {
		c.drawRect(0, 0, CV.x, CV.y, CV.blackAlpha);
		// Subtracting the measured bounds' top and half their height puts the text's vertical
		// middle on the band's middle. Button labels use rs[1] the same way and are centred at
		// CV.x/2, like the buttons.
		c.drawText(strs[0], rects[0].right/2, 
				(rects[0].top+rects[0].bottom)/2-rs[0].top-(rs[0].bottom-rs[0].top)/2, paints[0]);
		for(int i = 3; i >= 1; i--){
			c.drawText(strs[i],
					rects[0].right/2,
					(rects[i].top+rects[i].bottom)/2-rs[1].top-(rs[1].bottom-rs[1].top)/2, paints[i]);
			c.drawRect(rects[i], paints[5]);
		}
	}
}
