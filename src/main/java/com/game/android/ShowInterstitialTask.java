/*
 * Posted on glView so that the interstitial readiness check and show run on the UI thread.
 */
package com.game.android;

class ShowInterstitialTask implements Runnable { 
	final AndroidAdController owner;     

	ShowInterstitialTask(AndroidAdController owner) {  
		this.owner = owner;  
	}

	public void run() {  
		owner.showInterstitialIfReady();
	}
}
