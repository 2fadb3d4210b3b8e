/*
 * Tracks one side's territory, money in cents, the unit type being bought and its price.
 * ManagerPlayers calls calc every tick to update territory, pay income every 105 ticks, lower the
 * current unit's price and advance any wheel. setUnit may then buy a unit.
 */
package com.cylavan.ClashOfCrowds.coc;

import android.graphics.Canvas;

public class Player {
    private final int id;

    public int territory;
    public int money;//in cent

    public double currentDensity;
    public int currentUnitCosts;
    public int currentUnitTime;
    public int currentUnit;
    public final boolean left;
    public final int[] nUnits;
    public final double taxes;
    public int overallCosts;
    public final int idColor;

    public int lastIncome;

    private Wheel wheel;

    public boolean wheelUsed;
    private int tickCounter;

    public Player(boolean left, int id, int idColor, double taxes) {
        this.left = left;
        this.id = id;
        this.idColor = idColor;
        currentDensity = 0;
        money = 10000;
        territory = 500;
        currentUnitCosts = maxUnitCosts;
        currentUnit = -1;
        nUnits = new int[3];
        this.taxes = taxes;
    }

    public void calc(Canvas canvas) {
        // Territory is the mean of the two front positions on the 1000-field track, mirrored for
        // the right side.
        int t = (int) ((ManagerPlayers.mp.xf[0] + ManagerPlayers.mp.xf[1]) / 2.0);
        if (!left) {
            t = 1000 - t;
        }
        territory = t;

        tickCounter++;
        if (tickCounter >= 105) {
            tickCounter = 0;
            // Above 1000_00 cents the formula is frozen at its 1000_00 value: 100000 / 266600 is
            // the constant 0.37509. For example, territory 500 and 10000 cents give (85 + 65) *
            // 100^0.55, about 1888 cents.
            if (money > 1000_00) {
                lastIncome = (int) ((85 + territory / 7.692) * Math.pow(1000, 0.55 - Math.pow(0.37509377344336087, 4)));
            } else {
                lastIncome = (int) ((85 + territory / 7.692) * Math.pow(money / 100.0, 0.55 - Math.pow(money / 266600.0, 4)));
            }
            money += lastIncome;
        }

        if (currentUnit >= 0) {
            currentUnitTime++;
            // The price falls with time held, e.g. at tick 1000 it is 180 - 96 = 83, and it stops
            // updating once it reaches 60 or less.
            if (currentUnitCosts > maxUnitCosts / 3) {
                currentUnitCosts = (int) (maxUnitCosts - (144 * Math.pow(currentUnitTime, 1 - currentUnitTime * currentUnitTime / 8.1E07)) / 1370);
            }
        }

        if (wheel != null && wheel.calc(canvas)) {
            wheel = null;
        }
    }

    public static final int maxUnitCosts = 180;

    public void setCurrentUnit(int type, double density) {
        if (density < 0.01) {
            currentUnit = -1;
        } else if (type >= 0) {
            currentUnit = type;
            // Below 0.4 the density is raised linearly to meet itself at 0.4, then taken to the
            // power 2.5, e.g. 0.2 becomes 0.25 and then 0.03125. A negative type with density 0.01
            // or more changes nothing.
            currentDensity = Math.pow(density < 0.4 ? 0.1 + density / 1.3333 : density, 2.5);
            currentUnitCosts = maxUnitCosts;
            currentUnitTime = 0;
        }
    }

    public boolean setWheel() {
        if (!wheelUsed && money >= taxes * 20000) {
            money -= taxes * 20000;
            wheel = new Wheel(left, idColor);
            wheelUsed = true;
        } else {
            return false;
        }
        return true;
    }

    public void setUnit() {
        // Each call buys with chance currentDensity when money exceeds twice the base price; the
        // charge and overallCosts are scaled by taxes.
        if (currentUnit >= 0 && ManagerPlayers.mp.random.nextDouble() < currentDensity && currentUnitCosts * 2 < money) {
            nUnits[currentUnit]++;
            overallCosts += taxes * currentUnitCosts;
            ManagerPlayers.mp.add(id, currentUnit, idColor);
            money -= taxes * currentUnitCosts;
        }
    }
}
