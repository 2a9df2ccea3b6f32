/*
 * Base class for a game screen. The game loop calls update and render each frame. Touches go first
 * to rectangular hit regions, then to onTouch.
 */
package com.game.core;

import android.view.MotionEvent;

abstract public class Screen{
	
	protected final Game game;
	/**
	 * Rows of {x, y, width, height} in virtual coordinates; null means there are no regions.
	 */
	protected int[][] regions = null;
	
	public Screen(Game game){
		this.game = game;
	}
	
	abstract public void load();
	abstract public void update(float deltaTime);
	abstract public void render(float deltaTime);
	public void pause() {};
	public void resume() {};
	abstract public void unload();
	public boolean onBackPressed() { return false; }
	public void onMusicCompleted(Music music) { }
	public boolean onTouch(MotionEvent ev) { return true; }
	
	public boolean onTouchRegions(MotionEvent ev) { 
		boolean handled = false;
		if(regions == null){
			return false;
		}
		
		// Index of the pointer the action concerns; it is 0 for single-touch actions.
		int i = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		int x = game.getGraphics().toVirtualX((int)ev.getX(i));
	    int y = game.getGraphics().toVirtualY((int)ev.getY(i));

	    // Scans from last to first, so later regions win where regions overlap. Edges are
	    // inclusive, so {10, 20, 30, 40} covers x 10 to 40 and y 20 to 60.
	    for(int j = regions.length - 1; j >= 0; --j){
	    	 if((x >= regions[j][0]) && (y >= regions[j][1])){
	    		if((x <= regions[j][0] + regions[j][2])
	    	        && (y <= regions[j][1] + regions[j][3])){
	    	       	 // A false result passes the touch on to the next region below.
	    	       	 if(onRegionTouch(ev,j)){
	    	       		 return true; 
	    	       	 }
	    	    }
	    	 }
	     }
	     
		return handled; 
	}
	
	/**
	 * By default, the touch is consumed for any region hit.
	 */
	public boolean onRegionTouch(MotionEvent ev, int idx) { return true; }
	
	public void setHitRegions(int regions[][]){
		this.regions = regions;
	}
}
