/*
 * Shows a scrollable help screen of fixed text lines over a dimmed background, with a Back button
 * in the bottom-left corner. One lazily built instance keeps the scroll offset y between visits.
 * touch() turns vertical drags into changes of y, clamped to a range, and draw() places each line
 * at a row pitch set by the constructor. Leaving by the Back button or backAction() returns to the
 * game menu when inGame is set, otherwise to the starting page.
 */
package com.cylavan.ClashOfCrowds.coc;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

public class WHelp extends Window {
	private static WHelp instance;
	/**
	 * Builds the instance on first call; field initializers read WStartingPage.sp and CV sizes, so
	 * those must be ready by then.
	 */
	public static WHelp get() {
		if (instance==null) {
			instance = new WHelp();
		}
		return instance;
	}
	/**
	 * Picks the window Back returns to: the game menu when true, the starting page when false.
	 */
	public boolean inGame;
	/**
	 * Finger y of an ongoing drag, or -1 when none; moves are ignored while it is -1.
	 */
	private int lastY = -1;

	/**
	 * Same width and height as the starting page's rects[1], one pixel in from the left and bottom
	 * edges.
	 */
	private final Rect rectB = new Rect(1, CV.y-(WStartingPage.sp.rects[1].bottom-WStartingPage.sp.rects[1].top), WStartingPage.sp.rects[1].right-WStartingPage.sp.rects[1].left, CV.y-1);

	private final String[] strs = new String[41];
	{
		strs[0] = "Game Description";
		strs[1] = "";
		strs[2] = "Graphical User Interface";
		strs[3] = "Bottom left: Money";
		strs[4] = "Bottom right: Previous income";
		strs[5] = "Bottom middle: Territory";
		strs[6] = "Numbers in the top buttons: " +
				"Costs per unit";
		strs[7] = "Toggle bars: Unit density";
		strs[8] = "";
		strs[9] = "Unit Costs";
		strs[10] = "In the beginning the units cost 1.80.";
		strs[11] = "These costs will decrease over time.";
		strs[12] = "When you change the unit type or density,";
		strs[13] = "costs will change back to 1.80.";
		strs[14] = "The wheel is a unique unit and costs 200.";
		strs[15] = "";
		strs[16] = "Income Computation";
		strs[17] = "territory = [0;1]";
		strs[18] = "m = min(money,1000)";
		strs[19] = "income = (0.85 + territory / 0.7692) * m ^ (0.55 - (m / 2666) ^ 4)";
		strs[20] = "In other words: More income is achieved by " +
				"more territory and money.";
		strs[21] = "Increase of money adds a positive effect as long as " +
				"money is smaller than 1000.";
		strs[22] = "";
		strs[23] = "Campaign";
		strs[24] = "In the first level the computer pays 40% more unit costs.";
		strs[25] = "After each level he pays 2.5% less unit costs.";
		strs[26] = "In the second red level he pays the same";
		strs[27] = "costs as the human player.";
		strs[28] = "";
		strs[29] = "Chance of winning of the first-mentioned unit";
		strs[30] = "Pikeman vs Pikeman: 50%";
		strs[31] = "Pikeman vs Axeman: 75%";
		strs[32] = "Pikeman vs Swordsman: 60%";
		strs[33] = "Axeman vs Swordsman: 22%";
		strs[34] = "";
		strs[35] = "Critical Axe Strike Probability";
		strs[36] = "Axe vs Pikeman: 100%";
		strs[37] = "Axe vs Axeman: 100%";
		strs[38] = "Axe vs Swordsman: 22%";
		strs[39] = "";
		strs[40] = "Contact: contact@mail.example";
	}

	private final Rect rect;
	private final Rect textBounds;
	private final Paint[] paints;

	private WHelp() {
		final int padding = (int)(0.03*CV.x);
		// Row height is the screen height minus five paddings, split into ten rows; e.g. CV.x 600
		// and CV.y 1000 give padding 18 and height (1000-90)/10 = 91.
		final int height = (CV.y-5*padding)/10;
		final Rect[] rects = new Rect[3];
		final String[] lines = new String[3];
		// the longest lines (the income formula block) determine the text size
		for (int i = 2; i >= 0; i--) {
			// strs[19..21] are the formula and its two explanation lines.
			lines[i] = strs[i+19];
			rects[i] = new Rect(0, 0, CV.x-2*padding, height);
		}
		// rect.bottom equals the row height and serves as the row pitch in draw() and the scroll
		// limits in touch().
		rect = new Rect(padding, 0, CV.x-padding, height);
		textBounds = new Rect();
		// Both paints get this one size, so every line is drawn at the same text size.
		final int textSize = CV.getTextSize(lines, rects, textBounds);

		paints = new Paint[2];
		for (int i = paints.length-1; i >= 0; i--) {
			paints[i] = new Paint();
			paints[i].setTextSize(textSize);
		}
		paints[0].setColor(Color.rgb(255, 255, 255));
		paints[1].setColor(Color.rgb(200, 200, 0));
	}

	@Override
	public void backAction() {
		// Clearing the drag here stops a later visit from continuing an old drag.
		lastY = -1;
		if (inGame) {
			Manager.m.currentWindow = WGameMenu.get();
		} else {
			Manager.m.currentWindow = WStartingPage.sp;
		}
		Manager.m.currentWindow.isVisible = true;
		Manager.m.invalidate();
	}

	@Override
	public void touch(MotionEvent event) {
		if (event.getAction()==MotionEvent.ACTION_DOWN) {
			final int x = (int)event.getX(); lastY = (int)event.getY();
			// A press on Back also ends the drag, so moves before the next press do nothing.
			if (rectB.contains(x, lastY)) {
				lastY = -1;
				if (inGame) {
					Manager.m.currentWindow = WGameMenu.get();
				} else {
					Manager.m.currentWindow = WStartingPage.sp;
				}
				Manager.m.currentWindow.isVisible = true;
				Manager.m.invalidate();
			}
		} else if (event.getAction()==MotionEvent.ACTION_MOVE) {
			if (lastY!=-1) {
				final int y = (int)event.getY();
				// Content follows the finger by the delta since the last event.
				this.y += y-lastY;
				lastY = y;
				// With 41 lines and a row of 91, y stays between -40*91 = -3640 and 5*91 = 455.
				if (this.y<-(strs.length-1)*rect.bottom) {
					this.y = -(strs.length-1)*rect.bottom;
				} else if (this.y>5*rect.bottom) {
					this.y = 5*rect.bottom;
				}
				Manager.m.invalidate();
			}
		} else if (event.getAction()==MotionEvent.ACTION_UP) {
			lastY = -1;
		}
	}

	/**
	 * Scroll offset in pixels; starts at 0 and is kept across visits.
	 */
	private int y;
	@Override
	public void draw(Canvas canvas) {
		canvas.drawRect(0, 0, CV.x, CV.y, CV.blackAlpha);
		for (int i = strs.length-1; i >= 0; i--) {
			// headings use the highlight paint
			final int paintI;
			// These indices are the headings and the contact line.
			if (i!=0 && i!=2 && i!=9 && i!=16 && i!=23 && i!=29 && i!=35 && i!=40) {
				paintI = 0;
			} else {
				paintI = 1;
			}
			// Centres the text height measured in textBounds on the line y+(i+1)*rect.bottom, so
			// at y 0 line i sits i+1 rows below the top.
			canvas.drawText(strs[i], rect.left, y+(i+1)*rect.bottom-textBounds.top-(textBounds.bottom-textBounds.top)/2, paints[paintI]);
		}

		// Filled first, then outlined.
		canvas.drawRect(rectB, CV.black);
		canvas.drawRect(rectB, CV.whiteS);
		canvas.drawText("Back", rectB.right/2, (rectB.top+rectB.bottom)/2-WStartingPage.sp.rs[1].top-(WStartingPage.sp.rs[1].bottom-WStartingPage.sp.rs[1].top)/2, WStartingPage.sp.paints[1]);
	}
}
