/*
 * Drawing surface in virtual coordinates. setLogicalSize fixes the virtual size, and the to and
 * scale methods convert between virtual units and pixels for input and sizing.
 */
package com.game.core;

import android.graphics.Paint;

public interface Graphics {
	
	Image newImage(int rid, boolean filter);
	Image newImage(int rid, boolean filter, float scale);
	void drawRect(float x, float y, float width, float height, int color);
	void drawLine(float x1, float y1, float x2, float y2, int color, int lineWidth, int flags);
	void clear(int color);
	/**
	 * In the Android implementation, flag 1 keeps the aspect ratio.
	 */
	void setLogicalSize(int width, int height, int flags);
	void drawImage(Image img, float x, float y);
	void drawRotatedImage(Image img, float x, float y, float angle);
	void drawScaledImage(Image img, float x, float y, float width, float height);
	void drawText(String str, float x, float y, Paint paint);
	void setTint(int color);
	int getWidth();
	int getHeight();
	int toVirtualX(float x);
	int toVirtualY(float y);
	int scaleX(float x);
	int scaleY(float y);
	int scaleSize(float x);

}
