/*
 * Game settings sent with each advertisement request; color defaults to 2 and speed to 20.
 */
package com.cylavan.ClashOfCrowds.coc;

import java.io.Serializable;

public class DataStates implements Serializable {
	public int level;
	public int side;
	public int color;
	public int speed;
	
	public DataStates(){
		level=0;
		color=2;
		speed=20;
	}
}
