/*
 * Carries a gravity value to the UI thread, where run applies it through applyGravity. The value
 * is fixed when the task is created.
 */
package com.game.android;

class SetBannerGravityTask implements Runnable {   
	final AndroidAdController owner;     
	private final int gravity;      
	        
	SetBannerGravityTask(AndroidAdController owner, int gravity) {  
		this.owner = owner;     
		this.gravity = gravity; 
	}

	public void run() { 
		owner.applyGravity(gravity);    
	}
}
