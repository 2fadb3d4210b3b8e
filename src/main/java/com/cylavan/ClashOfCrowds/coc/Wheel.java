/*
 * Draws a spinning wheel that rolls across the field and clears players in its path. The caller is
 * expected to call calc once per frame. Each call moves the wheel 2.5 units, speeds up the spin,
 * recomputes spoke endpoints on an inner and an outer ring, draws them and asks ManagerPlayers to
 * destroy units just ahead. It returns true once the wheel has left its travel range.
 */
package com.cylavan.ClashOfCrowds.coc;

import android.graphics.Canvas;

public class Wheel {

	private final int idColor;
	private final boolean left;
	private float x;
	private double rotation;
	private double rcSpeed;
	
	private final double radius, radius2;
	private final int centerY;
	
	private static final int bound = 60;
	private final int[][] points;
	
	public Wheel(boolean _left, int idColor){
		this.idColor = idColor;
		this.left = _left;
		this.rotation = 0;
		this.rcSpeed = 0.0025;
		this.radius = Unit.fields / 25;
		this.radius2 = 1.7 * radius;
		// The wheel sits four fifths of the way from yLine0 to yLine1, raised by the outer radius
		// scaled by Unit.fact.
		this.centerY = (int) (CV.yLine0 + (CV.yLine1 - CV.yLine0) * 4 / 5 - Unit.fact * radius2);
		
		this.points = new int[4][12];
		// A left wheel starts at -60 and moves right; a right wheel starts at 1059 and moves left.
		// The range check at the end uses the same bounds.
		this.x = (left ? -bound : bound + 999);
	}
	
	public boolean calc(Canvas c){
		x += (left ? 2.5 : -2.5);
		
		if(rcSpeed < 0.22){
			// The spin grows by 0.001 * (rcSpeed * 1000)^0.35 per frame. From 0.0025 the first
			// step is about 0.00138. The last step can pass 0.22 by at most about 0.0066.
			rcSpeed += 0.001 * Math.pow(rcSpeed * 1000, 0.35);
		}
		
		// The outer ring is turned by a fixed angle against the inner ring, with the sign
		// following direction, which slants the spokes.
		double add2 = (left ? - 0.19634954084936207 : 0.19634954084936207);
		rotation += (left ? -rcSpeed : rcSpeed);
		// Six points per ring are computed at steps of a sixth of a turn over half a circle.
		// Reflecting each through (x, centerY) gives the other half. x values are stored unscaled
		// and multiplied by Unit.fact when drawn.
		for(int i = points[0].length / 2 - 1; i >= 0; i--){
			points[0][i] = (int) (x + radius * Math.sin(rotation + i * Math.PI / (points[0].length / 2)));
			points[2][i] = (int) (x + radius2 * Math.sin(rotation + add2 + i * Math.PI / (points[0].length / 2)));
			
			points[1][i] = (int) (centerY - radius * Unit.fact * Math.cos(rotation + i * Math.PI / (points[0].length / 2)));
			points[3][i] = (int) (centerY - radius2 * Unit.fact * Math.cos(rotation + add2 + i * Math.PI / (points[0].length / 2)));
			
			points[0][points[0].length / 2 + i] = (int) (2 * x - points[0][i]);
			points[1][points[0].length / 2 + i] = 2 * centerY - points[1][i];
			points[2][points[0].length / 2 + i] = (int) (2 * x - points[2][i]);
			points[3][points[0].length / 2 + i] = 2 * centerY - points[3][i];
			
			// Each pass draws a spoke, its mirrored spoke, and an inner-ring diameter joining the
			// two opposite points.
			c.drawLine(Unit.fact * points[0][i], points[1][i], Unit.fact * points[2][i], points[3][i], CV.colsPlayers[idColor]);
			c.drawLine(Unit.fact * points[0][points[0].length / 2 + i], points[1][points[0].length / 2 + i], Unit.fact * points[2][points[0].length / 2 + i], points[3][points[0].length / 2 + i], CV.colsPlayers[idColor]);
			c.drawLine(Unit.fact * points[0][i], points[1][i], Unit.fact * points[0][points[0].length / 2 + i], points[1][points[0].length / 2 + i], CV.colsPlayers[idColor]);
		}
		if(left){
			// Units are destroyed 50 units ahead in the direction of travel, and the current spin
			// is passed along.
			ManagerPlayers.mp.destroy((int) (x + 50), left, rcSpeed);
		}
		else{
			ManagerPlayers.mp.destroy((int) (x - 50), left, rcSpeed);
		}
		return (x < -bound || x > bound + 999);
	}
	
}
