/*
 * Animates one pikeman each frame. calc moves it one step toward its facing side and swings the
 * pike, and draw renders the pike from the endpoints calc last stored, so calc must run before
 * draw. The pike sways slowly near upright until the unit is within 280 of the position read from
 * ManagerPlayers.mp.xf. Then it swings fast to near horizontal and rocks there, and it returns to
 * swaying once that distance exceeds 360.
 */
package com.cylavan.ClashOfCrowds.coc;

import android.graphics.Canvas;

public class UnitPikeman extends Unit{
	
	public int x0,y0, x1, y1;
	public final double radius = (Unit.fields+0.33*Math.random()*Unit.fields)/14.6d;
	public double pikeV;
	
	private double pikeState, pikeStep, pikeGoal;
	
	public UnitPikeman(boolean left, int idColor){
		super(left,0,idColor);
		pikeStep = Math.PI/(200+Math.random()*70d);
		pikeGoal = 0.1308996938995747d;
	}
	
	@Override
	public void calc(){
		x += (left?1:-1);
		x1 = (int) (x+radius*Math.sin(pikeV));
		y1 = (int) (y-fact*radius*Math.cos(pikeV));
		// The butt end sticks out behind the holder by a sixth of the pike's reach; e.g. x=100 and
		// x1=130 give x0=95.
		x0 = x-(x1-x)/6;
		y0 = y-(y1-y)/6;
		pikeV += pikeStep;
		if(pikeStep > 0 && pikeV > pikeGoal){
			if(pikeState == 0){
				pikeGoal = -pikeGoal;
				pikeStep = -Math.PI/(200+Math.random()*70d);
			}
			else{
				// In the thrust state each turn sets the next goal 0.1 rad past horizontal on the
				// other side and moves at a fixed π/190 per frame, so the pike rocks between
				// π/2−0.1 and π/2+0.1, mirrored for right-facing units.
				pikeGoal = Math.PI/2;
				pikeGoal = left?pikeGoal-0.1d:-pikeGoal-0.1d;
				pikeStep = -Math.PI/190;
			}
		}
		else if(pikeStep < 0 && pikeV < pikeGoal){
			if(pikeState == 0){
				pikeGoal = -pikeGoal;
				pikeStep = Math.PI/(200+Math.random()*70d);
			}
			else{
				pikeGoal = Math.PI/2;
				pikeGoal = left?pikeGoal+0.1d:-pikeGoal+0.1d;
				pikeStep = Math.PI/190;
			}
		} 
		
		if(pikeState == 0 && Math.abs(x-ManagerPlayers.mp.xf[left?ManagerPlayers.mp.dir[1]:ManagerPlayers.mp.dir[0]]) < 280){
			pikeState = 1;
			pikeGoal = Math.PI/2+0.1d;
			pikeGoal = left? pikeGoal:-pikeGoal;
			pikeStep = left?Math.PI/(55+Math.random()*20):-Math.PI/(55+Math.random()*20);
		}
		else if(pikeState == 1 && Math.abs(x-ManagerPlayers.mp.xf[left?ManagerPlayers.mp.dir[1]:ManagerPlayers.mp.dir[0]]) > 360){
			pikeState = 0;
			pikeGoal = left?-0.1308996938995747d:0.1308996938995747d;
			pikeStep = left?-Math.PI/(100+Math.random()*90):Math.PI/(100+Math.random()*90);
		}
	}
	
	@Override
	public void draw(Canvas c){
		c.drawLine(x0*fact, y0, x1*fact, y1, CV.cols[idColor][idColorN]);
	}	

}
