/*
 * Marches one field per calc, swaying its body between -0.2 and 0.2 radians. It throws an Axe at
 * the opposing group when that group has units and its front is within 535 fields. axeNum drives
 * the throw timing and when the held axe is drawn.
 */
package com.cylavan.ClashOfCrowds.coc;

import android.graphics.Canvas;

public class UnitAxeman extends Unit {
    public final double radius = (fields + 0.33 * Math.random() * fields) / 58;

    private double bodyStep;
    public double bodyV;
    private final double bodyMaxV = 0.2;

    public int x1, y1;
    public int x3, y3, x4, y4;
    public int axeNum;

    public UnitAxeman(boolean left, int idColor) {
        super(left, 1, idColor);

        bodyStep = (Math.PI + Math.random() * 0.2) / 300;
        bodyV = 0.2 - Math.random() * 0.4;

        axeNum = 90 + 29;
        y3 = (int) (y - 4 * fact * radius / 5);
        y4 = (int) (y - 1 * fact * radius / 5);
    }

    @Override
    public void calc() {
        x += left ? 1 : -1;

        // x stays in field units and is scaled by fact only when drawn, while y is already in
        // pixels, so only the y offset multiplies by fact.
        x1 = (int) (x + radius * Math.sin(bodyV));
        y1 = (int) (y - fact * radius * Math.cos(bodyV));

        x3 = x1;
        x4 = (int) (left ? x3 - 3 * radius / 5 : x3 + 3 * radius / 5);

        bodyV += bodyStep;
        if (bodyV > bodyMaxV) {
            bodyStep = -bodyStep;
            bodyV -= 0.002;
        } else if (bodyV < -bodyMaxV) {
            bodyStep = -bodyStep;
            bodyV += 0.002;
        }

        axeNum++;
        // At 120 a throw is due; with no target in range the counter drops to 80 to retry 40 ticks
        // later, otherwise it restarts at 0 and the held axe reappears after 60.
        if (axeNum >= 90 + 30) {
            if (ManagerPlayers.mp.units[left ? ManagerPlayers.mp.dir[1] : ManagerPlayers.mp.dir[0]].isEmpty() || Math.abs(x - ManagerPlayers.mp.xf[left ? ManagerPlayers.mp.dir[1] : ManagerPlayers.mp.dir[0]]) >= 500 + 35) {
                axeNum = 90 - 10;
            } else {
                axeNum = 0;

                ManagerPlayers.mp.axes.add(new Axe(x3, y3, x4, y4, idColor, idColorN, left));
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawLine(x * fact, y, x1 * fact, y1, CV.cols[idColor][idColorN]);

        if (axeNum > 90 - 30) {
            canvas.drawLine(x3 * (fact), y3, x4 * (fact), y4, CV.cols[idColor][idColorN]);
        }
    }
}
