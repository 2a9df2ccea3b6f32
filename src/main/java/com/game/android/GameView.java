/*
 * Runs the game loop on its own thread and shows each frame on a SurfaceView. Each pass lets the
 * activity swap screens, updates and renders the current screen, then stretches frameBitmap over
 * the surface. Touch events go to the current screen, hit regions first.
 */
package com.game.android;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class GameView extends SurfaceView implements Runnable {
	
	ScreenActivity activity;
	/**
	 * volatile, so the render thread sees the change made by stopRendering.
	 */
	volatile boolean running = false;
	Thread renderThread = null;
	SurfaceHolder surfaceHolder;
	Bitmap frameBitmap;
	
	public GameView(ScreenActivity activity, int width, int height) {
		super(activity);
		this.activity = activity;
		surfaceHolder = getHolder();
		Log.e("MI TDU", "jupter " + width + " " + height);
		// RGB_565 has no alpha channel. The frame is stretched to the surface, so its size need
		// not match the surface.
		frameBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);		
	}
	
	public void startRendering() {
		running = true;
		renderThread = new Thread(this);
		renderThread.start();
	}

	/**
	 * Blocks until the loop has exited, retrying the join after interrupts. Only valid after
	 * startRendering, because renderThread starts as null.
	 */
	public void stopRendering() {
		running = false;
		while (true) {
			try {
				renderThread.join();
				break;
			} catch (InterruptedException e) {
			}
		}
	}

	   @Override
	   public boolean onTouchEvent(MotionEvent ev)  {
	       boolean handled = true;
	       // While a screen change is pending, touches are dropped but reported as handled.
	       if(!activity.hasNextScreen() && (activity.getCurrentScreen().onTouchRegions(ev))) return true;
	       if(!activity.hasNextScreen()) handled = activity.getCurrentScreen().onTouch(ev); 
	       return handled;
	   }
	   
	@Override
	public void run() {
		
		Rect r = new Rect();
		long start = System.nanoTime();
		while(running) {
			// Skips frames until the surface exists. The timer keeps running, so the first frame's
			// delta includes the wait.
			if(!surfaceHolder.getSurface().isValid())
				continue;
			
			long end = System.nanoTime();
			// The delta is in milliseconds: 16,666,667 ns gives 16.67.
			float deltaTime = (end - start) / 1000000.0f;
			if (activity.swapScreen()) {
				// After a swap, the next frame's delta is measured from here, so the time spent
				// swapping is not passed to the screen.
				start = System.nanoTime();
			} else {
				start = end;
			}
			activity.getCurrentScreen().update(deltaTime);
			activity.getCurrentScreen().render(deltaTime);
			Canvas canvas = surfaceHolder.lockCanvas();
			if (canvas != null) {
				canvas.getClipBounds(r);
				// A null source rect draws the whole bitmap, scaled to the clip bounds.
				canvas.drawBitmap(frameBitmap, null, r, null);
				surfaceHolder.unlockCanvasAndPost(canvas);
			}
		}
	}

}
