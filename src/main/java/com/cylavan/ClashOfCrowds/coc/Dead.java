/*
 * Turns a killed unit into loose line segments (weapon, limbs, body outline) that fly, spin and
 * fall until they leave the screen. add picks the segments by unit id and appends one Dead per
 * segment to ManagerPlayers.mp.deads, the constructor sets each segment's start velocity from the
 * move code, and calc then draw are run on it every frame. x values are kept divided by Unit.fact
 * and scaled back only when drawing, while y values stay in screen pixels.
 */
package com.cylavan.ClashOfCrowds.coc;

import android.graphics.Canvas;

public class Dead {
	private final int idColor;
	private final int idColorN;
	
	private int startX,startY,endX,endY;
	private boolean isDeadly;

	private double centerX,centerY;
	private double rotation,xSpeed,ySpeed,rotationSpeed;
	private final double radius;
	

	public static void add(Unit u,int move){
		if(u.id==0){
			UnitPikeman man=(UnitPikeman)u;
			ManagerPlayers.mp.deads.add(new Dead(man.x0,man.y0,man.x1,man.y1,u.idColor,u.idColorN,u.left,man.pikeV,move));
		}else if(u.id==1){
			UnitAxeman man=(UnitAxeman)u;
			ManagerPlayers.mp.deads.add(new Dead(u.x,u.y,man.x1,man.y1,u.idColor,u.idColorN,u.left,man.bodyV,move));
			// The axe head becomes its own segment only once axeNum has reached 60, tilted a fixed
			// eighth-turn either way depending on facing.
			if(man.axeNum>=60){
				ManagerPlayers.mp.deads.add(new Dead(man.x3,man.y3,man.x4,man.y4,u.idColor,u.idColorN,u.left,u.left?5.0*Math.PI/4.0:3.0*Math.PI/4.0,move));
			}
		}else if(u.id==2){
			UnitSwordsman ms=(UnitSwordsman)u;
			ManagerPlayers.mp.deads.add(new Dead(u.x,u.y,ms.x1,ms.y1,u.idColor,u.idColorN,u.left,ms.v0,move));
			// While swordState is set the sword ignores the caller's move and uses move code 2,
			// the upward toss.
			ManagerPlayers.mp.deads.add(new Dead(ms.xSword0,ms.ySword0,ms.xSword1,ms.ySword1,u.idColor,u.idColorN,u.left,ms.v1,ms.swordState?2:move));
			//body
			ManagerPlayers.mp.deads.add(new Dead((int)(ms.r.left/Unit.fact),ms.r.top,(int)(ms.r.right/Unit.fact),ms.r.top,u.idColor,u.idColorN,u.left,Math.PI/2.0,move));
			// The body rectangle r is in screen pixels, so its x edges are divided by Unit.fact to
			// match the stored x units.
			ManagerPlayers.mp.deads.add(new Dead((int)(ms.r.left/Unit.fact),ms.r.top,(int)(ms.r.left/Unit.fact),ms.r.bottom,u.idColor,u.idColorN,u.left,0,move));
			ManagerPlayers.mp.deads.add(new Dead((int)(ms.r.right/Unit.fact),ms.r.top,(int)(ms.r.right/Unit.fact),ms.r.bottom,u.idColor,u.idColorN,u.left,0,move));
			ManagerPlayers.mp.deads.add(new Dead((int)(ms.r.left/Unit.fact),ms.r.bottom,(int)(ms.r.right/Unit.fact),ms.r.bottom,u.idColor,u.idColorN,u.left,Math.PI/2.0,move));
		}
	}
	
	private Dead(int startX,int startY,int endX,int endY,int idColor,int idColorN,boolean left,double rotation,int move){
		this.startX=startX;
		this.startY=startY;
		this.endX=endX;
		this.endY=endY;
		
		this.idColor=idColor;
		this.idColorN=idColorN;
		
		this.rotation=rotation;
		// Integer sum then division truncates, so the centre can sit half a unit off the true
		// midpoint.
		this.centerX=(startX+endX)/2;
		this.centerY=(startY+endY)/2;
		// Half the segment length in x units, with the y difference divided by Unit.fact so both
		// axes share one scale; calc uses it to rebuild the endpoints from the rotation.
		radius=Math.sqrt((centerX-startX)*(centerX-startX)+(centerY-startY)/Unit.fact*((centerY-startY)/Unit.fact));
		
		if(move==0){
			this.xSpeed=left?1.0:-1.0;
			this.rotationSpeed=(2.0-4.0*Math.random())*Math.PI/60.0;
			this.ySpeed=0.0;
		}else if(move==1){
			this.xSpeed=1.0+(4.0*Math.random());
			this.xSpeed=left?-xSpeed:xSpeed;
			this.rotationSpeed=(2.0-4.0*Math.random())*Math.PI/60.0;
			this.ySpeed=0.0;
		}else if(move==2){
			this.xSpeed=1.5*ManagerPlayers.mp.random.nextGaussian();
			this.ySpeed=-Unit.fact*(5.5+Math.abs(ManagerPlayers.mp.random.nextGaussian()));
			this.rotationSpeed=(0.5+Math.abs(ManagerPlayers.mp.random.nextGaussian()))*Math.PI/40.0;
			this.rotationSpeed=Math.random()>0.5?-rotationSpeed:rotationSpeed;
		}else if(move<100){
			int dif;
			if(move<40) dif=move-10;
			else dif=move-40;
			double vec=dif*(0.5+0.5*Math.random()+1.5*Math.abs(ManagerPlayers.mp.random.nextGaussian()));
			double d0;
			if(move<40) d0=1.5-1.7*Math.random();
			else d0=-1.5+1.7*Math.random();
			this.xSpeed=Math.sin(d0)*vec;
			this.ySpeed=Math.cos(d0)*vec;
			// Only long, fast-falling pieces are marked deadly, tested before the sign flip below
			// turns the speed upward.
			if(ySpeed>33.0&&radius>12.0){
				isDeadly=true;
			}
			this.ySpeed*=-Unit.fact;
			this.rotationSpeed=(1.0+dif/2.5+2.0*Math.abs(ManagerPlayers.mp.random.nextGaussian()))/33.0;
			this.rotationSpeed=Math.random()>0.5?-rotationSpeed:rotationSpeed;
			if(radius>35.0&&vec<10.0){
				rotationSpeed=rotationSpeed/4.0;
			}
		}else{
			double vec=4.0+5.0*Math.random()+3.5*Math.abs(ManagerPlayers.mp.random.nextGaussian());
			// Maps move 200..300 onto angles -π/2..π/2, so 250 gives d0=0, a straight upward
			// launch.
			double d0=-Math.PI/2.0+((move-200)/100.0)*Math.PI;
			this.xSpeed=Math.sin(d0)*vec;
			this.ySpeed=-Unit.fact*vec*Math.cos(d0);
			this.rotationSpeed=(2.0-4.0*Math.random())*Math.PI/22.0;
		}
		
	}
	
	/**
	* Calculate new positions
	* @return return true if this dead is no longer on the screen and can be deleted
	*/
	public boolean calc(){
		boolean res=false;
		
		centerX+=xSpeed;
		centerY+=ySpeed;
		
		// Gravity, scaled by Unit.fact because y is in pixels.
		ySpeed+=0.27*Unit.fact;
										
		// Horizontal drag: each frame keeps 39/40 of the x speed.
		xSpeed-=xSpeed/40.0;
		
		startX=(int)(centerX+radius*Math.sin(rotation));
		startY=(int)(centerY-radius*Unit.fact*Math.cos(rotation));
		rotation+=rotationSpeed;
		
		endX=(int)(centerX-(startX-centerX));
		endY=(int)(centerY-(startY-centerY));

		// A deadly piece explodes once on passing the ground line yLineM, then bounces back up
		// with 5/12 of its speed and a new random x speed.
		if(isDeadly&&centerY>CV.yLineM){
			ManagerPlayers.mp.explode((int)centerX,radius);
			isDeadly=false;
			xSpeed=5.0-10.0*Math.random();
			ySpeed=-ySpeed*5.0/12.0;
		}
		
		//delete if dead out of screen
		if(centerY-radius>CV.y||centerX+radius<0||centerX-radius>Unit.fields){
			res=true;
		}
				
		return res;
	}
		
	/**
	* Draw the Dead
	* @param canvas to draw on
	*/
	public void draw(Canvas canvas){
		canvas.drawLine(startX*Unit.fact,startY,endX*Unit.fact,endY,CV.cols[idColor][idColorN]);
	}

}
