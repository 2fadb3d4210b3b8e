/*
 * Simulates one spinning line segment thrown toward the middle between the two fronts. The
 * constructor aims its midpoint at a random x there and sets launch speed and spin. Each calc call
 * applies one step of gravity and rebuilds tip and tail around the midpoint. On its first fast
 * descent past CV.yLineM it bounces and reports the landing x to ManagerPlayers. draw scales x by
 * Unit.fact.
 */
package com.cylavan.ClashOfCrowds.coc;

import android.graphics.Canvas;

public class Axe {
	private float tipX;
	private float tipY;
	private float tailX;
	private float tailY;
	private float midX;
	private float midY;
	private final double radius;
	private final int idColor;
	private final int idColorN;
	private float velocityX;
	private float velocityY;
	private double rotation;
	private double rotationStep;
	private boolean isFading;
	
	public Axe(int tipX, int tipY, int tailX, int tailY, int idColor, int idColorN, boolean left){
		this.tipX=tipX;
		this.tipY=tipY;
		this.tailX=tailX;
		this.tailY=tailY;
		midX=(tipX+tailX)/2f;
		midY=(tipY+tailY)/2f;
		// radius is half the segment length, with the y difference divided by Unit.fact.
		radius=((Math.sqrt((midX-tipX)*(midX-tipX)+(midY-tipY)/Unit.fact*((midY-tipY)/Unit.fact))));
		this.idColor=idColor;
		this.idColorN=idColorN;
		
		final int frontRight=ManagerPlayers.mp.xf[ManagerPlayers.mp.dir[1]];
		final int frontLeft=ManagerPlayers.mp.xf[ManagerPlayers.mp.dir[0]];
		
		int xGoal;
		final int middle=(frontRight+frontLeft)/2;
		if(left){
			int max=(int)(midX+535);
			if(max-middle>220)
				max=middle+220;
			// xGoal is random between middle and max, and max lies at most 220 beyond middle.
			xGoal=(int)(middle+Math.random()*(max-middle));
		}else{
			int max=(int)(midX-535);
			if(middle-max>220)
				max=middle-220;
			xGoal=(int)(middle+Math.random()*(max-middle));
		}
		
		// dist is measured before the 50-unit push below, so velocityY depends on the unpushed
		// goal.
		final float dist=Math.abs(midX-xGoal);
		if(dist<50){
			if(xGoal<midX)
				xGoal-=50;
			else
				xGoal+=50;
		}
		
		velocityX=(float)(4.85+Math.random()*0.65);
		velocityX=(midX<xGoal?velocityX:-velocityX);
		// The upward speed grows with distance. For example, dist 200 gives between -fact*5.7 and
		// -fact*5.1.
		velocityY=(float)(-Unit.fact*dist/(35+Math.random()*4));
		
		rotationStep=0.25+Math.random()*0.6;
		rotationStep=(midX<xGoal?rotationStep:-rotationStep);
	}
	
	//return value: true if it is outside the screen
	public boolean calc(){
		midX+=velocityX;
		midY+=velocityY;
		velocityY+=Unit.fact*0.27;
		
		tipX=(midX+(float)(radius*Math.sin(rotation)));
		tipY=(midY-(float)(Unit.fact*radius*Math.cos(rotation)));
		
		rotation+=rotationStep;
		
		tailX=(int)(midX-(tipX-midX));
		tailY=(int)(midY-(tipY-midY));
		
		// isFading is never cleared, so the bounce happens at most once. velocityX is scaled by
		// 2/3 - r*r with r in [0,1), which can reverse its direction, and velocityY reverses at
		// 5/11 of its strength.
		if(midY>CV.yLineM && velocityY>2 && !isFading){
			isFading=true;
			final double rand=Math.random();
			velocityX=(float)(8f*velocityX/12-rand*rand*12*velocityX/12);
			rotationStep=(float)(8*rotationStep/12-rand*rand*12*rotationStep/12);
			velocityY=(-5*velocityY/11);
			ManagerPlayers.mp.axeLanding((int)midX);
		}
		
		// Returns true once the lowest reachable point of the segment is below the screen bottom
		// CV.y.
		return (midY+Unit.fact*radius>CV.y);
	}
	
	public void draw(Canvas c){
		c.drawLine(Unit.fact*tipX, tipY, Unit.fact*tailX, tailY, CV.cols[idColor][idColorN]);
	}
}
