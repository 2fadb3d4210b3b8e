/*
 * Shows the campaign map: an island outline grown from a fixed seed, twenty level squares on
 * branch points of that island, lines linking each reached level to the one before, and Back and
 * Start buttons. A tap selects the square whose centre is nearest, and Back returns to the
 * starting page. Start is shown and accepted only when the selected index is at most
 * ManagerData.states.level. It builds a new ManagerPlayers from the selected index and starts the
 * game. The window is a lazily created singleton.
 */
package com.cylavan.ClashOfCrowds.coc;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.MotionEvent;

import java.util.Random;

public class WCampaign extends Window{

	public int selected;
	private final Paint paintIsland, paintWay;
	private final Paint[] paints;
	private final Rect[] rects, rectsB;
	private final Path path;
	
	private XIsland island;
	
	public static WCampaign camp;
	
	public static WCampaign get(){
		if(camp == null){
			camp = new WCampaign();
		}
		return camp;
	}
	
	private WCampaign(){
		selected = ManagerData.states.level;
		path = new Path();
		island = new XIsland();
		newIsland();
		paintIsland = new Paint();
		paintIsland.setColor(Color.rgb(70, 80, 70));
		paintIsland.setStyle(Paint.Style.FILL);
		paintWay = new Paint();
		paintWay.setColor(Color.argb(150, 255, 255, 0));
		paintWay.setStyle(Paint.Style.STROKE);
		
		rects = new Rect[20];
		
		int len = CV.x/65;
		XLineD cur = island.lines.get(2).l0.l0.l0.l1;
		rects[0] = new Rect((int) cur.x0, (int) cur.y0,
				(int) (cur.x0+len), (int) (cur.y0+len));
		cur = island.lines.get(2).l0.l0.l1.l1;
		rects[1] = new Rect((int) cur.x0, (int) cur.y0,
				(int) (cur.x0+len), (int) (cur.y0+len));
		cur = island.lines.get(2).l0.l1.l0.l1;
		rects[2] = new Rect((int) cur.x0, (int) cur.y0,
				(int) (cur.x0+len), (int) (cur.y0+len));
		cur = island.lines.get(2).l0.l1.l1.l1;
		rects[3] = new Rect((int) cur.x0, (int) cur.y0,
				(int) (cur.x0+len), (int) (cur.y0+len));
		cur = island.lines.get(2).l1.l0.l0.l1;
		rects[4] = new Rect((int) cur.x0, (int) cur.y0,
				(int) (cur.x0+len), (int) (cur.y0+len));
		cur = island.lines.get(2).l1.l0.l1.l1;
		rects[5] = new Rect((int) cur.x0, (int) cur.y0,
				(int) (cur.x0+len), (int) (cur.y0+len));
		cur = island.lines.get(2).l1.l1.l0.l1;
		rects[6] = new Rect((int) cur.x0, (int) cur.y0,
				(int) (cur.x0+len), (int) (cur.y0+len));
		cur = island.lines.get(2).l1.l1.l1.l1;
		rects[7] = new Rect((int) cur.x0, (int) cur.y0,
				(int) (cur.x0+len), (int) (cur.y0+len));
		
		cur = island.lines.get(0).l0.l0.l1.l0.l1;
		rects[8] = new Rect((int) cur.x0, (int) cur.y0,
				(int) (cur.x0+len), (int) (cur.y0+len));
		cur = island.lines.get(0).l0.l1.l0.l1;
		rects[9] = new Rect((int) cur.x0, (int) cur.y0,
				(int) (cur.x0+len), (int) (cur.y0+len));
		cur = island.lines.get(0).l0.l1.l1.l1;
		rects[10] = new Rect((int) cur.x0, (int) cur.y0,
				(int) (cur.x0+len), (int) (cur.y0+len));
		cur = island.lines.get(0).l1.l0.l1.l1;
		rects[11] = new Rect((int) cur.x0, (int) cur.y0,
				(int) (cur.x0+len), (int) (cur.y0+len));
		cur = island.lines.get(0).l1.l1.l0.l1;
		rects[12] = new Rect((int) cur.x0, (int) cur.y0,
				(int) (cur.x0+len), (int) (cur.y0+len));
		cur = island.lines.get(0).l1.l1.l1.l1;
		rects[13] = new Rect((int) cur.x0, (int) cur.y0,
				(int) (cur.x0+len), (int) (cur.y0+len));
		
		cur = island.lines.get(1).l0.l0.l1.l1;
		rects[14] = new Rect((int) cur.x0, (int) cur.y0,
				(int) (cur.x0+len), (int) (cur.y0+len));
		cur = island.lines.get(1).l0.l1.l0.l1;
		rects[15] = new Rect((int) cur.x0, (int) cur.y0,
				(int) (cur.x0+len), (int) (cur.y0+len));
		cur = island.lines.get(1).l0.l1.l1.l1;
		rects[16] = new Rect((int) cur.x0, (int) cur.y0,
				(int) (cur.x0+len), (int) (cur.y0+len));
		cur = island.lines.get(1).l1.l0.l1.l0.l1;
		rects[17] = new Rect((int) cur.x0, (int) cur.y0,
				(int) (cur.x0+len), (int) (cur.y0+len));
		cur = island.lines.get(1).l1.l1.l0.l1;
		rects[18] = new Rect((int) cur.x0, (int) cur.y0,
				(int) (cur.x0+len), (int) (cur.y0+len));
		cur = island.lines.get(1).l1.l1.l1.l1;
		rects[19] = new Rect((int) cur.x0, (int) cur.y0,
				(int) (cur.x0+len), (int) (cur.y0+len));
		
		island = null;
		paints = new Paint[rects.length];
		// Squares are coloured in groups that match the enemy types chosen in touch: 0–3, 4–7,
		// 8–11, 12–14, 15–17 and 18–19.
		for(int i = paints.length-1; i >=0; i--){
			paints[i] = new Paint();
			if(i > 17){
				paints[i].setColor(Color.argb(120, 255, 255, 255));
			}
			else if(i > 14){
				paints[i].setColor(Color.argb(120, 255, 0, 0));
			} 
			else if(i > 11){
				paints[i].setColor(Color.argb(120, 255, 255, 0));
			} 
			else if(i > 7){
				paints[i].setColor(Color.argb(120, 255, 0, 255));
			} 
			else if(i > 3){
				paints[i].setColor(Color.argb(120, 0, 255, 255));
			} 
			else{
				paints[i].setColor(Color.argb(120, 160, 160, 255));
			} 
		}
		
		rectsB = new Rect[2];
		// Back sits at the bottom-left with the same width and height as
		// WStartingPage.sp.rects[1], so that page must already exist; Start mirrors it at the
		// bottom-right.
		rectsB[0] = new Rect(1, CV.y-(WStartingPage.sp.rects[1].bottom-WStartingPage.sp.rects[1].top),
				WStartingPage.sp.rects[1].right-WStartingPage.sp.rects[1].left, CV.y-1);
		rectsB[1] = new Rect(CV.x-(rectsB[0].right-rectsB[0].left), rectsB[0].top, 
				CV.x-1, rectsB[0].bottom);
	}
	
	private void newIsland(){
		int len = 0;
		// The island spans 80% of the shorter screen side. For example, on 1280×720 len is 576, so
		// the top edge runs from x=352 to x=928 at y=144 and the tip is at (640, 684).
		if(CV.x > CV.y){
			len = CV.y*8/10;
		}
		else{
			len = CV.x*8/10;
		}
		int x0 = (CV.x - len)/2, y0 = CV.y*2/10;
		this.path.moveTo(x0, y0);
		island.lines.add(new XLineD(x0, y0, (CV.x + len)/2, CV.y*2/10));
		island.lines.add(new XLineD((CV.x + len)/2, CV.y*2/10, CV.x/2, CV.y*19/20));
		island.lines.add(new XLineD(CV.x/2, CV.y*19/20, (CV.x - len)/2, CV.y*2/10));
		// fixed seed so the island has the same shape every time
		long seed = 1707646633925487616L;
		Random random = new Random(seed);
		// The constructor walks up to five l0/l1 levels into each line, so those nodes must exist
		// after these nine expansion rounds.
		for(int i = 8; i >= 0; i--){
			island.expand(random);
		}
		island.create(this.path);
	}
	
	@Override
	public void touch(MotionEvent e) {
		if(e.getAction() == MotionEvent.ACTION_DOWN){
			int x = (int) e.getX(), y = (int) e.getY();
			// Buttons are checked before squares, so a tap on Back or Start never changes the
			// selection. A tap on Start while the selected level is locked just returns.
			for(int i = rectsB.length-1; i >=0; i--){
				if(rectsB[i].contains(x, y)){
					if(i == 0){
						backAction();
					}
					else if(ManagerData.states.level >= selected){
						MainActivity.ma.keepScreenOn(true);
						isVisible = false;
						// Enemy type by selected index: 0–3→4, 4–7→3, 8–11→5, 12–14→1, 15–17→0,
						// 18–19→6. The last argument drops by 0.025 per level; e.g. selected 10
						// gives 1.15.
						int enemyType = selected<=3?4:(selected<=7?3:(selected<=11?5:(selected<=14?1:(selected<=17?0:6))));
						Manager.m.mg.reset();
						ManagerPlayers.mp = new ManagerPlayers(ManagerData.states.side,
								ManagerData.states.color, enemyType, 1.4-0.025*selected);
						WManagerWindows.setNew();
						Manager.m.start();
					}
					return;
				}
			}
			// The nearest square centre wins. dist starts at the screen width, so a tap farther
			// than that from every centre keeps the old selection, though the view is still
			// redrawn.
			int dist = CV.x, dist2, iShortest = -1;
			for(int i = rects.length-1; i >=0; i--){
				dist2 = (int) Math.sqrt((rects[i].centerX()-x)*(rects[i].centerX()-x)+
						(rects[i].centerY()-y)*(rects[i].centerY()-y));
				if(dist2 < dist){
					dist = dist2;
					iShortest = i;
				}
			}
			if(iShortest != -1){
				selected = iShortest;
			} 
			Manager.m.invalidate();
		}
	}

	@Override
	public void draw(Canvas c) {
		c.drawRect(0, 0, CV.x, CV.y, CV.blackAlpha);
		c.drawPath(path, paintIsland);
		for(int i = rects.length-1; i >=0; i--){
			c.drawRect(rects[i], paints[i]);
		} 
		c.drawRect(rects[selected], selected>11&&selected<=14?CV.colsPlayers[3]:CV.colsPlayers[1]);
		// Links square i to square i-1 for i from the reached level down to 1, which needs the
		// level to be below rects.length.
		for(int i = ManagerData.states.level; i >= 1; i--){
			c.drawLine(getX0(i), getY0(i), getX1(i), getY1(i), paintWay);
		}
		c.drawRect(rectsB[0], CV.whiteS);
		// Subtracting the measured text bounds in WStartingPage.sp.rs[1] puts the label's vertical
		// middle on the button's middle.
		c.drawText("Back", rectsB[0].right/2, (rectsB[0].top+rectsB[0].bottom)/2-WStartingPage.sp.rs[1].top-(WStartingPage.sp.rs[1].bottom-WStartingPage.sp.rs[1].top)/2, WStartingPage.sp.paints[1]);
		if(ManagerData.states.level >= selected){
			c.drawRect(rectsB[1], CV.whiteS);
			c.drawText("Start", (rectsB[1].left+rectsB[1].right)/2, (rectsB[0].top+rectsB[0].bottom)/2-WStartingPage.sp.rs[1].top-(WStartingPage.sp.rs[1].bottom-WStartingPage.sp.rs[1].top)/2, WStartingPage.sp.paints[1]);
		}
	}

	@Override
	public void backAction() {
		Manager.m.currentWindow = WStartingPage.sp;
		Manager.m.invalidate();
	}
	
	/**
	 * If the previous square lies left of the current one (above it, in getY0), the line starts at
	 * its right (bottom) edge, otherwise at its left (top) edge. getX1 and getY1 pick the facing
	 * edge of the current square the same way.
	 */
	private int getX0(int i){
		return rects[i-1].left<rects[i].left?rects[i-1].right:rects[i-1].left;
	}
	
	private int getY0(int i){
		return rects[i-1].top<rects[i].top?rects[i-1].bottom:rects[i-1].top;
	}
	
	private int getX1(int i){
		return rects[i-1].left<rects[i].left?rects[i].left:rects[i].right;
	}
	
	private int getY1(int i){
		return rects[i-1].top<rects[i].top?rects[i].top:rects[i].bottom;
	}
}
