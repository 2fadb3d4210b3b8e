/*
 * Shows the end-of-game statistics overlay, held as a singleton that setNew rebuilds. During play,
 * feed appends one territory sample and two money samples per call. finish pads these series,
 * picks the Victory or Defeat title, makes the overlay visible and builds the territory curve.
 * touch switches between the Territory, Money and Numbers tabs, builds the money curves or number
 * table the first time each tab opens, and drags a crosshair over the chart. draw paints the open
 * tab, the four buttons and the title. The constructor fixes the layout from CV.x, CV.y and the
 * players' colours, so CV and ManagerPlayers.mp must be ready before setNew.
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

public class ManagerWindows {
    /**
     * Fractions of avgSize: bottom margin, side margin, gap between buttons, button height, and
     * the share of button height kept empty above and below a label.
     */
    private final double[] gaps;
    /**
     * rects are the four bottom buttons in screen order; textBounds[0] is the measured label box
     * used to centre every small text, textBounds[1] the title box.
     */
    private final Rect[] rects, textBounds;
    private final Paint[] paints;
    private final String[] strs;
    private final String[][] strsNumbers;
    /**
     * Open tab: 0 territory, 1 money, 2 numbers; the same index picks the highlighted button in
     * draw.
     */
    private int selected;
    /**
     * A value of -1 means no touch has set it yet, so draw skips that guide line.
     */
    private int horizontalLineMoney = -1;
    private int horizontalLineTerritory = -1;
    private int verticalIndex = -1;
    private final ArrayList<Integer> territoryHuman, moneyHuman, moneyComp;
    /**
     * Pixel distance between neighbouring samples, set in finish and shared by every curve and the
     * crosshair.
     */
    private float step;
    /**
     * [0] is the territory curve built in finish; [1] and [2] are the human and computer money
     * curves, created only on the first visit to the money tab.
     */
    private final Path[] paths;
    /**
     * Chart area between the title and the button row.
     */
    private final Rect rect;
    public boolean isVisible;
    /**
     * Set to 2 while a press that began inside the chart on a graph tab is being dragged; each new
     * press resets it to 0, so later moves are ignored.
     */
    private int touchState;
    /**
     * True when crosshair labels sit left of the vertical line, drawn right-aligned with paints 6
     * and 7.
     */
    private boolean verLeft;

    public static ManagerWindows mw;

    public static void setNew() {
        mw = new ManagerWindows();
    }

    private ManagerWindows() {
        // Mean of width and height, so margins scale on both portrait and landscape screens.
        int avgSize = (CV.x + CV.y) / 2;

        gaps = new double[5];
        gaps[0] = 0.02;
        gaps[1] = 0.02;
        gaps[2] = 0.025;
        gaps[3] = 0.07;
        gaps[4] = 0.3;

        rects = new Rect[4];
        // Four buttons share the width left after two side margins and three gaps, e.g. 1920x1080
        // gives avgSize 1500 and (1920 - 60 - 112.5) / 4 = 436 px per button.
        int rectWidth = (int) ((CV.x - (double) 2 * gaps[1] * avgSize - (double) 3 * gaps[2] * avgSize) / 4.0);
        rects[0] = new Rect((int) (gaps[1] * avgSize),
                (int) (CV.y - gaps[0] * avgSize - gaps[3] * avgSize),
                (int) (gaps[1] * avgSize + rectWidth),
                (int) (CV.y - gaps[0] * avgSize));
        // Each button starts one gap right of the previous one and copies the first button's top
        // and bottom.
        for (int i = 1; i < 4; i++) {
            rects[i] = new Rect(rects[i - 1].right + (int) (gaps[2] * avgSize),
                    rects[0].top,
                    rects[i - 1].right + rectWidth + (int) (gaps[2] * avgSize),
                    rects[0].bottom);
        }

        strs = new String[5];
        strs[0] = "Territory";
        strs[1] = "Money";
        strs[2] = "Numbers";
        strs[3] = "Continue";
        strs[4] = "Victory!";

        textBounds = new Rect[2];
        textBounds[0] = new Rect();
        paints = new Paint[8];
        paints[0] = new Paint();
        paints[0].setColor(Color.rgb(255, 255, 255));
        int textSize = 36;
        paints[0].setTextSize(textSize);
        paints[0].getTextBounds("TerritoriA", 0, 10, textBounds[0]);
        int buttonHeight = rects[0].bottom - rects[0].top;
        // Shrinks the label font from 36 until the sample text fits 40% of the button height and
        // four fifths of its width. With a 105 px button, the text must be no taller than 42 px.
        while (textBounds[0].bottom - textBounds[0].top > (1 - 2 * gaps[4]) * buttonHeight
                || textBounds[0].right > (rects[0].right - rects[0].left) * 4 / 5) {
            textSize--;
            paints[0].setTextSize(textSize);
            paints[0].getTextBounds("TerritoriA", 0, 10, textBounds[0]);
        }
        paints[0].setTextAlign(Paint.Align.CENTER);
        paints[1] = new Paint();
        paints[1].setColor(Color.rgb(133, 177, 255));
        paints[1].setTextSize(1.28f * textSize);
        paints[1].setTextAlign(Paint.Align.CENTER);
        textBounds[1] = new Rect();
        paints[1].getTextBounds(strs[4], 0, strs[4].length(), textBounds[1]);
        // Chart spans the button row's width, from below the title (two margins plus title height)
        // down to one margin above the buttons.
        rect = new Rect(rects[0].left,
                (int) (2 * gaps[0] * avgSize + textBounds[1].bottom - textBounds[1].top),
                rects[3].right,
                (int) (rects[0].top - gaps[0] * avgSize));
        paints[2] = new Paint();
        paints[2].setColor(Color.rgb(255, 255, 255));
        paints[2].setStyle(Paint.Style.STROKE);
        paints[3] = new Paint();
        paints[3].setColor(Color.rgb(255, 255, 255));
        paints[3].setTextSize(textSize);
        paints[4] = new Paint();
        // paints 4 and 5 are left-aligned and paints 6 and 7 right-aligned text in the human's and
        // computer's colours.
        paints[4].setColor(CV.colsPlayers[ManagerPlayers.mp.getHuman().idColor].getColor());
        paints[4].setTextSize(textSize);
        paints[5] = new Paint();
        paints[5].setColor(CV.colsPlayers[ManagerPlayers.mp.getComp().idColor].getColor());
        paints[5].setTextSize(textSize);
        paints[6] = new Paint();
        paints[6].setTextAlign(Paint.Align.RIGHT);
        paints[6].setColor(CV.colsPlayers[ManagerPlayers.mp.getHuman().idColor].getColor());
        paints[6].setTextSize(textSize);
        paints[7] = new Paint();
        paints[7].setTextAlign(Paint.Align.RIGHT);
        paints[7].setColor(CV.colsPlayers[ManagerPlayers.mp.getComp().idColor].getColor());
        paints[7].setTextSize(textSize);

        // Row 0 holds the labels, row 1 the human's values and row 2 the computer's; columns 0 to
        // 2 are unit counts and column 3 is average cost.
        strsNumbers = new String[3][4];

        territoryHuman = new ArrayList<>();
        moneyHuman = new ArrayList<>();
        moneyComp = new ArrayList<>();

        paths = new Path[3];
        paths[0] = new Path();

        selected = 0;
    }

    /**
     * Each call adds one sample to all three lists, so they always have equal length and share one
     * x index.
     */
    public void feed(int terrHuman, int humanMoney, int compMoney) {
        territoryHuman.add(terrHuman);
        moneyHuman.add(humanMoney);
        moneyComp.add(compMoney);
    }

    public void finish(boolean humanLoose) {
        // At least two samples are needed because step divides by size - 1; padding uses the
        // starting values of 500 territory and 10000 money.
        while (territoryHuman.size() < 2) {
            territoryHuman.add(500);
            moneyHuman.add(10000);
            moneyComp.add(10000);
        }
        // The title reads Defeat when the human's side flag equals the argument, otherwise
        // Victory.
        if (ManagerPlayers.mp.getHuman().left == humanLoose) {
            strs[4] = "Defeat!";
            paints[1].setColor(Color.rgb(255, 177, 133));
        } else {
            strs[4] = "Victory!";
            paints[1].setColor(Color.rgb(133, 177, 255));
        }

        isVisible = true;

        step = (float) (rect.right - rect.left) / (territoryHuman.size() - 1);
        // Territory runs 0..1000, so 1000 maps to the chart top and 500 to its middle line. The
        // path starts at the newest sample on the right edge and walks back to sample 0 on the
        // left edge.
        paths[0].moveTo(rect.right, rect.bottom - (float) territoryHuman.get(territoryHuman.size() - 1) / 1000 * (rect.bottom - rect.top));
        for (int i = territoryHuman.size() - 2; i >= 0; i--) {
            paths[0].lineTo(rect.left + i * step, rect.bottom - ((float) territoryHuman.get(i)) / 1000 * (rect.bottom - rect.top));
        }
    }

    /**
     * Fills the table once; the null first label marks it as not yet built.
     */
    private void calcNumbers() {
        if (strsNumbers[0][0] == null) {
            strsNumbers[0][0] = "Pikemen";
            strsNumbers[0][1] = "Axemen";
            strsNumbers[0][2] = "Swordsmen";
            strsNumbers[0][3] = "Average Unit Costs";

            int[][] nUnits = new int[2][3];
            nUnits[0] = ManagerPlayers.mp.getHuman().nUnits;
            nUnits[1] = ManagerPlayers.mp.getComp().nUnits;

            strsNumbers[1][0] = "" + nUnits[0][0];
            strsNumbers[2][0] = "" + nUnits[1][0];
            strsNumbers[1][1] = "" + nUnits[0][1];
            strsNumbers[2][1] = "" + nUnits[1][1];
            strsNumbers[1][2] = "" + nUnits[0][2];
            strsNumbers[2][2] = "" + nUnits[1][2];

            int n = nUnits[0][0] + nUnits[0][1] + nUnits[0][2];
            if (n == 0) {
                strsNumbers[1][3] = "-";
            } else {
                // overallCosts is in cents, so dividing by the unit count and 100 gives the
                // average per unit, e.g. 54000 over 300 units prints 1.800; with no units the cell
                // shows a dash.
                strsNumbers[1][3] = "" + String.format(Locale.ROOT, "%.3f", (double) ManagerPlayers.mp.getHuman().overallCosts / n / 100);
            }
            n = nUnits[1][0] + nUnits[1][1] + nUnits[1][2];
            if (n == 0) {
                strsNumbers[2][3] = "-";
            } else {
                strsNumbers[2][3] = "" + String.format(Locale.ROOT, "%.3f", (double) ManagerPlayers.mp.getComp().overallCosts / n / 100);
            }
        }
    }

    /**
     * Built on the first visit to the money tab; both curves share one vertical scale so the two
     * players can be compared.
     */
    private void calcMoneys() {
        if (paths[1] == null) {
            paths[1] = new Path();
            paths[2] = new Path();

            // Scale h is the largest balance of either player from index 1 on, never below 10000.
            int h = 10000;
            for (int i = moneyHuman.size() - 1; i >= 1; i--) {
                if (moneyHuman.get(i) > h) {
                    h = moneyHuman.get(i);
                }
                if (moneyComp.get(i) > h) {
                    h = moneyComp.get(i);
                }
            }

            // rect.left doubles as an inner margin, so a balance equal to h sits rect.left below
            // the chart top and zero sits rect.left above its bottom.
            paths[1].moveTo(rect.right, rect.bottom - rect.left - ((float) moneyHuman.get(moneyHuman.size() - 1) / h * (rect.bottom - rect.top - 2 * rect.left)));
            paths[2].moveTo(rect.right, rect.bottom - rect.left - ((float) moneyComp.get(moneyComp.size() - 1) / h * (rect.bottom - rect.top - 2 * rect.left)));

            for (int i = moneyHuman.size() - 2; i >= 0; i--) {
                paths[1].lineTo(rect.left + i * step, rect.bottom - rect.left - ((float) moneyHuman.get(i) / h * (rect.bottom - rect.top - 2 * rect.left)));
                paths[2].lineTo(rect.left + i * step, rect.bottom - rect.left - ((float) moneyComp.get(i) / h * (rect.bottom - rect.top - 2 * rect.left)));
            }
        }
    }

    /**
     * A press inside the chart on a graph tab starts dragging the crosshair; a press on one of the
     * first three buttons switches tabs. A press on the last button is consumed without any change
     * here.
     */
    public void touch(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchState = 0;
            int x = (int) event.getX();
            int y = (int) event.getY();

            if (rect.contains(x, y)) {
                if (selected < 2) {
                    touchState = 2;
                    setVertical(x);
                    setHoricontal(y);
                }
                return;
            } else {
                // Only reached for presses outside the chart; the first button containing the
                // point ends the search.
                for (int i = 3; i >= 0; i--) {
                    if (rects[i].contains(x, y)) {
                        if (i < 3) {
                            selected = i;
                            if (selected == 1) {
                                calcMoneys();
                                return;
                            } else if (selected == 2) {
                                calcNumbers();
                                return;
                            }
                        }

                        return;
                    }
                }
            }

        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (touchState == 2) {
                int x = (int) event.getX(0);
                int y = (int) event.getY(0);

                setVertical(x);
                setHoricontal(y);
            }
        }
    }

    private void setVertical(int x) {
        // Rounds to the nearest sample, then clamps to the list. For example, with 11 samples over
        // 1000 px, x 260 px into the chart gives 2.6 + 0.5, which truncates to index 3.
        int i = (int) (0.5 + (double) ((moneyHuman.size() - 1) * (x - rect.left)) / (rect.right - rect.left));
        if (i >= moneyHuman.size()) {
            i = moneyHuman.size() - 1;
        } else if (i < 0) {
            i = 0;
        }
        verticalIndex = i;

        // Hysteresis: labels flip to the left side once the finger enters the right third and back
        // once it enters the left third, so they stay inside the chart and don't flicker in the
        // middle.
        if (x < rect.left + (rect.right - rect.left) / 3 && verLeft
                || x > rect.left + 2 * (rect.right - rect.left) / 3 && !verLeft) {
            verLeft = !verLeft;
        }
    }

    /**
     * Clamps y to the chart and stores it for whichever graph tab is open, so each tab keeps its
     * own horizontal guide.
     */
    private void setHoricontal(int y) {
        if (y > rect.bottom) {
            y = rect.bottom;
        } else if (y < rect.top) {
            y = rect.top;
        }
        if (selected == 0) {
            horizontalLineTerritory = y;
        } else {
            horizontalLineMoney = y;
        }
    }

    public void draw(Canvas canvas) {
        // Dims the whole screen before drawing the overlay.
        canvas.drawRect(0, 0, CV.x, CV.y, CV.blackAlpha);

        if (selected == 0) {
            // The fixed middle line marks 500 of 1000, an even split of territory.
            canvas.drawLine(rect.left, (rect.top + rect.bottom) / 2, rect.right, (rect.top + rect.bottom) / 2, CV.gray);

            if (horizontalLineTerritory != -1) {
                canvas.drawLine(rect.left, horizontalLineTerritory, rect.right, horizontalLineTerritory, CV.gray);
            }
            if (verticalIndex != -1) {
                canvas.drawLine(rect.left + verticalIndex * step, rect.top, rect.left + verticalIndex * step, rect.bottom, CV.gray);
                if (verLeft) {
                    // Territory is in tenths of a percent, so 623 prints 62.3%; the label is
                    // offset by rect.left to the side chosen by verLeft.
                    canvas.drawText(String.format(Locale.ROOT, "%.1f", territoryHuman.get(verticalIndex) / 10.0) + "%", rect.left + verticalIndex * step - rect.left, rect.bottom - rect.left - textBounds[0].bottom, paints[6]);
                } else {
                    canvas.drawText(String.format(Locale.ROOT, "%.1f", territoryHuman.get(verticalIndex) / 10.0) + "%", rect.left + verticalIndex * step + rect.left, rect.bottom - rect.left - textBounds[0].bottom, paints[4]);
                }
            }
            canvas.drawPath(paths[0], CV.colsPlayers[ManagerPlayers.mp.getHuman().idColor]);
        } else if (selected == 1) {
            if (horizontalLineMoney != -1) {
                canvas.drawLine(rect.left, horizontalLineMoney, rect.right, horizontalLineMoney, CV.gray);
            }
            if (verticalIndex != -1) {
                canvas.drawLine(rect.left + verticalIndex * step, rect.top, rect.left + verticalIndex * step, rect.bottom, CV.gray);
                if (verLeft) {
                    // Adding 50 before dividing rounds cents to whole units, e.g. 12345 prints
                    // 123; the computer's value is drawn one line higher.
                    canvas.drawText("" + (moneyHuman.get(verticalIndex) + 50) / 100, rect.left + verticalIndex * step - rect.left, rect.bottom - rect.left - textBounds[0].bottom, paints[6]);
                    canvas.drawText("" + (moneyComp.get(verticalIndex) + 50) / 100, rect.left + verticalIndex * step - rect.left, rect.bottom - rect.left * 2 - textBounds[0].bottom - (textBounds[0].bottom - textBounds[0].top), paints[7]);
                } else {
                    canvas.drawText("" + (moneyHuman.get(verticalIndex) + 50) / 100, rect.left + verticalIndex * step + rect.left, rect.bottom - rect.left - textBounds[0].bottom, paints[4]);
                    canvas.drawText("" + (moneyComp.get(verticalIndex) + 50) / 100, rect.left + verticalIndex * step + rect.left, rect.bottom - rect.left * 2 - textBounds[0].bottom - (textBounds[0].bottom - textBounds[0].top), paints[5]);
                }
            }
            // Curve colours come from the players at dir[0] and dir[1].
            canvas.drawPath(paths[1], CV.colsPlayers[ManagerPlayers.mp.players[ManagerPlayers.mp.dir[0]].idColor]);
            canvas.drawPath(paths[2], CV.colsPlayers[ManagerPlayers.mp.players[ManagerPlayers.mp.dir[1]].idColor]);
        } else if (selected == 2) {
            // Labels sit at three times rect.left, human values under the Money button and
            // computer values under the Numbers button; rows fall on fifths of the chart height.
            for (int i = strsNumbers.length - 1; i >= 0; i--) {
                int x;
                if (i == 1) {
                    x = rects[2].left;
                } else if (i == 2) {
                    x = rects[3].left;
                } else {
                    x = rect.left * 3;
                }
                for (int j = strsNumbers[0].length - 1; j >= 0; j--) {
                    canvas.drawText(strsNumbers[i][j], x, rect.top + (j + 1) * (rect.bottom - rect.top) / 5 - textBounds[0].top - (textBounds[0].bottom - textBounds[0].top) / 2, paints[i == 0 ? 3 : (i == 1 ? 4 : 5)]);
                }
            }
        }
        // Highlight is drawn before the outlines and labels so they stay on top.
        canvas.drawRect(rects[selected], CV.buttonSelected);

        for (int i = 3; i >= 0; i--) {
            canvas.drawRect(rects[i], CV.whiteS);
            canvas.drawText(strs[i], (rects[i].left + rects[i].right) / 2, (rects[i].top + rects[i].bottom) / 2 - textBounds[0].top - (textBounds[0].bottom - textBounds[0].top) / 2, paints[0]);
        }

        canvas.drawRect(rect, CV.whiteS);
        // Title is centred horizontally and centred vertically in the space above the chart.
        canvas.drawText(strs[4], CV.x / 2, rect.top / 2 - textBounds[1].top - (textBounds[1].bottom - textBounds[1].top) / 2, paints[1]);
    }
}
