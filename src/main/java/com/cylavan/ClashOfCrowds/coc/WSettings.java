/*
 * Shows the settings screen: a title band over four stacked buttons for color, side, game speed
 * and back. Each tap cycles one stored setting in ManagerData.states and rebuilds its label, since
 * the labels are otherwise built once in the constructor. Back, whether from the button or
 * backAction, returns to the starting page.
 */
package com.cylavan.ClashOfCrowds.coc;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

/** settings window for color, side and game speed
 *	it is a singleton
 */
public class WSettings extends Window {

	private static WSettings instance;

	/**
	 * Built on first use and reused, so the labels start from the settings as they were at that
	 * time.
	 */
	public static WSettings get() {
		if (instance == null)
			instance = new WSettings();
		return instance;
	}

	private final String[] strs = new String[5];
	private final Rect[] rects;
	private final Rect[] textBounds;
	private final Paint[] paints;

	private WSettings() {
		this.strs[0] = "Clash of Crowds";
		this.strs[1] = "Color: " + CV.colNames[ManagerData.states.color];
		this.strs[2] = "Side: " + (ManagerData.states.side == 0 ? "Left" : "Right");
		this.strs[3] = "Game Speed: " + ManagerData.states.speed;
		this.strs[4] = "Back";

		this.rects = new Rect[5];
		// The title band is the top quarter of the screen.
		this.rects[0] = new Rect(0, 0, CV.x, CV.y/4);

		this.textBounds = new Rect[2];
		this.textBounds[0] = new Rect();
		this.textBounds[1] = new Rect();

		this.paints = new Paint[6];
		this.paints[0] = new Paint();
		this.paints[0].setColor(Color.rgb(255,180,140));
		this.paints[0].setTextSize(CV.getTextSize(this.strs[0], new Rect(this.rects[0].right/6, this.rects[0].bottom/10,
				this.rects[0].right - this.rects[0].right/6, this.rects[0].bottom - this.rects[0].bottom/10), this.textBounds[0]));
		this.paints[0].setTextAlign(Paint.Align.CENTER);


		final int gap = CV.y/20;
		// Four buttons need five gaps: on a 1080 high screen the band ends at 270, gap is 54 and h
		// is (1080-270-270)/4 = 135; button i ends at 270+189*i.
		final int h = (CV.y-rects[0].bottom - gap*5) / 4;
		for (int i = 4; i >= 1; i--) {
			this.rects[i] = new Rect(CV.x/2 -CV.x/6, this.rects[0].bottom +(gap+h)*i-h,
                    CV.x/2 +CV.x/6, this.rects[0].bottom +(gap+h)*i);
			this.paints[i] = new Paint();
			this.paints[i].setColor(Color.rgb(255, 255, 255));
			this.paints[i].setTextAlign(Paint.Align.CENTER);
		}

		Rect r0 = new Rect(0, 0,
				(this.rects[1].right - this.rects[1].left)*4/5, (this.rects[1].bottom-this.rects[1].top)*4/10);
		// One size, fitted to the game speed label in 4/5 of the width and 4/10 of the height, is
		// shared by all four buttons.
		int textSize = CV.getTextSize(this.strs[3], r0, this.textBounds[1]);

		for (int i = 4; i >= 1; i--)
			this.paints[i].setTextSize(textSize);

		this.paints[5] = new Paint();
		this.paints[5].setColor(Color.rgb(255,255,255));
		this.paints[5].setStyle(Paint.Style.STROKE);
		// The color label is drawn in the chosen player color.
		this.paints[1].setColor(CV.colsPlayers[ManagerData.states.color].getColor());
	}

	@Override
	public void backAction() {
		Manager.m.currentWindow = WStartingPage.sp;
		Manager.m.invalidate();
	}

	@Override
	public void touch(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			final int x = (int) event.getX();
			final int y = (int) event.getY();
			for (int i = 4; i >= 1; i--) {
				if (this.rects[i].contains(x, y)) {

					if (i == 4)
						Manager.m.currentWindow = WStartingPage.sp;
					else {
						if (i == 3) {
							// Speed steps by 2 and wraps after 30 back to 16: 16, 18, ..., 30, 16.
							ManagerData.states.speed += 2;
							if (ManagerData.states.speed > 30)
								ManagerData.states.speed = 16;
							this.strs[3] = "Game Speed: " + ManagerData.states.speed;

						} else if (i == 2) {
							ManagerData.states.side++;
							if (ManagerData.states.side > 1)
								ManagerData.states.side = 0;
							this.strs[2] = "Side: " + (ManagerData.states.side == 0 ? "Left" : "Right");

						} else {//i==1
							ManagerData.states.color++;
							// Seven colors, 0 to 6, cycle in order.
							if (ManagerData.states.color > 6)
								ManagerData.states.color = 0;
							this.strs[1] = "Color: " + CV.colNames[ManagerData.states.color];
							this.paints[i].setColor(CV.colsPlayers[ManagerData.states.color].getColor());
						}
					}
					Manager.m.invalidate();
					return;
				}
			}
		}
	}
	@Override
	public void draw(Canvas canvas) {
		canvas.drawRect(0, 0, CV.x, CV.y, CV.blackAlpha);
		canvas.drawText(this.strs[0], this.rects[0].right/2, ((this.rects[0].top + this.rects[0].bottom)/2 - this.textBounds[0].top - (this.textBounds[0].bottom-this.textBounds[0].top)/2),
				this.paints[0]);
		for (int i = 4; i >= 1; i--) {
			// Labels are centered on the screen and vertically centered with the bounds measured
			// for the speed label.
			canvas.drawText(this.strs[i], this.rects[0].right/2, (this.rects[i].top + this.rects[i].bottom)/2 - this.textBounds[1].top - (this.textBounds[1].bottom - this.textBounds[1].top)/2,
					this.paints[i]);
			canvas.drawRect(this.rects[i], this.paints[5]);
		}
	}
}
