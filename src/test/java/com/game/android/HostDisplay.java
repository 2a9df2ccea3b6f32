package com.game.android;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.concurrent.locks.LockSupport;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The host's display, a stand-in: Robolectric's SurfaceView holder has no Surface, so this one
 * gives a valid Surface and a Canvas over a bitmap the size of the screen, which keeps the last
 * frame that GameView posted. Posting waits for the next refresh of a 60 Hz display, as a
 * device's does.
 */
@Implements(SurfaceView.class)
public class HostDisplay extends ShadowSurfaceView {
	private final FrameHolder holder = new FrameHolder();

	@Implementation
	@Override
	protected SurfaceHolder getHolder() {
		return holder;
	}

	/** The last frame shown; read it while the render thread is stopped. */
	public Bitmap frame() {
		return holder.frame;
	}

	static class FrameHolder extends FakeSurfaceHolder {
		private final Surface surface = new Surface() {
			@Override
			public boolean isValid() {
				return true;
			}
		};
		Bitmap frame;
		private long nextRefresh = 0;

		@Override
		public Surface getSurface() {
			return surface;
		}

		@Override
		public Canvas lockCanvas() {
			if (frame == null) {
				DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
				frame = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
			}
			return new Canvas(frame);
		}

		@Override
		public void unlockCanvasAndPost(Canvas canvas) {
			long now = System.nanoTime();
			nextRefresh = Math.max(nextRefresh + 16666667L, now);
			LockSupport.parkNanos(nextRefresh - now);
		}
	}
}
