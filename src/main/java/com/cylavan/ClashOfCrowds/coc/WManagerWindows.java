/*
 * Shows the end-of-game summary: a title, a framed graph area and four buttons along the bottom,
 * three of which switch between a territory graph, a money graph and a unit-count table. The game
 * calls feed once per sample and finish once at the end; finish builds the territory path and the
 * horizontal step, and calcMoneys reuses that step. The money path and the table are built lazily
 * on the first button press. Touch drags inside the area place a vertical sample marker and a
 * horizontal guide, which draw reads; Continue or back hands over to the loading screen.
 */
package com.cylavan.ClashOfCrowds.coc;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Locale;

/** end-of-game window showing the course of territory and money and the unit numbers
 */
public class WManagerWindows extends Window {

	/**
	 * Current instance; setNew replaces it with a fresh window, so nothing from the previous game
	 * survives.
	 */
	public static WManagerWindows mw;
	/** relative gaps and proportions used for the layout */
	private final double[] gaps;

	/**
	 * Bottom button boxes: 0 to 2 choose the view, 3 is Continue.
	 */
	private final Rect[] rects;
	/**
	 * Button labels at 0 to 3; index 4 is the title, which finish sets to victory or defeat and
	 * whose text is also checked when leaving.
	 */
	private final String[] strs;
	private final Rect[] textBounds;
	/**
	 * Index 0 is button text, 1 the title, 2 a stroke, 3 table labels, 4 and 5 human and computer
	 * colors left-aligned, and 6 and 7 the same colors right-aligned for labels left of the
	 * vertical line.
	 */
	private final Paint[] paints;
	/** shows the selected information to display */
	private int selected;
	/** whether the value labels are drawn to the left of the vertical line */
	private boolean verLeft;
	/** stores the y pos of the horizontal line */
	private int horizontalPos0;
	/**
	 * Guide-line y for the money view, kept apart from horizontalPos0 so each view keeps its own
	 * line.
	 */
	private int horizontalPos1;
	/** the index where the vertical is shown */
	private int verticalIndex;
	/** area in which the graphs and numbers are drawn */
	private final Rect rect;
	/**
	 * Row 0 holds the labels, row 1 the human values and row 2 the computer values; the columns
	 * are the three unit kinds and the average cost.
	 */
	private final String[][] strsNumbers;
	/**
	 * Set to 2 when a press lands in the graph area of a graph view; only then do move events
	 * update the markers.
	 */
	private int touchState;
	/**
	 * Territory in thousandths: 1000 is the top of the area and 500 is shown as 50.0%.
	 */
	private final ArrayList<Integer> territoryHuman;
	private final ArrayList<Integer> moneyHuman;
	private final ArrayList<Integer> moneyComp;
	/**
	 * Horizontal pixels between adjacent samples, set by finish.
	 */
	private float step;
	/**
	 * Index 0 is territory, 1 human money, 2 computer money; 1 and 2 stay null until calcMoneys
	 * runs.
	 */
	private final Path[] paths;

	public static void setNew() {
		mw = new WManagerWindows();
	}

	private WManagerWindows() {
		this.isVisible = true;
		// -1 means not placed yet, and draw skips those lines.
		this.horizontalPos1 = this.horizontalPos0 = this.verticalIndex = -1;

		// avgSize is the mean of screen width and height; every gap ratio in gaps is multiplied by it,
		// so spacing scales with both dimensions.
		final int avgSize = (CV.x + CV.y) / 2;

		// By use: 0 is the vertical margin, 1 the outer horizontal margin, 2 the gap between
		// buttons, 3 the button height and 4 the text padding per side inside a button.
		this.gaps = new double[5];
		gaps[0] = 0.020;
		gaps[1] = 0.02;
		gaps[2] = 0.025;
		gaps[3] = 0.07;
		gaps[4] = 0.30;


		//inizialize rects
		this.rects = new Rect[4];
		// Width of each of the four buttons: screen width minus two outer gaps and three inner
		// gaps, split four ways. With CV.x=1920 and CV.y=1080, avgSize=1500 and (1920-60-112.5)/4 gives
		// 436.
		final int rectWidth = (int) ((CV.x - 2 * this.gaps[1] * avgSize - 3 * this.gaps[2] * avgSize) / 4.);
		// With avgSize 1500 on a 1080 screen, the bottom sits at 1080-30=1050 and the top is 105
		// higher, at 945.
		this.rects[0] = new Rect((int) (this.gaps[1] * avgSize), (int) (CV.y - this.gaps[0] * avgSize - this.gaps[3] * avgSize),
				(int) (this.gaps[1] * avgSize + rectWidth), (int) (CV.y - this.gaps[0] * avgSize));
		// Each next button starts one inner gap right of the previous one and shares row 0's top
		// and bottom.
		for (int i = 1; i < 4; i++)
			this.rects[i] = new Rect(this.rects[i - 1].right + (int) (this.gaps[2] * avgSize), this.rects[0].top,
					this.rects[i - 1].right + rectWidth + (int) (this.gaps[2] * avgSize), this.rects[0].bottom);

		this.strs = new String[5];
		this.strs[0] = "Territory";
		this.strs[1] = "Money";
		this.strs[2] = "Numbers";
		this.strs[3] = "Continue";
		this.strs[4] = "Victory!";

		this.textBounds = new Rect[2];
		this.textBounds[0] = new Rect();

		this.paints = new Paint[8];
		this.paints[0] = new Paint();
		this.paints[0].setColor(Color.rgb(255, 255, 255));
		// Shrinks from 70 until the sample text fits 1-2*0.30 = 40% of the button height (42 px
		// for a 105 px button) and 4/5 of its width; textBounds[0] keeps the last measurement for
		// vertical centering.
		int size = 70;
		this.paints[0].setTextSize(size);
		this.paints[0].getTextBounds("TerritoriA", 0, 10, this.textBounds[0]);
		final int buttonHeight = this.rects[0].bottom - this.rects[0].top;
		while (this.textBounds[0].bottom - this.textBounds[0].top > (1 - 2 * this.gaps[4]) * buttonHeight || this.textBounds[0].right > (this.rects[0].right - this.rects[0].left) * 4 / 5) {
			size--;
			this.paints[0].setTextSize(size);
			this.paints[0].getTextBounds("TerritoriA", 0, 10, this.textBounds[0]);
		}
		this.paints[0].setTextAlign(Paint.Align.CENTER);

		this.paints[1] = new Paint();
		this.paints[1].setColor(Color.rgb(133, 177, 255));
		// The title is 1.28 times the button text, and its measured height fixes the top of the
		// graph area.
		this.paints[1].setTextSize(size * 1.28f);
		this.paints[1].setTextAlign(Paint.Align.CENTER);
		this.textBounds[1] = new Rect();
		this.paints[1].getTextBounds(this.strs[4], 0, this.strs[4].length(), this.textBounds[1]);

		// The area starts below the title band (two margins plus the title height) and ends one
		// margin above the buttons.
		this.rect = new Rect(this.rects[0].left, (int) (2 * this.gaps[0] * avgSize + this.textBounds[1].bottom-this.textBounds[1].top),
				this.rects[3].right, (int) (this.rects[0].top - this.gaps[0] * avgSize));

		this.paints[2] = new Paint();
		this.paints[2].setColor(Color.rgb(255, 255, 255));
		this.paints[2].setStyle(Paint.Style.STROKE);
		this.paints[3] = new Paint();
		this.paints[3].setColor(Color.rgb(255, 255, 255));
		this.paints[3].setTextSize(size);
		this.paints[4] = new Paint();
		this.paints[4].setColor(CV.colsPlayers[ManagerPlayers.mp.getHuman().idColor].getColor());
		this.paints[4].setTextSize(size);
		this.paints[5] = new Paint();
		this.paints[5].setColor(CV.colsPlayers[ManagerPlayers.mp.getComp().idColor].getColor());
		this.paints[5].setTextSize(size);
		this.paints[6] = new Paint();
		this.paints[6].setTextAlign(Paint.Align.RIGHT);
		this.paints[6].setColor(CV.colsPlayers[ManagerPlayers.mp.getHuman().idColor].getColor());
		this.paints[6].setTextSize(size);
		this.paints[7] = new Paint();
		this.paints[7].setTextAlign(Paint.Align.RIGHT);
		this.paints[7].setColor(CV.colsPlayers[ManagerPlayers.mp.getComp().idColor].getColor());
		this.paints[7].setTextSize(size);

		this.strsNumbers = new String[3][4];
		this.territoryHuman = new ArrayList<>();
		this.moneyHuman = new ArrayList<>();
		this.moneyComp = new ArrayList<>();
		this.paths = new Path[3];
		this.paths[0] = new Path();
		this.selected = 0;
	}
	/**
	 * Appends to all three lists at once, so they always have equal lengths; setVertical indexes
	 * moneyHuman and draw uses that index on all three.
	 */
	public void feed(int territoryH, int moneyH, int moneyC) {
		this.territoryHuman.add(territoryH);
		this.moneyHuman.add(moneyH);
		this.moneyComp.add(moneyC);
	}

	public void finish(boolean lost) {
		// A win unlocks the next level only when the highest unlocked level was being played and
		// is below 19, and the campaign selection moves along with it.
		if (!lost && WCampaign.camp.selected == ManagerData.states.level && ManagerData.states.level<19) {
			ManagerData.states.level++;
			WCampaign.camp.selected++;
		}


		// Pads to at least two samples so that size-1 below is never zero; the padding is 50%
		// territory and 10000 money.
		while (this.territoryHuman.size() < 2) {
			this.territoryHuman.add(500);
			this.moneyHuman.add(10000);
			this.moneyComp.add(10000);
		}

		if (lost) {
			this.strs[4] = "Defeat!";
			this.paints[1].setColor(Color.rgb(255,177,133));
		} else {
			this.strs[4] = "Victory!";
			this.paints[1].setColor(Color.rgb(133,177,255));
		}

		this.isVisible = true;
		// Spreads samples over the full width: 11 samples in a 1800 px area give 180 px.
		this.step = (rect.right - rect.left) / (float) (this.territoryHuman.size() - 1);


		// Starts at the newest sample on the right edge and walks back to index 0 at the left; y
		// falls from bottom (0) to top (1000).
		this.paths[0].moveTo(this.rect.right, this.rect.bottom - this.territoryHuman.get(this.territoryHuman.size() - 1) / 1000f * (this.rect.bottom - this.rect.top));
		for(int i = this.territoryHuman.size()-2; i >= 0; i--)
			this.paths[0].lineTo(this.rect.left+i * this.step, this.rect.bottom-this.territoryHuman.get(i)/1000f*(this.rect.bottom-this.rect.top));
	}

	private void calcNumbers() {
		// The null check makes the strings get built once, on the first visit to the Numbers view.
		if (this.strsNumbers[0][0] == null) {
			this.strsNumbers[0][0] = "Pikemen";
			this.strsNumbers[0][1] = "Axemen";
			this.strsNumbers[0][2] = "Swordsmen";
			this.strsNumbers[0][3] = "Average Unit Costs";
			final int[][] nUnits = new int[2][3];
			nUnits[0] = ManagerPlayers.mp.getHuman().nUnits;
			nUnits[1] = ManagerPlayers.mp.getComp().nUnits;
			this.strsNumbers[1][0] = ""+nUnits[0][0];
			this.strsNumbers[2][0] = ""+nUnits[1][0];
			this.strsNumbers[1][1] = ""+nUnits[0][1];
			this.strsNumbers[2][1] = ""+nUnits[1][1];
			this.strsNumbers[1][2] = ""+nUnits[0][2];
			this.strsNumbers[2][2] = ""+nUnits[1][2];
			int nH = nUnits[0][0]+nUnits[0][1]+nUnits[0][2];
			if (nH == 0)
				this.strsNumbers[1][3] = "-";
			else
				this.strsNumbers[1][3] = String.format(Locale.ROOT, "%.3f", ManagerPlayers.mp.getHuman().overallCosts/((double) nH)/100.);
			nH = nUnits[1][0]+nUnits[1][1]+nUnits[1][2];
			if (nH == 0)
				this.strsNumbers[2][3] = "-";
			else
				this.strsNumbers[2][3] = String.format(Locale.ROOT, "%.3f", ManagerPlayers.mp.getComp().overallCosts/((double) nH)/100.);
		}
	}

	private void calcMoneys() {
		if (this.paths[1] == null) {
			this.paths[1] = new Path();
			this.paths[2] = new Path();
			// The scale never drops below 10000, so small amounts do not fill the whole height.
			int max = 10000;
			for (int i = this.moneyHuman.size() - 1; i >= 0; i--) {
				if (this.moneyHuman.get(i) > max)
					max = this.moneyHuman.get(i);
				if (this.moneyComp.get(i) > max)
					max = this.moneyComp.get(i);
			}
			// The plot is inset vertically by rect.left at both ends: 0 maps to bottom minus
			// rect.left and max to top plus rect.left; x reuses step from finish.
			this.paths[1].moveTo(this.rect.right, this.rect.bottom - this.rect.left -this.moneyHuman.get(this.moneyHuman.size() - 1) / ((float) max) * (this.rect.bottom - this.rect.top-2*this.rect.left));
			this.paths[2].moveTo(this.rect.right, this.rect.bottom - this.rect.left -this.moneyComp.get(this.moneyComp.size() - 1) / ((float) max) * (this.rect.bottom - this.rect.top-2*this.rect.left));
			for (int i = this.moneyHuman.size() - 2; i >= 0; i--) {
				this.paths[1].lineTo(this.rect.left+i * this.step, this.rect.bottom - this.rect.left-this.moneyHuman.get(i) / ((float) max) * (this.rect.bottom - this.rect.top-2*this.rect.left));
				this.paths[2].lineTo(this.rect.left + i * this.step, this.rect.bottom - this.rect.left - this.moneyComp.get(i) / ((float) max) * (this.rect.bottom - this.rect.top-2*this.rect.left));
			}
		}
	}

	@Override
	public void backAction() {
		WLoadingScreen.get().isVisible = true;
		Manager.m.currentWindow = WLoadingScreen.get();
		// The loading screen is told whether the game was lost, read from the title text.
		WLoadingScreen.get().run(this.strs[4].equals("Defeat!"));
		Manager.m.invalidate();
	}


	@Override
	public void touch(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Any press ends keep-screen-on.
			MainActivity.ma.keepScreenOn(false);
			this.touchState = 0;
			final int x = (int) event.getX();
			final int y = (int) event.getY();

			// Outside the area only the buttons react; buttons are scanned from Continue down and
			// the first hit ends handling.
			if (!this.rect.contains(x, y)) {
				for (int i = 3; i >= 0; i--) {
					if (this.rects[i].contains(x, y)) {
						if (i < 3) {
							this.selected = i;
							if (this.selected == 1)
								this.calcMoneys();
							else if (this.selected == 2)
								this.calcNumbers();
						}
						else {
							WLoadingScreen.get().isVisible = true;
							Manager.m.currentWindow = WLoadingScreen.get();
							WLoadingScreen.get().run(this.strs[4].equals("Defeat!"));
						}


						Manager.m.invalidate();
						return;
					}
				}
			} else if (this.selected < 2) {
				this.touchState = 2;
				setVertical(x);
				setHoricontal(y);
				Manager.m.invalidate();
			}

		} else if (event.getAction() == MotionEvent.ACTION_MOVE && this.touchState == 2) {
			final int x = (int) event.getX(0);
			final int y = (int) event.getY(0);
			setVertical(x);
			setHoricontal(y);
			Manager.m.invalidate();
		}
	}
	private void setVertical(int posX) {
		// Rounds to the nearest sample and clamps: in an area from 30 to 1830 with 11 samples,
		// x=1020 gives 990*10/1800+0.5 = 6.
		int v = (int) (0.5 + (double) (posX - this.rect.left) * (this.moneyHuman.size() - 1) / (this.rect.right - this.rect.left));
		if (v >= this.moneyHuman.size())
			v = this.moneyHuman.size()-1;
		else if (v < 0)
			v = 0;
		this.verticalIndex = v;
		// Labels switch sides only when the finger enters the outer third on their side, so they
		// do not flicker near the middle.
		if ((posX < this.rect.left + (this.rect.right - this.rect.left) / 3 && this.verLeft)
				|| (posX > this.rect.left + (this.rect.right - this.rect.left) * 2 / 3 && !this.verLeft))
			this.verLeft = !this.verLeft;
	}
	/**
	 * Clamps to the area so the guide never leaves the frame, and stores it for the current view
	 * only.
	 */
	private void setHoricontal(int posY) {
		int h = posY;
		if (h > this.rect.bottom)
			h = this.rect.bottom;
		else if (h < this.rect.top)
			h = this.rect.top;
		if(this.selected == 0)
			this.horizontalPos0 = h;
		else
			this.horizontalPos1 = h;
	}



	@Override
	public void draw(Canvas canvas) {
		// Dims the whole screen before drawing.
		canvas.drawRect(0, 0, CV.x, CV.y, CV.blackAlpha);

		if (this.selected == 0) {
			// Fixed line at 50% territory.
			canvas.drawLine(this.rect.left, (this.rect.top+this.rect.bottom)/2, this.rect.right, (this.rect.top+this.rect.bottom)/2, CV.gray);
			if (this.horizontalPos0 != -1)
				canvas.drawLine(this.rect.left, this.horizontalPos0, this.rect.right, this.horizontalPos0, CV.gray);
			if (this.verticalIndex != -1) {
				canvas.drawLine(this.rect.left + this.verticalIndex * this.step, this.rect.top,
						this.rect.left + this.verticalIndex * this.step, this.rect.bottom, CV.gray);
				// Labels sit rect.left pixels to the left or right of the marker, using the right-
				// or left-aligned human paint.
				if (this.verLeft) {
					// Thousandths over 10 give a percent: 537 shows 53.7%.
					canvas.drawText(String.format(Locale.ROOT, "%.1f",(this.territoryHuman.get(this.verticalIndex) / 10.))+"%",
							this.rect.left + this.verticalIndex * this.step - this.rect.left, this.rect.bottom - this.rect.left - this.textBounds[0].bottom, this.paints[6]);
				} else {
					canvas.drawText(String.format(Locale.ROOT, "%.1f",(this.territoryHuman.get(this.verticalIndex) / 10.))+"%",
							this.rect.left + this.verticalIndex * this.step + this.rect.left, this.rect.bottom - this.rect.left - this.textBounds[0].bottom, this.paints[4]);

				}
			}
			canvas.drawPath(this.paths[0], CV.colsPlayers[ManagerPlayers.mp.getHuman().idColor]);
		} else if (this.selected == 1) {
			if (this.horizontalPos1 != -1)
				canvas.drawLine(this.rect.left, this.horizontalPos1, this.rect.right, this.horizontalPos1, CV.gray);
			if (this.verticalIndex != -1) {
				canvas.drawLine(this.rect.left + this.verticalIndex * this.step, this.rect.top,
						this.rect.left + this.verticalIndex * this.step, this.rect.bottom, CV.gray);

				if (this.verLeft) {
					// Adding 50 before dividing by 100 rounds to the nearest hundred: 12345 shows
					// 123, 12350 shows 124.
					canvas.drawText(""+(this.moneyHuman.get(this.verticalIndex) + 50) / 100,
							this.rect.left + this.verticalIndex * this.step - this.rect.left, this.rect.bottom - this.rect.left- this.textBounds[0].bottom, this.paints[6]);
					// The computer label sits one text height plus a rect.left gap above the human
					// label.
					canvas.drawText(""+(this.moneyComp.get(this.verticalIndex) + 50) / 100,
							this.rect.left + this.verticalIndex * this.step - this.rect.left, this.rect.bottom - this.rect.left*2 - this.textBounds[0].bottom - (this.textBounds[0].bottom-this.textBounds[0].top), this.paints[7]);
				} else {
					canvas.drawText(""+(this.moneyHuman.get(this.verticalIndex) + 50) / 100,
							this.rect.left + this.verticalIndex * this.step + this.rect.left, this.rect.bottom - this.rect.left - this.textBounds[0].bottom, this.paints[4]);
					canvas.drawText(""+(this.moneyComp.get(this.verticalIndex) + 50) / 100,
							this.rect.left + this.verticalIndex * this.step + this.rect.left, this.rect.bottom - this.rect.left * 2 - this.textBounds[0].bottom - (this.textBounds[0].bottom-this.textBounds[0].top), this.paints[5]);
				}
			}
			canvas.drawPath(this.paths[1], CV.colsPlayers[ManagerPlayers.mp.getHuman().idColor]);
			canvas.drawPath(this.paths[2], CV.colsPlayers[ManagerPlayers.mp.getComp().idColor]);
		} else if (this.selected == 2) {
			for (int j = this.strsNumbers.length-1; j >= 0; j--) {
				// Labels start at three times the left margin; the human values align under the
				// third button and the computer values under the fourth.
				final int posX;
				if (j == 1)
					posX = this.rects[2].left;
				else if (j == 2)
					posX = this.rects[3].left;
				else
					posX = this.rect.left * 3;

				for (int i = this.strsNumbers[0].length-1; i >= 0; i--)
					canvas.drawText(this.strsNumbers[j][i], posX, this.rect.top + (i+1) * (this.rect.bottom - this.rect.top) / 5 - this.textBounds[0].top - (this.textBounds[0].bottom-this.textBounds[0].top)/2,
							this.paints[j == 0 ? 3 : (j == 1 ? 4 : 5)]);
			}
		}


		// selected only ever holds 0 to 2, so Continue is never highlighted.
		canvas.drawRect(this.rects[this.selected], CV.buttonSelected);
		for (int i = 3; i >= 0; i--) {
			canvas.drawRect(this.rects[i], CV.whiteS);
			canvas.drawText(this.strs[i], (this.rects[i].left + this.rects[i].right) / 2,
					((this.rects[i].top + this.rects[i].bottom) / 2 - this.textBounds[0].top - (this.textBounds[0].bottom-this.textBounds[0].top)/2), this.paints[0]);
		}

		canvas.drawRect(this.rect, CV.whiteS);
		// The title is centered in the band above the graph area.
		canvas.drawText(this.strs[4], CV.x/2, this.rect.top/2 - this.textBounds[1].top - (this.textBounds[1].bottom-this.textBounds[1].top)/2, this.paints[1]);
	}

}
