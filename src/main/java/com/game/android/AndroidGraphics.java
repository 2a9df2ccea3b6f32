/*
 * Draws into a Bitmap through a Canvas, mapping the game's virtual coordinates onto the bitmap's
 * pixels. setLogicalSize sets the scale factors and offsets that every draw applies: a virtual x
 * becomes (int)(x * scaleX) + offsetX. toVirtualX and toVirtualY invert that mapping for touch
 * input. newImage decodes resources pre-scaled to the current factors, so it should run after
 * setLogicalSize, and images are then drawn at their stored pixel size. The fill and stroke paints
 * are built once; the tint paint is rebuilt on each setTint.
 */
package com.game.android;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;

import com.game.core.Graphics;
import com.game.core.Image;

public class AndroidGraphics implements Graphics{
	
	 Bitmap bitmap;
	 Canvas canvas;
	 ScreenActivity game = null;
	 Paint tintPaint, fillPaint, bitmapPaint, strokePaint;
	 /**
	  * Shared by all draw calls and overwritten by each one, so draws must come from one thread at
	  * a time.
	  */
	 Rect srcRect = new Rect();
	 Rect dstRect = new Rect();
	 
	 // Scalings
	 double scaleX = 1.0;
	 double scaleY = 1.0;
	 /**
	  * Pixel offsets of the virtual area's top-left corner, padding included.
	  */
	 int offsetX = 0;
	 int offsetY = 0;
	 /**
	  * Zero means unset, so getWidth and getHeight fall back to the bitmap size.
	  */
	 int logicalWidth = 0;
	 int logicalHeight = 0;
	 /**
	  * Pixels kept clear on each side. setLogicalSize subtracts them before it computes the
	  * ratios.
	  */
	 int paddingLeft = 0;
	 int paddingRight = 0;
	 int paddingTop = 0;
	 int paddingBottom = 0;
	 float spare = 0.0f;
	 
	 public AndroidGraphics(Bitmap bitmap, ScreenActivity game){
		   this.bitmap = bitmap;
		   this.canvas = new Canvas(bitmap);
		   this.game = game;
		   this.tintPaint = null;
		   fillPaint = new Paint();
		   fillPaint.setAntiAlias(true);
		   fillPaint.setFilterBitmap(true);
		   fillPaint.setDither(true);
		   
		   bitmapPaint = new Paint();
		   bitmapPaint.setAntiAlias(true);
		   bitmapPaint.setFilterBitmap(true);
		   bitmapPaint.setDither(true);
		   
		   strokePaint = new Paint();
		   strokePaint.setAntiAlias(true);
		   strokePaint.setDither(true);
		   strokePaint.setStyle(Paint.Style.STROKE);
		   
		   
	 }
	  
	  @Override
	  public int getWidth() {
		   return (logicalWidth != 0) ? logicalWidth : bitmap.getWidth();
	  }

	  @Override
	  public int getHeight() {
			return (logicalHeight != 0) ? logicalHeight : bitmap.getHeight();
	  }
	  
	@Override
	public int toVirtualX(float x) {
		// Inverse of the draw mapping: with scaleX 1.5 and offsetX 40, pixel 340 gives (340 - 40)
		// / 1.5 = 200.
		return (int)((x - offsetX) / scaleX);
	}
	
	@Override
	public int toVirtualY(float y) {
		return (int)((y - offsetY) / scaleY);
	}
	
	@Override
	public Image newImage(int rid, boolean filter) {
		return newImage(rid, filter, 1.0f);
	}
	
	public Image newImage(int rid, boolean filter, float scale) {
		AndroidImage image = null;
		
		// The larger factor drives decoding, so a filtered image is decoded at least as large as
		// either axis needs.
		double factor = (scaleX > scaleY) ? scaleX : scaleY;
		  
		if (game == null) {
			return null;
		}

		Resources res = game.getResources();
		
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the source size into outWidth and outHeight, without
		// allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, rid, options);
		int srcX = options.outWidth;
		int srcY = options.outHeight;
		
		if (filter) {
			options.inScaled = true;
			// The decoder scales by inTargetDensity / inDensity, so this asks for about factor *
			// scale. With factor 1.5 and scale 1, a 100-pixel-wide resource decodes near 150
			// pixels wide; the int cast makes this approximate.
			options.inDensity = (int)(options.inTargetDensity / (factor * scale));
		}
		
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeResource(res, rid, options);
		
		// The logical size (source times scale) comes first, then the pixel size that the draw
		// calls use. Unfiltered images keep the source pixel size.
		image = new AndroidImage(bitmap, 
						(int)(srcX * scale),
						(int)(srcY * scale), 
						(int)(srcX * ((filter) ? scaleX : 1.0) * scale),
						(int)(srcY * ((filter) ? scaleY : 1.0) * scale));
		return image;
	}
	
	public int scaleX(float x) {
		// Converts a pixel length to virtual units by dividing, without the offset: 30 pixels at
		// scaleX 1.5 gives 20.
		return (int)(x / scaleX);
	}
	
	public int scaleY(float x) {
		return (int)(x / scaleY);
	}
	
	 public int scaleSize(float x) {
		 // Converts a virtual size to pixels using only the vertical factor, with rounding: 7 at
		 // scaleY 1.5 gives 10.5, which rounds to 11.
		 return (int)Math.round(x * scaleY);
	 }
		
	 
	@Override
	public void drawRect(float x, float y, float width, float height, int color) {
	     drawRect(x, y, width, height, color, true);	
	}
		 
	@Override
	public void drawLine(float x1, float y1, float x2, float y2, int color, int lineWidth, int join) 
	{
		// Each coordinate is scaled and truncated before the offset is added, as in every draw
		// here.
		float rx1 = (int) (x1 * scaleX) + offsetX;
	    float ry1 = (int) (y1 * scaleY) + offsetY;
	    float rx2 = (int) (x2 * scaleX) + offsetX;
	    float ry2 = (int) (y2 * scaleY) + offsetY;
	    // Line width follows the vertical factor and truncates: 3 at scaleY 1.5 gives 4.
	    int rLw = (int) (lineWidth * scaleY);
			
	    strokePaint.setColor(color);
	    strokePaint.setStrokeWidth(rLw);
	    strokePaint.setStrokeJoin(Paint.Join.ROUND);
	    strokePaint.setStrokeCap(Paint.Cap.SQUARE);
	    
	    // Join flags 2 or 8 give round line ends; otherwise the ends are square. The join itself
	    // is round either way.
	    if ( (join & (2 | 8)) != 0 ) {	        	
	        strokePaint.setStrokeJoin(Paint.Join.ROUND);
	        strokePaint.setStrokeCap(Paint.Cap.ROUND);
	    }
	    
	    canvas.drawLine(rx1, ry1, rx2, ry2, strokePaint);		
	}
	
	/**
	 * With scale false, width and height are taken as pixels. The position is scaled in both
	 * cases.
	 */
	public void drawRect(float x, float y, float width, float height, int color, boolean scale) {
		float rX = (int) (x * scaleX) + offsetX;
	    float rY = (int) (y * scaleY) + offsetY;
	    
	    if (scale) {
	        width = (int) (width * scaleX);
	        height = (int) (height * scaleY);
	      
	        // Keeps tiny rectangles visible: width 0.5 at scale 1.5 truncates to 0 and is raised
	        // to 1.
	        if (width < 1.0f) width=1.0f;
	        if (height < 1.0f) height=1.0f;
	    }

	    fillPaint.setColor(color);
	    fillPaint.setStyle(Paint.Style.FILL);
		    
	    canvas.drawRect(rX, rY, rX+width, rY+height, fillPaint);
	}
	
	 @Override
	 public void clear(int color) {
		     // Alpha is dropped: 0x80FF8000 clears to red 255, green 128, blue 0.
		     canvas.drawRGB((color & 0xff0000) >> 16, (color & 0xff00) >> 8, (color & 0xff));
	 }
	 
	 @Override
	 public void setLogicalSize(int width, int height, int scaling) {
		   this.logicalWidth = width;
		   this.logicalHeight = height;
		   // Example: a 1280x720 bitmap with no padding and logical size 800x480 gives widthRatio
		   // 1.6 and heightRatio 1.5, so the else branch sets scaleY to 1.5. With flag 1, scaleX
		   // is also 1.5 and offsetX is (1280 - 1200) / 2 = 40. Without flag 1, scaleX is 1.6 and
		   // offsetX is 0.
		   double widthRatio = ((double)bitmap.getWidth() - (paddingLeft + paddingRight)) / (double)width;
		   double heightRatio = ((double)bitmap.getHeight() - (paddingTop + paddingBottom)) / (double)height;
		   // Without flag 1, the axes scale independently and the image may stretch. Flag 1 scales
		   // both by the smaller ratio, e.g. both 1.5, and centres the area on the other axis.
		   if (widthRatio < heightRatio) {
			   scaleX = widthRatio;
			   scaleY = ((scaling & 1) != 0) ? widthRatio : heightRatio;
			   offsetY = (int)(bitmap.getHeight() - scaleY * height) / 2;
		   } else {
			   scaleY = heightRatio;
			   scaleX = ((scaling & 1) != 0) ? heightRatio : widthRatio;
			   offsetX = (int)(bitmap.getWidth() - scaleX * width) / 2;			   
		   }
		   // Padding is added after centring, so the area starts inside the left and top padding.
		   offsetX += paddingLeft;
		   offsetY += paddingTop;
	}
	 

	@Override
	public void drawImage(Image img, float x, float y) {
		AndroidImage image = (AndroidImage) img;
		srcRect.left = 0;
		srcRect.top = 0;
		srcRect.right = image.getBitmap().getWidth();
		srcRect.bottom = image.getBitmap().getHeight();
		// Destination size comes from the image's precomputed pixel size, not from the current
		// scale.
		dstRect.left = (int)(x * scaleX) + offsetX;
		dstRect.top = (int)(y * scaleY) + offsetY;
		dstRect.right = dstRect.left + image.getPixelWidth();
		dstRect.bottom = dstRect.top + image.getPixelHeight();
		canvas.drawBitmap(image.getBitmap(),srcRect,dstRect,tintPaint);
	}
	
	@Override
	public void drawRotatedImage(Image img, float p_x, float p_y, float angle) {
		AndroidImage image = (AndroidImage) img;
		float x = (int)(p_x * scaleX) + offsetX;
		float y = (int)(p_y * scaleY) + offsetY;
		canvas.save();
		// The pivot uses the bitmap's own size, while the destination uses the stored pixel size.
		// save and restore keep the rotation from affecting later draws.
		canvas.rotate(angle, (image.getBitmap().getWidth() / 2) + x, (image.getBitmap().getHeight() / 2) + y);
		srcRect.left = 0;
		srcRect.top = 0;
		srcRect.right = image.getBitmap().getWidth();
		srcRect.bottom = image.getBitmap().getHeight();
		dstRect.left = (int) x;
		dstRect.top = (int) y;
		dstRect.right = dstRect.left + image.getPixelWidth();
		dstRect.bottom = dstRect.top + image.getPixelHeight();
		canvas.drawBitmap(image.getBitmap(),srcRect,dstRect,tintPaint);
		canvas.restore();
	}
	

	@Override
	public void drawScaledImage(Image img, float x, float y, float width,
			float height) {
	    float rX = (int) (x * scaleX) + offsetX;
	    float rY = (int) (y * scaleY) + offsetY;
	    AndroidImage image = (AndroidImage) img;
	    srcRect.left = 0;
	    srcRect.top = 0;
	    srcRect.right = image.getBitmap().getWidth();
	    srcRect.bottom = image.getBitmap().getHeight();
	    dstRect.left = (int) rX;
	    dstRect.top = (int) rY;
	    // Here width and height are virtual sizes scaled by the current factors, not the image's
	    // stored pixel size.
	    dstRect.right = (int)(rX + width * scaleX);
	    dstRect.bottom = (int)(rY + height * scaleY);
	
	    canvas.drawBitmap(image.getBitmap(),srcRect,dstRect,tintPaint);
	}
	
	@Override
	public void drawText(String str, float x, float y, Paint paint) {
		float rX = (int) (x * scaleX) + offsetX;
	    float rY = (int) (y * scaleY) + offsetY;
	
	    // Only the position is mapped; the paint's text size is used unscaled.
	    canvas.drawText(str, rX, rY, paint);
	}
	
	
	@Override
	public void setTint(int color) {
	    // 0 clears the tint paint, so bitmaps then draw with a null paint. Otherwise the colour is
	    // laid over the image's pixels as far as its alpha goes, so alpha 0 leaves them as they are.
	    if (color == 0) {
	        tintPaint = null;
	    } else {
	        tintPaint = new Paint();
	        tintPaint.setAntiAlias(true);
	        tintPaint.setFilterBitmap(true);
	        tintPaint.setDither(true);
	        tintPaint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
	    }          
	}
}
