/*
 * Starts the app. It links the static globals, loads saved data, prepares an interstitial ad that
 * reloads after each close, measures the display into CV, installs the Manager view and starts a
 * Connection thread. The display size must be in CV before new Manager, because Manager sizes its
 * bitmap from CV.x and CV.y. Pausing, or Back with no window shown, stops the render loop and
 * brings up the game menu, and pausing also saves the data.
 */
package com.cylavan.ClashOfCrowds.coc;

import android.app.Activity;
import android.graphics.Point;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class MainActivity extends Activity{
	public static MainActivity ma;
	
	public  InterstitialAd mInterstitialAd;

	private boolean stayScreenOn;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
	//initialization
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// Must come before loadAds and loadStates, which read files through ManagerData.a.
		ManagerData.a=this;
		ma=this;
		
		ManagerData.loadAds();
		ManagerData.loadStates();
		
		// Prepare the Interstitial Ad
	    mInterstitialAd = new InterstitialAd(this);
	    mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
	    // Prepare an Interstitial Ad Listener
	    mInterstitialAd.setAdListener(new AdListener(){
	        @Override
	        public void onAdClosed(){
	            // Load the next interstitial.
	        	requestNewInterstitial();
	        }
	    });
		requestNewInterstitial();
		
		Point size=new Point();
		this.getWindowManager().getDefaultDisplay().getSize(size);
		CV.x=size.x;
		CV.y=size.y;
		// Ground band: yLine0 sits at two-thirds of the height, yLine1 lies x/40 below it and
		// yLineM is their midpoint; on a 1920×1080 screen that gives 720, 768 and 744.
		CV.yLine0=CV.y*2/3;
		CV.yLine1=CV.yLine0+(CV.x/40);
		CV.yLineM=(CV.yLine1+CV.yLine0)/2;

		Manager.m=new Manager(this);
		setContentView(Manager.m);

		Connection connection=new Connection();
		connection.start();
	}

	// Load a new interstitial ad.
	private void requestNewInterstitial(){
		AdRequest adRequest=new AdRequest.Builder().build();
		mInterstitialAd.loadAd(adRequest);
	}

	@Override
	protected void onResume(){
		Manager.m.invalidate();
		super.onResume();
	}

	@Override
	protected void onPause(){
		// No visible window means a game is running, so the render thread is rested and the menu
		// is shown before saving.
		if (!Manager.m.currentWindow.isVisible){
			keepScreenOn(false);
			Manager.m.rest();
			Manager.m.currentWindow = WGameMenu.get();
			Manager.m.currentWindow.isVisible = true;
		}
		ManagerData.saveAds();
		ManagerData.saveStates();
		super.onPause();
	}

	/**
	* Set the Activity to stay on (not going into pause mode)
	* @param keep status
	*/
	public final void keepScreenOn(boolean keep){
		if (keep){
			if (!stayScreenOn){
				stayScreenOn = true;
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
		}else{
			if (stayScreenOn){
				stayScreenOn = false;
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
		}
	}

//user events

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		if (keyCode == KeyEvent.KEYCODE_BACK){
			if (Manager.m.currentWindow.isVisible){
				Manager.m.currentWindow.backAction();
			}else{
				keepScreenOn(false);
				Manager.m.rest();
				Manager.m.currentWindow = WGameMenu.get();
				Manager.m.currentWindow.isVisible = true;
				Manager.m.invalidate();
			}
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event){
		Manager.m.touch(event);
		return true;
	}

}
