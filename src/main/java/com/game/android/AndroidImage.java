package com.game.android;

import android.graphics.Bitmap;

import com.game.core.Image;

/**
 * width/height report the logical size; srcX/srcY hold the pixel size used as the draw
 * destination.
 */
public class AndroidImage implements Image {
	protected Bitmap bitmap;
	protected int width;
	protected int height;
	protected int srcX;
	protected int srcY;
	
	public AndroidImage(Bitmap bitmap, int width, int height, int srcX, int srcY) {
		this.bitmap = bitmap;
		this.srcX = srcX;
		this.srcY = srcY;
		this.width = width;
		this.height = height;
	}

	@Override
	public int getWidth() {
		return width;
	}

	@Override
	public int getHeight() {
		return height;
	}
	

	@Override
	public void dispose() {
		bitmap.recycle();
		// The bitmap is null after dispose, so drawing this image again fails.
		bitmap = null;
	}
	
	public int getSrcX() {
		return srcX;
	}
	
	public int getSrcY() {
		return srcY;
	}
	
	public Bitmap getBitmap() {
		return bitmap;
	}
}
