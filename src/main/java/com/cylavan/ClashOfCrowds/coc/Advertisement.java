/*
 * Lays out and runs a full-screen advertisement panel built from a DataAdvertisement. The
 * constructor sizes one row per string, picks one text size that fits every row, and places the
 * last two strings as side-by-side buttons. touch hides the panel when either button is pressed,
 * and draw paints the dimmed screen, the outlines and the text. It needs at least two strings and
 * one color per string.
 */
package com.cylavan.ClashOfCrowds.coc;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.view.MotionEvent;

public class Advertisement {
	private final DataAdvertisement ads; 
	public boolean isVisible;
	private final Rect[] rects;
	private final Rect textBounds;
	private final Paint[] paints;
	private final int x,y;
	private final int width,height;
	
	public Advertisement(DataAdvertisement ads, int x, int y, int width, int height){
		this.ads=ads;	
		this.x=x;
		this.y=y;
		this.width=width;
		this.height=height;
		final int size0=width>height?height:width;
		final int gap=(int)(size0*0.04);
		// The two buttons share one row, so n strings need n-1 rows, and n+2 gaps are reserved.
		// For example, 7 strings in a 400x500 panel give gap 16 and h0 = (500-144)/6 = 59.
		final int h0=(height-(ads.strs.length+2)*gap)/(ads.strs.length-1);
		rects=new Rect[ads.strs.length];
		
		// These rects sit at the origin and are used only to measure text. The two button rects
		// are narrowed to half the inner width minus a gap, so the button labels are measured at
		// their real width.
		for(int i=rects.length-1; i>=0; --i){
			rects[i]=new Rect(0, 0, width-gap*2, h0);
		}
		rects[rects.length-1].right=(rects[rects.length-1].right-gap)/2;
		rects[rects.length-2].right=rects[rects.length-1].right;
		textBounds=new Rect();
		// size is the smallest fitting size over all rows. textBounds keeps that row's measured
		// bounds so draw can center text vertically.
		final int size=CV.getTextSize(ads.strs,rects,textBounds);

		for(int i=rects.length-1; i>=0; --i){
			rects[i].left=x+gap;
			rects[i].top=y+gap+(h0+gap)*i;
			rects[i].right=x+width-gap;
			rects[i].bottom=rects[i].top+h0;
		}
		
		// The next-to-last string becomes the left button, stretched down to the panel's bottom
		// gap. The last string becomes the right button, on the same row and with the same height.
		rects[rects.length-2].right=(width-gap)/2+x;
		rects[rects.length-2].bottom=y+height-gap;
		
		rects[rects.length-1].left=(width+gap)/2+x;
		rects[rects.length-1].top=rects[rects.length-2].top;
		rects[rects.length-1].bottom=rects[rects.length-2].bottom;
		
		paints=new Paint[rects.length];
		for(int i=rects.length-1; i>=0; --i){
			paints[i]=new Paint();
			paints[i].setColor(ads.colors[i]);
			paints[i].setTextSize(size);
		}
		paints[rects.length-1].setTextAlign(Paint.Align.CENTER);
		paints[rects.length-2].setTextAlign(Paint.Align.CENTER);
	}
	
	public boolean touch(MotionEvent me){
		if(me.getAction()!=MotionEvent.ACTION_DOWN)
			return false;
		
		final int x0=(int)me.getX();
		final int y0=(int)me.getY();
		
		// Only a press counts, not a move or a release. The left button just hides the panel.
		if(rects[rects.length-2].contains(x0, y0)){
			isVisible=false;
	return true;
		}else
			if(rects[rects.length-1].contains(x0, y0)){
				isVisible=false;

				// The right button opens the store listing through the market scheme. If no app
				// handles that scheme, it falls back to the web store page.
				try {
					MainActivity.ma.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+Uri.encode(ads.packageName))));
				}
				catch (ActivityNotFoundException anfe) {
					MainActivity.ma.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="+Uri.encode(ads.packageName))));
				}
	return true;
			}
		
	return false;
	}
	
	public void draw(Canvas c){
		c.drawRect(0, 0, CV.x, CV.y, CV.blackAlpha);
		c.drawRect(x, y, x+width, y+height, CV.whiteS);
		c.drawRect(rects[rects.length-2], CV.whiteS);
		c.drawRect(rects[rects.length-1], CV.whiteS);
		for(int i=rects.length-1; i>=rects.length-2; --i){
			// Subtracting textBounds.top and half the text height moves the baseline so the
			// measured text is centered vertically. Button labels are centered horizontally, and
			// the other lines are left-aligned.
			c.drawText(ads.strs[i], (rects[i].left+rects[i].right)/2, (rects[i].top+rects[i].bottom)/2-textBounds.top-(textBounds.bottom-textBounds.top)/2, paints[i]);
		}
		for(int i=rects.length-3; i>=0; --i){
			c.drawText(ads.strs[i], rects[i].left, (rects[i].top+rects[i].bottom)/2-textBounds.top-(textBounds.bottom-textBounds.top)/2, paints[i]);
		}
	}
}
