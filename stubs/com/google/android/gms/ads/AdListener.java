// Stand-in for the mobile ads SDK's AdListener, which no registry here serves: only the
// callback that the game overrides.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdClosed(){
	}
}
