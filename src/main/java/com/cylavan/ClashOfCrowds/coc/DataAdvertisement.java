/*
 * Holds advertisement lines, one color per line and a store package name. The default constructor
 * fills a built-in seven-line notice whose last two lines are the button labels. The sized
 * constructor leaves the entries empty for decode to fill.
 */
package com.cylavan.ClashOfCrowds.coc;

import android.graphics.Color;

import java.io.Serializable;

public class DataAdvertisement implements Serializable {
	public boolean hasChanged;
	public final String[] strs;
	public final int[] colors;
	public String packageName;
	
	public DataAdvertisement(){
		strs=new String[7];
		colors=new int[7];
		
		for(int i=colors.length-1; i>=0; --i){
			colors[i]=Color.rgb(255,255,255);
		}
		colors[3]=Color.rgb(255,255,111);
		colors[6]=Color.rgb(111,255,255);
		
		strs[0]="Hello!";
		strs[1]="I build also a drawing program.";
		strs[2]="You can get it on my webpage:";
		strs[3]="drawing-notes.example";
		strs[4]="or on Google Play.";
		
		strs[5]="Close";
		strs[6]="Google Play";
		
		packageName="com.example.drawnotesandimages_free.dnaifree";
	}
	
	public DataAdvertisement(int size){
		strs=new String[size];
		colors=new int[size];
	}
}
