/*
 * Holds shared static drawing state: the screen size and line positions, fixed paints, per-player
 * colors with 20 randomized unit variants each, color names and a lock. The static block builds
 * all of it once, when the class loads. The two getTextSize methods search for the largest text
 * size that fits given rectangles. The array form gives several strings one common size.
 */
package com.cylavan.ClashOfCrowds.coc;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class CV {
	/**
	 * These are not set here, so they stay 0 until assigned.
	 */
	public static int x, y;
	public static int yLine0, yLine1, yLineM;
	public final static Paint whiteS,black,gray,blackAlpha,buttonSelected;
	public final static Paint[][] colsBars;
	public final static Paint[] colsPlayers;
	public final static Paint[][] cols;
	public final static String[] colNames;
	
	public final static Lock lock;
	
	static {
		whiteS = new Paint();
		whiteS.setColor(Color.rgb(255, 255, 255));
		whiteS.setStyle(Paint.Style.STROKE);
		
		black = new Paint();
		black.setColor(Color.rgb(0, 0, 0));
		black.setStyle(Paint.Style.FILL);
		
		gray = new Paint();
		gray.setColor(Color.rgb(49, 49, 49));
		gray.setStyle(Paint.Style.FILL);
		
		blackAlpha = new Paint();
		blackAlpha.setColor(Color.argb(200, 0, 0, 0));
		blackAlpha.setStyle(Paint.Style.FILL);
		
		buttonSelected = new Paint();
		buttonSelected.setColor(Color.rgb(0, 30, 84));
		buttonSelected.setStyle(Paint.Style.FILL);

		colsBars=new Paint[2][3];
		colsBars[0][0]=new Paint();
		colsBars[0][0].setColor(Color.rgb(144, 144, 100));
		colsBars[0][0].setStyle(Paint.Style.FILL);
		colsBars[0][1]=new Paint();
		colsBars[0][1].setColor(Color.rgb(100, 144, 100));
		colsBars[0][1].setStyle(Paint.Style.FILL);
		colsBars[0][2]=new Paint();
		colsBars[0][2].setColor(Color.rgb(100, 144, 144));
		colsBars[0][2].setStyle(Paint.Style.FILL);
		colsBars[1][0]=new Paint();
		colsBars[1][0].setColor(Color.rgb(66, 66, 0));
		colsBars[1][0].setStyle(Paint.Style.FILL);
		colsBars[1][1]=new Paint();
		colsBars[1][1].setColor(Color.rgb(0, 66, 0));
		colsBars[1][1].setStyle(Paint.Style.FILL);
		colsBars[1][2]=new Paint();
		colsBars[1][2].setColor(Color.rgb(0, 66, 66));
		colsBars[1][2].setStyle(Paint.Style.FILL);
		
		colsPlayers=new Paint[7];
		for(int i=colsPlayers.length-1; i>=0; --i){
			colsPlayers[i]=new Paint();
			colsPlayers[i].setStyle(Paint.Style.STROKE);
		}
		
		colsPlayers[0].setColor(Color.rgb(255, 0, 0));
		colsPlayers[1].setColor(Color.rgb(255, 255, 0));
		colsPlayers[2].setColor(Color.rgb(0, 255, 0));
		colsPlayers[3].setColor(Color.rgb(0, 255, 255));
		colsPlayers[4].setColor(Color.rgb(0, 0, 255));
		colsPlayers[5].setColor(Color.rgb(255, 0, 255));
		colsPlayers[6].setColor(Color.rgb(255, 255, 255));
		
		//colors for the units
		final int dif=120;
		// Each variant keeps the player color's hue. A channel that is nonzero in the base color
		// becomes 136 to 255, and a zero channel becomes 0 to 119. For example, red (255,0,0)
		// yields variants like (200,40,90).
		cols=new Paint[colsPlayers.length][20];
		for(int i=colsPlayers.length-1; i>=0; --i){
			for(int j=cols[0].length-1; j>=0; --j){
				cols[i][j]=new Paint();
				final int red = Color.red(colsPlayers[i].getColor())>0?255-(int)(Math.random()*dif):(int)(Math.random()*dif);
				final int green = Color.green(colsPlayers[i].getColor())>0?255-(int)(Math.random()*dif):(int)(Math.random()*dif);
				final int blue = Color.blue(colsPlayers[i].getColor())>0?255-(int)(Math.random()*dif):(int)(Math.random()*dif);
				cols[i][j].setColor(Color.rgb(red, green, blue));
				cols[i][j].setStyle(Paint.Style.STROKE);
			}
		}
		// Blue is lightened only after the variants are built. Its units still vary around pure
		// blue, while colsPlayers[4] itself draws as (140,140,255).
		colsPlayers[4].setColor(Color.rgb(140,140,255));
		
		// colNames is indexed the same way as colsPlayers.
		colNames=new String[colsPlayers.length];
		colNames[0]="Red";
		colNames[1]="Yellow";
		colNames[2]="Green";
		colNames[3]="Cyan";
		colNames[4]="Blue";
		colNames[5]="Magenta";
		colNames[6]="White";

		lock = new ReentrantLock();
	}
	
	public static int getTextSize(String str, Rect bounds, Rect height){
		int size=3;
		final Paint p=new Paint();
		// The size grows until the measured height exceeds the rect height or the measured right
		// edge passes the rect width. It then steps back one size and measures again, so height
		// holds the bounds at the returned size. If the incoming measurement already overflows,
		// the loop never runs and 2 is returned.
		while(bounds.bottom-bounds.top>=height.bottom-height.top && bounds.right-bounds.left>=height.right){
			p.setTextSize(++size);
			p.getTextBounds(str, 0, str.length(), height);
		}
		p.setTextSize(--size);
		p.getTextBounds(str, 0, str.length(), height);
	return size;
	}
	
	public static int getTextSize(String[] strs, Rect[] bounds, Rect textBounds){
		// Keeps the smallest size over all strings, with 100 as the cap. textBounds is overwritten
		// only when a smaller size is found; for example, sizes 24, 18 and 30 give 18 with that
		// string's bounds. rt carries over from one call to the next as the starting measurement.
		int s=100;
		final Rect rt=new Rect();
		for(int i=strs.length-1; i>=0; --i){
			final int temp=getTextSize(strs[i], bounds[i], rt);
			if(temp<s){
				textBounds.set(rt);
				s=temp;
			}
		}
	return s;
	}
}
