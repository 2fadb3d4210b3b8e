/*
 * Holds both armies and runs the battle each frame. units keeps one list per side, each ordered
 * front to back; dir[0] indexes the list of the player whose left flag is set, dir[1] the other,
 * and xf caches each side's front x. calcAndDraw resolves melee through doFighting and setWinner,
 * lets both players spawn, updates and draws units, corpses and axes, and ends the game when an
 * army reaches the far edge. The public explode, destroy and axeLanding remove units near a given
 * x, passing each to Dead.add. mp is a static instance read by ManagerGUI.
 */
package com.cylavan.ClashOfCrowds.coc;

import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.Random;

public class ManagerPlayers {

    /**
     * dir maps player to list index; xf[s] is the x of list s's front unit, 0 or 999 when empty.
     */
    public final int[] dir, xf;
    public final ArrayList<Unit>[] units = new ArrayList[2];
    public final Player[] players;
    public final ArrayList<Dead> deads;
    public final ArrayList<Axe> axes;
    private final int[][] winMatrix;

    /**
     * Single shared instance, reached as ManagerPlayers.mp.
     */
    public static ManagerPlayers mp;

    private int tickCount;
    public Random random;

    public ManagerPlayers(int sideHuman,int colorHuman, int colorComp, double taxes) {
        units[0] = new ArrayList<>();
        units[1] = new ArrayList<>();
        players = new Player[2];
        deads = new ArrayList<>();
        axes = new ArrayList<>();

        // Seeded with one of 10000 values.
        random = new Random((long) (Math.random() * 10000));
        // Row is the unit's id, column the foe's (0 Pikeman, 1 Axeman, 2 Swordsman, as in add).
        // The sign picks the favoured side; the favoured unit still dies with chance 500/|v|: 1000
        // gives 1/2, 1250 2/5, 2000 1/4, 2250 2/9.
        winMatrix = new int[3][3];
        winMatrix[0][0] = winMatrix[1][1] = winMatrix[2][2] = 1000;
        winMatrix[0][1] = 2000;
        winMatrix[1][0] = -2000;
        winMatrix[0][2] = 1250;
        winMatrix[2][0] = -1250;
        winMatrix[2][1] = 2250;
        winMatrix[1][2] = -2250;

        dir = new int[]{sideHuman, 1 - sideHuman};

        // Equal colours: the human falls back to colour 2.
        if(colorHuman == colorComp)
            colorHuman = 2;
        // players[p].left is true exactly when p == dir[0].
        players[0] = new Player(dir[0] == 0, 0, colorHuman, 1.0);
        players[1] = new Computer(dir[0] == 1, 1, colorComp, taxes);

        xf = new int[2];
    }

    public Player getHuman() {
        return players[0];
    }

    public Player getComp() {
        return players[1];
    }

    public void explode(int x, double radius) {
        // Radius 50 gives range 20; offset runs from -50 to 50 across the blast and is passed to
        // Dead.add shifted by 250.
        int range = (int) (10 + radius / 5);
        int i, offset;
        // The loop breaks at the first unit below x - range, so x must fall with index in this
        // list; i-- keeps the next unit after a removal.
        for(i = 0; i < units[dir[0]].size(); i++) {
            if(units[dir[0]].get(i).x >= x - range) {
                if(units[dir[0]].get(i).x <= x + range) {
                    offset = (int) ((double) ((x - units[dir[0]].get(i).x) * 50) / range);
                    Dead.add(units[dir[0]].remove(i), offset + 250);
                    i--;
                }
            } else
                break;
        }
        // Mirror for the other list, where x grows with index.
        for(i = 0; i < units[dir[1]].size(); i++) {
            if(units[dir[1]].get(i).x <= x + range) {
                if(units[dir[1]].get(i).x >= x - range) {
                    offset = (int) ((double) ((x - units[dir[1]].get(i).x) * 50) / range);
                    Dead.add(units[dir[1]].remove(i), offset + 250);
                    i--;
                }
            } else
                break;
        }
    }

    public void destroy(int x, boolean left, double speed) {
        if(left) {
            // At or behind the left army's front (2 px slack): from the back, kill that army's
            // units up to 70 px behind x, stopping at the first unit ahead of x.
            if(x <= xf[dir[0]] + 2) {
                for(int i = units[dir[0]].size() - 1; i >= 0; i--) {
                    if(units[dir[0]].get(i).x <= x) {
                        if(units[dir[0]].get(i).x >= x - 70)
                            Dead.add(units[dir[0]].remove(i), (int) (50 * speed) + 10);
                    } else
                        break;
                }
            } else if(x + 46 >= xf[dir[1]]) {
                // Near the other army's front instead: units up to 46 px ahead of x die only if
                // they are pikemen with pikeV below -0.5; units up to 70 px behind x always die.
                for(int i = 0; i < units[dir[1]].size(); i++) {
                    if(units[dir[1]].get(i).x <= x + 46) {
                        if(units[dir[1]].get(i).x >= x) {
                            if(units[dir[1]].get(i).id == 0 && ((UnitPikeman) units[dir[1]].get(i)).pikeV < -.5) {
                                Dead.add(units[dir[1]].remove(i), (int) (50 * speed) + 10);
                                i--;
                            }
                        } else if(units[dir[1]].get(i).x >= x - 70) {
                            Dead.add(units[dir[1]].remove(i), (int) (50 * speed) + 10);
                            i--;
                        }
                    } else
                        break;
                }
            }
        } else {
            // Mirror for the right army, with pikeV above 0.5 and a Dead.add value of 50 * speed +
            // 40.
            if(x >= xf[dir[1]] - 2) {
                for(int i = units[dir[1]].size() - 1; i >= 0; i--) {
                    if(units[dir[1]].get(i).x >= x) {
                        if(units[dir[1]].get(i).x <= x + 70)
                            Dead.add(units[dir[1]].remove(i), (int) (50 * speed) + 40);
                    } else
                        break;
                }
            } else if(x - 46 <= xf[dir[0]]) {
                for(int i = 0; i < units[dir[0]].size(); i++) {
                    if(units[dir[0]].get(i).x >= x - 46) {
                        if(units[dir[0]].get(i).x <= x) {
                            if(units[dir[0]].get(i).id == 0 && ((UnitPikeman) units[dir[0]].get(i)).pikeV > .5) {
                                Dead.add(units[dir[0]].remove(i), (int) (50 * speed) + 40);
                                i--;
                            }
                        } else if(units[dir[0]].get(i).x <= x + 70){
                            Dead.add(units[dir[0]].remove(i), (int) (50 * speed) + 40);
                            i--;
                        }
                    } else
                        break;
                }
            }
        }
    }

    public void axeLanding(int x) {
        // 0 targets the left army when x lies behind its front, 1 the right army beyond its front,
        // -1 neither.
        int ind = -1;
        if(x < xf[dir[0]])
            ind = 0;
        else if(x > xf[dir[1]])
            ind = 1;
        if(ind != -1) {
            for(int i = units[dir[ind]].size() - 1; i >= 0; i--) {
                // Scans from the back; only the first unit within 10 px is affected, a swordsman
                // dying with 22% chance.
                if(Math.abs(units[dir[ind]].get(i).x - x) < 10) {
                    if(units[dir[ind]].get(i).id == 2) {
                        if(random.nextInt(100) < 22)
                            Dead.add(units[dir[ind]].remove(i), 0);
                    } else
                        Dead.add(units[dir[ind]].remove(i), 0);
                    return;
                }
            }
        }
    }

    /**
     * Unit ids: 0 Pikeman, 1 Axeman, anything else Swordsman.
     */
    public final void add(int idPlayer, int idUnit, int idColor) {
        if(idUnit == 0)
            units[idPlayer].add(new UnitPikeman(players[idPlayer].left, idColor));
        else if(idUnit == 1)
            units[idPlayer].add(new UnitAxeman(players[idPlayer].left, idColor));
        else
            units[idPlayer].add(new UnitSwordsman(players[idPlayer].left, idColor));
    }

    /**
     * Each unit of a side is matched against the enemy front unit, side 1 first.
     */
    private void doFighting() {
        if(!units[0].isEmpty() && !units[1].isEmpty()) {
            for(int side = 1; side >= 0; side--) {
                for(int index = 0; index < units[side].size(); index++) {
                    // Lists are ordered, so past 150 px no later unit of this side can reach.
                    int dif = Math.abs(units[side].get(index).x - units[1 - side].get(0).x);
                    if(dif > 150)
                        break;
                    // Two pikemen fight at any gap up to 150, a pikeman and another unit below 88,
                    // any other pair below 18.
                    if(units[1 - side].get(0).id == 0 && units[side].get(index).id == 0 ||
                            (units[1 - side].get(0).id == 0 || units[side].get(index).id == 0) && dif < 88 || dif < 18) {
                        // setWinner returns the side that lost a unit; if that is this side,
                        // index-- keeps the next unit from being skipped.
                        if(setWinner(side, index, 0) == side)
                            index--;
                        if(units[side].isEmpty() || units[1 - side].isEmpty())
                            return;
                    }
                }
            }
        }
    }

    private int setWinner(int side, int unitIndex, int foeIndex) {
        int winner, loser;
        int winValue = winMatrix[units[side].get(unitIndex).id][units[1 - side].get(foeIndex).id];
        if(winValue > 0)
            winner = side;
        else
            winner = 1 - side;
        loser = 1 - winner;
        // Entries are never zero, so nextInt always gets a positive bound.
        if(random.nextInt(Math.abs(winValue)) < 500) {
            Unit u = units[winner].remove(winner != side ? foeIndex : unitIndex);
            Dead.add(u, 1);
        } else {
            Unit u = units[loser].remove(loser != side ? foeIndex : unitIndex);
            Dead.add(u, 1);
            winner = loser;
        }
        // In both branches this is the side whose unit was removed.
        return winner;
    }

    public void calcAndDraw(Canvas c) {
        doFighting();
        players[0].setUnit();
        players[1].setUnit();

        // Fronts are refreshed after fighting and spawning; an empty army counts as at the edge, 0
        // or 999.
        xf[dir[0]] = units[dir[0]].isEmpty() ? 0 : units[dir[0]].get(0).x;
        xf[dir[1]] = units[dir[1]].isEmpty() ? 999 : units[dir[1]].get(0).x;
        for(int side = units.length - 1; side >= 0; side--) {
            for(int index = units[side].size() - 1; index >= 0; index--) {
                units[side].get(index).calc();
                units[side].get(index).draw(c);
            }
        }
        // calc returning true means the corpse or axe is finished and is dropped undrawn.
        for(int i = deads.size() - 1; i >= 0; i--) {
            if(deads.get(i).calc())
                deads.remove(i);
            else
                deads.get(i).draw(c);
        }
        for(int i = axes.size() - 1; i >= 0; i--) {
            if(axes.get(i).calc())
                axes.remove(i);
            else
                axes.get(i).draw(c);
        }

        players[0].calc(c);
        players[1].calc(c);
        // Feeds the stats on the first frame and then every 105 frames: 1 becomes -104, and 105
        // increments reach 1 again.
        if(++tickCount == 1) {
            tickCount -= 105;
            WManagerWindows.mw.feed(players[0].territory, players[0].money, players[1].money);
        }
        // Cheap front check before the full isFinished scan; the argument is true when units[0] is
        // empty.
        if((xf[dir[0]] >= 912 || xf[dir[1]] <= 87) && isFinished()) {
            WManagerWindows.mw.finish(units[0].isEmpty());
            Manager.m.rest();
            Manager.m.currentWindow = WManagerWindows.mw;
        }
    }

    /**
     * True when one army is empty and the other's front units are all past the edge, up to a
     * pikeman or a unit deep past it. Left side example: front units at 990 and 950, not pikemen,
     * give true at 990.
     */
    private boolean isFinished() {
        if(units[dir[1]].isEmpty() && !units[dir[0]].isEmpty()) {
            for(int i = 0; i < units[dir[0]].size(); i++) {
                if(units[dir[0]].get(i).x < 912)
                    return false;
                if(units[dir[0]].get(i).id == 0)
                    return true;
                if(units[dir[0]].get(i).x > 981)
                    return true;
            }
            return false;
        } else if(units[dir[0]].isEmpty() && !units[dir[1]].isEmpty()) {
            for(int i = 0; i < units[dir[1]].size(); i++) {
                if(units[dir[1]].get(i).x > 87)
                    return false;
                if(units[dir[1]].get(i).id == 0)
                    return true;
                if(units[dir[1]].get(i).x < 18)
                    return true;
            }
            return false;
        }
        return false;
    }
}
