/*
 * Draws the in-game HUD and turns touches on it into orders for the human player. A row of five
 * cells at the top right holds the wheel, three unit slots and an Apply button. Tapping a unit
 * slot opens a slanted bar below it whose fill, a density from 0 to 1, follows the finger; Apply
 * passes the slot and density to the human player through setCurrentUnit, or calls setWheel when
 * the wheel cell was chosen. touch and calcAndDraw share the fields opened, chosen, selected,
 * hasChanged and the densities, so what a tap changes shows on the next frame.
 */
package com.cylavan.ClashOfCrowds.coc;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.MotionEvent;

import java.util.Locale;

public class ManagerGUI {

    public Paint[] paints = new Paint[9]; // 0-2=white status texts 3=dark red 4=yellow 5=green 6=cyan 7=gray 8=dark gray

    /**
     * Lowest y a bar reaches, half the screen height; each bar hangs from its cell's bottom edge
     * down to this line.
     */
    private final int barMaxY;
    private final Rect menuRect, menuInnerRect;
    private final Rect[] rects, rects2, rects3, rects4;
    private final String[] strs, unitNames;
    private final Path[][] paths;
    private final float[] dens;
    private int iWheel;
    private final int dif;
    private final Rect rect, rect2, rect3;
    private int touchState;
    private float oldDensity;
    /**
     * opened is -1 when nothing is open, 0 for the wheel (name panel only, no bar) and 1 to 3 for
     * a unit slot with a bar. selected stores the slot index minus one, so selected + 1 compares
     * directly with a cell index, and -2 keeps that sum off every cell.
     */
    private int opened, selected, chosen;
    private boolean hasChanged;

    public ManagerGUI() {
        barMaxY = CV.y / 2;

        for(int i = paints.length - 1; i >= 0; i--) {
            paints[i] = new Paint();
            paints[i].setColor(Color.rgb(255, 255, 255));
        }
        for(int i = 3; i <= 6; i++)
            paints[i].setStyle(Paint.Style.FILL);
        paints[3].setColor(Color.rgb(120, 0, 0));
        paints[4].setColor(Color.rgb(120, 120, 0));
        paints[5].setColor(Color.rgb(0, 120, 0));
        paints[6].setColor(Color.rgb(0, 120, 120));
        paints[7].setColor(Color.rgb(133, 133, 133));
        paints[8].setColor(Color.rgb(44, 44, 44));

        // The screen is split into an 8 by 8 grid; dif, a tenth of a cell height, is the border
        // width used for every inset.
        int cellWidth = CV.x / 8;
        int cellHeight = CV.y / 8;
        dif = cellHeight / 10;
        rects = new Rect[5];
        rects2 = new Rect[rects.length];
        strs = new String[6];
        for(int i = rects.length - 1; i >= 0; i--) {
            // Cell i sits (5 - i) cell widths from the right edge, so cell 4 (Apply) is rightmost
            // and cell 0 (wheel) is the leftmost of the row; the -1 keeps cell 4's right edge at
            // CV.x - 1.
            rects[i] = new Rect(CV.x - (rects.length - i) * cellWidth - 1, 0,
                    CV.x - (rects.length - i - 1) * cellWidth - 1, cellHeight);
            rects2[i] = new Rect(rects[i].left + dif, rects[i].top + dif, rects[i].right - dif, rects[i].bottom - dif);
        }
        // Menu button is one cell in size, placed in the top-left corner.
        menuRect = new Rect(0, 0, rects[0].right - rects[0].left, rects[0].bottom);
        menuInnerRect = new Rect(dif, dif, dif + rects2[0].right - rects2[0].left, rects2[0].bottom);
        strs[0] = "200";
        strs[1] = "1.80";
        strs[2] = "1.80";
        strs[3] = "1.80";
        strs[4] = "Apply";
        strs[5] = "Menu";

        paths = new Path[3][3];
        dens = new float[3];
        for(int i = 2; i >= 0; i--) {
            paths[0][i] = new Path();
            // paths[0] is a bar's outline, paths[1] its black interior inset by dif, and paths[2]
            // the fill. The lower edge slopes: the left side ends at barMaxY and the right side
            // one cell width higher, so the edge rises 45 degrees.
            paths[0][i].moveTo(rects[i + 1].left, rects[i + 1].bottom);
            paths[0][i].lineTo(rects[i + 1].left, barMaxY);
            paths[0][i].lineTo(rects[i + 1].right, barMaxY - (rects[i + 1].right - rects[i + 1].left));
            paths[0][i].lineTo(rects[i + 1].right, rects[i + 1].bottom);

            paths[1][i] = new Path();
            paths[1][i].moveTo(rects[i + 1].left + dif, rects[i + 1].bottom);
            paths[1][i].lineTo(rects[i + 1].left + dif, barMaxY - dif * 2);
            paths[1][i].lineTo(rects[i + 1].right - dif, barMaxY - (rects[i + 1].right - rects[i + 1].left));
            paths[1][i].lineTo(rects[i + 1].right - dif, rects[i + 1].bottom);

            paths[2][i] = new Path();
            // Each bar starts one eighth full.
            dens[i] = 0.125f;
            paths[2][i].moveTo(rects[i + 1].left + dif, rects[i + 1].bottom);
            paths[2][i].lineTo(rects[i + 1].left + dif,
                    rects[i + 1].bottom + dens[i] * (barMaxY - dif * 2 - rects[i + 1].bottom));
            paths[2][i].lineTo(rects[i + 1].right - dif, rects[i + 1].bottom + dens[i] *
                    (barMaxY - (rects[i + 1].right - rects[i + 1].left) - rects[i + 1].bottom));
            paths[2][i].lineTo(rects[i + 1].right - dif, rects[i + 1].bottom);
        }

        rect2 = new Rect();
        // Text size is chosen so "Apply" fits in 4/5 of an inner cell's width and 3/4 of its
        // height; rect2 is later used to centre the Apply label.
        int size = CV.getTextSize(strs[4], new Rect(0, 0, (rects2[0].right - rects2[0].left) * 4 / 5,
                (rects2[0].bottom - rects2[0].top) * 3 / 4), rect2);
        paints[0].setTextSize(size);
        rect = new Rect();
        // Bounds of a sample string, used to centre the menu and slot labels vertically and to
        // lift the status line's baseline so its descent stays on screen.
        paints[0].getTextBounds("%6907", 0, 5, rect);
        // Stops at 1 because paints[0] already got the size.
        for(int i = paints.length - 1; i > 0; i--)
            paints[i].setTextSize(size);
        paints[1].setTextAlign(Paint.Align.CENTER);
        paints[8].setTextAlign(Paint.Align.CENTER);
        paints[2].setTextAlign(Paint.Align.RIGHT);

        rects3 = new Rect[4];
        rects4 = new Rect[rects3.length];
        unitNames = new String[rects3.length];
        unitNames[0] = "Wheel";
        unitNames[1] = "Pikeman";
        unitNames[2] = "Axeman";
        unitNames[3] = "Swordsman";

        Rect nameBounds = new Rect();
        // Info panels are 5/4 as wide as "Swordsman", the longest unit name, so every name fits.
        paints[0].getTextBounds(unitNames[3], 0, 9, nameBounds);
        for(int i = rects3.length - 1; i >= 0; i--) {
            int x = CV.x - (rects.length - i) * cellWidth - 1;
            // Each panel ends at its cell's left edge, overlapping it by dif; the wheel's panel
            // lines up with the top row, the unit panels sit one row lower.
            int y = i == 0 ? 0 : cellHeight;
            rects3[i] = new Rect(x - nameBounds.right * 5 / 4, y, x + dif, y + cellHeight);
            rects4[i] = new Rect(x - nameBounds.right * 5 / 4 + dif, y + dif, x, y + cellHeight - dif);
        }
        rect3 = new Rect();
        paints[0].getTextBounds(unitNames[0], 0, 5, rect3);

        opened = -1;
        // -2 makes selected + 1 equal -1, which matches no cell, so no slot is highlighted as
        // applied.
        selected = -2;
        chosen = -1;
    }

    /**
     * Restores the start-of-game HUD state: wheel visible again, nothing open, chosen or applied,
     * default labels.
     */
    public void reset() {
        iWheel = 0;
        opened = -1;
        selected = -2;
        chosen = -1;
        hasChanged = false;
        strs[0] = "200";
        strs[1] = "1.80";
        strs[2] = "1.80";
        strs[3] = "1.80";
    }

    public void touch(MotionEvent e) {
        if(e.getAction() == MotionEvent.ACTION_DOWN) {
            touchState = 0;
            int x = (int) e.getX(), y = (int) e.getY();
            // The open bar's lower edge is the line y = barMaxY - (x - left), so x - left + y >
            // barMaxY means below the bar. A touch inside the open bar goes to the drag branch;
            // everything else, including any touch while nothing or the wheel is open, is treated
            // as a button tap.
            if(opened <= 0 || x < rects[opened].left || x > rects[opened].right || y < rects[opened].bottom ||
                    x - rects[opened].left + y > barMaxY) {
                // Kept so tapping the already open cell closes it again.
                int oldOpened = opened;
                opened = -1;
                for(int i = rects.length - 1; i >= 0; i--) {
                    if(rects[i].contains(x, y)) {
                        if(i < 4) {
                            // Once iWheel is 1 the wheel cell no longer reacts.
                            if(i >= iWheel) {
                                chosen = i;
                                opened = i;
                                // Tapping a slot other than the applied one marks a pending
                                // change; tapping the applied slot again throws away any dragged
                                // density by restoring oldDensity.
                                if(opened != selected + 1)
                                    hasChanged = true;
                                else {
                                    dens[selected] = oldDensity;
                                    setPath();
                                    // Needed after setPath, which sets hasChanged to true.
                                    hasChanged = false;
                                }
                            }
                        } else if(hasChanged) {
                            hasChanged = false;
                            // Applying the wheel (chosen 0) keeps the applied unit.
                            if(chosen > 0) {
                                // The old slot's label goes back to the default, because
                                // calcAndDraw only refreshes the current unit's label.
                                if(selected >= 0)
                                    strs[selected + 1] = "1.80";
                                selected = chosen - 1;
                                // Saved so a later tap on this slot can revert to it.
                                oldDensity = dens[selected];
                                ManagerPlayers.mp.getHuman().setCurrentUnit(selected, dens[selected]);
                                // A density below 0.01 is still passed on but leaves no slot
                                // highlighted.
                                if(dens[selected] < .01)
                                    selected = -2;
                                return;
                            }
                            // On success the wheel cell stays hidden until reset; opened and
                            // chosen are cleared because they pointed at the wheel.
                            if(ManagerPlayers.mp.getHuman().setWheel()) {
                                iWheel = 1;
                                opened = -1;
                                chosen = -1;
                            }
                            return;
                        }
                        // Cells do not overlap, so the search stops at the first hit; Apply with
                        // no pending change does nothing.
                        break;
                    }
                }
                if(menuRect.contains(x, y)) {
                    MainActivity.ma.keepScreenOn(false);
                    Manager.m.rest();
                    Manager.m.currentWindow = WGameMenu.get();
                    Manager.m.currentWindow.isVisible = true;
                    Manager.m.invalidate();
                }
                // Second tap on the same cell closes it: opened 2, tap cell 2, oldOpened 2 equals
                // opened, so opened becomes -1.
                if(oldOpened == opened)
                    opened = -1;
            } else {
                // touchState 1 lets following ACTION_MOVE events keep dragging; every ACTION_DOWN
                // resets it to 0 first.
                touchState = 1;
                dens[opened - 1] = getDens(x, y);
                setPath();
            }
        } else if(e.getAction() == MotionEvent.ACTION_MOVE && touchState == 1) {
            int x = (int) e.getX(), y = (int) e.getY();
            dens[opened - 1] = getDens(x, y);
            setPath();
        }
    }

    /**
     * Rebuilds the open bar's fill with the constructor's formula and marks a pending change;
     * opened must be 1 to 3.
     */
    private void setPath() {
        hasChanged = true;
        paths[2][opened - 1].reset();
        paths[2][opened - 1].moveTo(rects[opened].left + dif, rects[opened].bottom);
        paths[2][opened - 1].lineTo(rects[opened].left + dif,
                rects[opened].bottom + dens[opened - 1] * (barMaxY - dif * 2 - rects[opened].bottom));
        paths[2][opened - 1].lineTo(rects[opened].right - dif, rects[opened].bottom + dens[opened - 1] *
                (barMaxY - (rects[opened].right - rects[opened].left) - rects[opened].bottom));
        paths[2][opened - 1].lineTo(rects[opened].right - dif, rects[opened].bottom);
    }

    /**
     * Converts a touch into the open bar's density: distance below the cell divided by the bar's
     * length at that column, clamped to 0..1.
     */
    private float getDens(int x, int y) {
        int xd = x - rects[opened].left;
        if(xd < 0)
            xd = 0;
        else if(xd > rects[opened].right - rects[opened].left)
            xd = rects[opened].right - rects[opened].left;
        // The denominator shrinks by xd because the lower edge rises with x. Example: bottom 100,
        // barMaxY 500, left 40, x 80 gives xd 40 and 360; y 280 gives 180 / 360 = 0.5.
        float dens = (float) (y - rects[opened].bottom) / (barMaxY - rects[opened].bottom - xd);
        if(dens > 1)
            dens = 1;
        else if(dens < 0)
            dens = 0;
        return dens;
    }

    public void calcAndDraw(Canvas c) {
        // Costs are in hundredths: 180 becomes "1.80"; Locale.ROOT keeps the decimal point a dot.
        if(ManagerPlayers.mp.getHuman().currentUnit >= 0)
            strs[ManagerPlayers.mp.getHuman().currentUnit + 1] =
                    String.format(Locale.ROOT, "%.2f", (double) ManagerPlayers.mp.getHuman().currentUnitCosts / 100);

        // Money and income are in hundredths, truncated; territory is rounded, so 457 shows as
        // 46%.
        c.drawText((ManagerPlayers.mp.getHuman().money / 100) + "", 10, CV.y - rect.bottom,
                paints[0]);
        c.drawText(((ManagerPlayers.mp.getHuman().territory + 5) / 10) + "%", CV.x / 2,
                CV.y - rect.bottom, paints[1]);
        c.drawText((ManagerPlayers.mp.getHuman().lastIncome / 100) + "", CV.x - 10,
                CV.y - rect.bottom, paints[2]);
        c.drawRect(menuRect, paints[7]);
        c.drawRect(menuInnerRect, CV.black);
        // Baseline = box centre - top - height/2 centres the glyph bounds in the box.
        c.drawText(strs[5], (menuRect.left + menuRect.right) / 2, (menuInnerRect.top + menuInnerRect.bottom) / 2 - rect.top -
                (rect.bottom - rect.top) / 2, paints[1]);

        // Drawing down to iWheel skips the wheel once used; outline paints[i + 3] makes Apply
        // gray.
        for(int i = rects.length - 1; i >= iWheel; i--) {
            c.drawRect(rects[i], paints[i + 3]);
            // The applied slot shows its unit colour, a chosen slot gray, the rest black; a name
            // panel appears only for the cell that is both chosen and open.
            if(selected + 1 == i) {
                c.drawRect(rects2[i], CV.colsBars[1][selected]);
                if(chosen == i && opened == i)
                    drawInfo(c, i);
            } else if(chosen == i) {
                c.drawRect(rects2[i], CV.gray);
                if(opened == i)
                    drawInfo(c, i);
            } else
                c.drawRect(rects2[i], CV.black);
            // Apply is dim (paints[8]) while there is nothing to apply.
            if(i == 4)
                c.drawText(strs[i], (rects[i].left + rects[i].right) / 2, (rects2[i].top + rects2[i].bottom) / 2 -
                        rect2.top - (rect2.bottom - rect2.top) / 2, hasChanged ? paints[1] : paints[8]);
            else
                c.drawText(strs[i], (rects[i].left + rects[i].right) / 2, (rects2[i].top + rects2[i].bottom) / 2 - rect.top -
                        (rect.bottom - rect.top) / 2, paints[1]);
        }

        // Only unit slots (1 to 3) have a bar.
        if(opened >= 1) {
            c.drawPath(paths[0][opened - 1], paints[opened + 3]);
            c.drawPath(paths[1][opened - 1], CV.black);
            c.drawPath(paths[2][opened - 1], CV.colsBars[0][opened - 1]);
        }
    }

    /**
     * Draws cell i's name panel in the cell's outline colour, with the name centred using rect3.
     */
    private void drawInfo(Canvas c, int i) {
        c.drawRect(rects3[i], paints[i + 3]);
        c.drawRect(rects4[i], CV.black);
        c.drawText(unitNames[i], (rects3[i].left + rects3[i].right) / 2, (rects4[i].top + rects4[i].bottom) / 2 -
                rect3.top - (rect3.bottom - rect3.top) / 2, paints[1]);
    }
}
