/*
 * Base for one soldier on the 1000-field track. It starts at its side's edge in a random lane
 * between yLine0 and yLine1, with a random shade 0..19; fact converts field x to screen pixels.
 */
package com.cylavan.ClashOfCrowds.coc;

import android.graphics.Canvas;

public abstract class Unit {
    public static final int fields = 1000;
    public static final float fact = CV.x / (float) fields;
    public boolean left;
    public int x, y;
    public final int id;
    public final int idColor, idColorN;

    public Unit(boolean left, int id, int idColor) {
        this.idColor = idColor;
        idColorN = (int) (Math.random() * 20.0);
        this.id = id;
        this.left = left;
        if (left) {
            x = 0;
        } else {
            x = fields - 1;
        }

        y = CV.yLine0 + (int) (Math.random() * (CV.yLine1 - CV.yLine0));
    }

    public abstract void calc();

    public abstract void draw(Canvas canvas);
}
