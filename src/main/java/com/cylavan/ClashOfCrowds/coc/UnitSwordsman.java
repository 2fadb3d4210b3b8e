/*
 * Animates one swordsman each frame. calc steps it toward its facing side, rocks the body line by
 * v0 within about ±0.2 rad, slides the torso rectangle sideways and swings the sword angle v1
 * between leftB and rightB. draw then renders the body line, the rectangle and the sword from
 * those values, and the sword's speed depends on the distance to the position read from
 * ManagerPlayers.mp.xf.
 */
package com.cylavan.ClashOfCrowds.coc;

import android.graphics.Canvas;
import android.graphics.Rect;

public class UnitSwordsman extends Unit{
	
	public int x1,y1, xSword0, ySword0, xSword1, ySword1;
	public Rect r; 
	public double v0, v1;
	
	public boolean swordState;
	
	public int leftNinths, rightNinths;
	
	public final double radius =  (Unit.fields+0.33*Math.random()*Unit.fields)/47d, radiusSword = 4*radius/5;
	private double step0, step1;
	public double leftB, rightB;
	
	public UnitSwordsman(boolean left, int idColor){
		super(left,2,idColor);
		step0 = (Math.PI+Math.random()*0.2d)/300;
		step1 = 1.5d*step0;
		v0 = 0.2d-Math.random()*0.4d;
		v1 = left?1:-1;
		
		// The torso spans from one to three ninths of the radius ahead of x. For units facing the
		// other way this is mirrored to minus three through minus one ninth.
		leftNinths = left?1:-3;
		rightNinths = left?3:-1;
		r = new Rect((int)(fact*(x+leftNinths*radius/9)),
				(int) (y-fact*5*radius/6), (int)(fact*(x+rightNinths*radius/9)), (int) (y-fact*1*radius/6));
		
		xSword0 = x;
		ySword0 = (int) (y-fact*radius/2);
		leftB = left?0.393d:-1.57d;
		rightB = left?1.57d:-0.393d;
	}
	
	@Override
	public void calc(){
		x += (left?1:-1);
		x1 = (int) (x+radius*Math.sin(v0));
		y1 = (int) (y-fact*radius*Math.cos(v0));
		r.set((int)(fact*(x+leftNinths*radius/9)),
				r.top, (int)(fact*(x+rightNinths*radius/9)), r.bottom);
		xSword0 = x;
		xSword1 = (int) (xSword0+radiusSword*Math.sin(v1));
		ySword1 = (int) (ySword0-fact*radiusSword*Math.cos(v1));
		v0 += step0;
		v1 += step1;
		if(v0 > 0.2){
			step0 = -step0;
			v0 -= 0.002d;
		}
		else if(v0 < -0.2){
			step0 = -step0;
			v0 += 0.002d;
		}
		if(v1 > rightB){
			step1 = -step1;
			v1 -= 0.002d;
		}
		else if(v1 < leftB){
			step1 = -step1;
			v1 += 0.002d;
		}
		
		// sword swings ten times faster while an enemy front is close
		if(!swordState && Math.abs(x-ManagerPlayers.mp.xf[left?ManagerPlayers.mp.dir[1]:ManagerPlayers.mp.dir[0]]) < 60){
			swordState = true;
			step1 = 10d*step1;
		}
		else if(swordState && Math.abs(x-ManagerPlayers.mp.xf[left?ManagerPlayers.mp.dir[1]:ManagerPlayers.mp.dir[0]]) > 70){
			swordState = false;
			step1 = step1/10d;
		}
	}
	
	@Override
	public void draw(Canvas c){
		c.drawLine(x*fact, y, x1*fact, y1, CV.cols[idColor][idColorN]);
		c.drawRect(r, CV.cols[idColor][idColorN]);
		c.drawLine(xSword0*fact, ySword0, xSword1*fact, ySword1, CV.cols[idColor][idColorN]);
	}		
}
