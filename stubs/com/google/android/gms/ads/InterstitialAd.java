// Stand-in for the mobile ads SDK's InterstitialAd, which no registry here serves. There is no
// ad network here, so a request loads nothing: isLoaded() stays false and show() shows nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
	private AdListener adListener;

	public InterstitialAd(Context context){
	}

	public void setAdUnitId(String adUnitId){
	}

	public void setAdListener(AdListener adListener){
		this.adListener=adListener;
	}

	public void loadAd(AdRequest request){
	}

	public boolean isLoaded(){
		return false;
	}

	public void show(){
	}
}
