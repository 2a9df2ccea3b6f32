/*
 * Wraps a decoded bitmap for AndroidGraphics, which reads the bitmap and its pixel size when
 * drawing, while game code sees only the Image interface.
 */
package com.game.android;

import android.graphics.Bitmap;

import com.game.core.Image;

/**
 * width/height report the logical size; pixelWidth/pixelHeight hold the pixel size used as the
 * draw destination.
 */
public class AndroidImage implements Image {
	protected Bitmap bitmap;
	protected int width;
	protected int height;
	protected int pixelWidth;
	protected int pixelHeight;
	
	public AndroidImage(Bitmap bitmap, int width, int height, int pixelWidth, int pixelHeight) {
		this.bitmap = bitmap;
		this.pixelWidth = pixelWidth;
		this.pixelHeight = pixelHeight;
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
		// Recycles the pixels and drops the reference. Draw calls read getBitmap().getWidth(), so
		// a disposed image must not be drawn again.
		bitmap.recycle();
		bitmap = null;
	}
	
	public int getPixelWidth() {
		return pixelWidth;
	}
	
	public int getPixelHeight() {
		return pixelHeight;
	}
	
	public Bitmap getBitmap() {
		return bitmap;
	}
}
