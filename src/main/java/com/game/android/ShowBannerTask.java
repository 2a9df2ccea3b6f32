/*
 * Posted to the banner view so that showing the banner runs on the UI thread.
 */
package com.game.android;

class ShowBannerTask implements Runnable { 
	final AndroidAdController owner;

	ShowBannerTask(AndroidAdController owner) { 
		this.owner = owner;     
	}

	public void run() {
		owner.setBannerVisible(true);
	}
}
