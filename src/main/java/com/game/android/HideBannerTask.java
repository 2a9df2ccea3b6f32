/*
 * Posted to the banner view so that hiding the banner runs on the UI thread.
 */
package com.game.android;

class HideBannerTask implements Runnable { 
	final AndroidAdController owner;     
	        
	HideBannerTask(AndroidAdController owner) { 
		this.owner = owner;     
	}

	public void run() { 
		owner.setBannerVisible(false);
	}
}
