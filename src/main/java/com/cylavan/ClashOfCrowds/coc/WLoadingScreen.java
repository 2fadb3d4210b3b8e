/*
 * Shows a loading counter that a background thread raises from 0 to 100, one step about every 90
 * ms, then switches to the campaign window. At step 18 the thread may show an in-app
 * Advertisement. While it is visible, the switch waits for a touch that the advertisement accepts.
 * run() may also show a loaded interstitial ad, with chances that depend on whether the human is
 * losing.
 */
package com.cylavan.ClashOfCrowds.coc;

import android.graphics.Canvas;
import android.view.MotionEvent;

public class WLoadingScreen extends Window {
	private static WLoadingScreen instance;
	public static WLoadingScreen get() {
		if (instance==null) {
			instance = new WLoadingScreen();
		}
		return instance;
	}

	private int time;
	private final Advertisement ads = new Advertisement(ManagerData.ads, CV.x/4, CV.y/10, CV.x/2, CV.y-CV.y/5);
	private boolean running;
	private boolean internetAds;

	private WLoadingScreen() {

	}

	/**
	 * Resets the counter and starts a new thread on every call.
	 */
	public void run(final boolean humanLoosing) {
		time = 0;
		running = true;
		// Set only after the thread starts; the thread reads it at step 18, about 1.6 s later.
		internetAds = false;
		final Thread thread = new Thread() {
			@Override
			public void run() {
				while (time<100) {
					try {
						sleep(90);
					} catch (InterruptedException e) {
					}
					time++;
					if (time==18) {
						// After an interstitial was loaded the in-app ad needs an extra 6% roll;
						// e.g. when not losing, 0.75 without it and 0.06*0.75 = 0.045 with it.
						if (!internetAds || Math.random()<0.06) {
							if (humanLoosing && Math.random()<0.25 || !humanLoosing && Math.random()<0.75) {
								ads.isVisible = true;
							}
						}
					}
					Manager.m.postInvalidate();
				}
				try {
					sleep(90);
				} catch (InterruptedException e) {
				}
				// Synchronised with touch(), so that exactly one of the two makes the switch.
				synchronized (WLoadingScreen.this) {
					running = false;
					// While the advertisement is visible, the switch is left to touch().
					if (!ads.isVisible) {
						isVisible = false;
						WCampaign.camp.isVisible = true;
						Manager.m.currentWindow = WCampaign.camp;

						Manager.m.postInvalidate();
					}
				}
			}
		};
		thread.start();
		if (MainActivity.ma.mInterstitialAd.isLoaded()) {
			internetAds = true;
			if (humanLoosing && Math.random()<0.25 || !humanLoosing && Math.random()<0.75) {
				MainActivity.ma.mInterstitialAd.show();
			}
		}
	}

	@Override
	public void backAction() {
	}

	@Override
	public synchronized void touch(MotionEvent event) {
		if (ads.isVisible) {
			if (ads.touch(event)) {
				if (!running) {
					isVisible = false;
					WCampaign.camp.isVisible = true;
					Manager.m.currentWindow = WCampaign.camp;
				}
				Manager.m.invalidate();
			}
		}
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.drawRect(0, 0, CV.x, CV.y, CV.blackAlpha);
		canvas.drawText(WStartingPage.sp.strs[0], WStartingPage.sp.rects[0].right/2, (WStartingPage.sp.rects[0].top+WStartingPage.sp.rects[0].bottom)/2-WStartingPage.sp.rs[0].top-(WStartingPage.sp.rs[0].bottom-WStartingPage.sp.rs[0].top)/2, WStartingPage.sp.paints[0]);
		// One step per percent, since the loop runs exactly 100 steps.
		canvas.drawText("Loading: "+time+"%", WStartingPage.sp.rects[0].right/2, (WStartingPage.sp.rects[2].top+WStartingPage.sp.rects[2].bottom)/2-WStartingPage.sp.rs[1].top-(WStartingPage.sp.rs[1].bottom-WStartingPage.sp.rs[1].top)/2, WStartingPage.sp.paints[2]);
		if (ads.isVisible) {
			ads.draw(canvas);
		}
	}

}
