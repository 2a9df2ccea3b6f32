package com.game.android;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.game.core.Graphics;
import com.game.core.Music;
import com.google.ads.AdView;
import com.ralderia.candyninja.AudioManager;
import com.ralderia.candyninja.CandyNinja;
import com.ralderia.candyninja.SaveData;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The host's part, as Android plays it: starts CandyNinja with a fresh process's settings, feeds
 * it touches in logical units, and waits on the main looper while the game's own render thread
 * runs. Texts keeps, for each logical place, the last text drawn there.
 */
public class Host {
	public static final String QUALIFIERS = "w640dp-h360dp-land";
	public final Map<String, String> texts = new ConcurrentHashMap<String, String>();
	public final ActivityController<CandyNinja> controller;
	public final CandyNinja activity;
	private final AndroidGraphics screen;

	public Host() {
		// Media info for every data source, so AndroidMusic can prepare the theme.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		SaveData.tutorialDone = false;
		SaveData.musicEnabled = true;
		SaveData.soundEnabled = true;
		SaveData.bestSweetScore = SaveData.bestCandies = SaveData.bestTimeScore = SaveData.bestTimeCandies = 0;
		AudioManager.currentMusic = null;
		controller = Robolectric.buildActivity(CandyNinja.class).create();
		activity = controller.get();
		ScreenActivity game = activity;
		final Graphics real = game.renderer;
		screen = (AndroidGraphics) real;
		game.renderer = (Graphics) Proxy.newProxyInstance(Graphics.class.getClassLoader(),
				new Class<?>[] { Graphics.class }, (proxy, method, args) -> {
					if (method.getName().equals("drawText")) {
						texts.put(Math.round((Float) args[1]) + "," + Math.round((Float) args[2]), (String) args[0]);
					}
					try {
						return method.invoke(real, args);
					} catch (InvocationTargetException e) {
						throw e.getCause();
					}
				});
		controller.start().postCreate(null).resume().visible();
	}

	/** Runs the main looper until the condition holds, for at most 30 s. */
	public void waitFor(BooleanSupplier condition) {
		long end = System.nanoTime() + 30000000000L;
		while (!condition.getAsBoolean()) {
			if (System.nanoTime() > end) {
				throw new AssertionError("condition not met in time");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	public void waitForScreen(Class<?> screen) {
		waitFor(() -> screen.isInstance(activity.getCurrentScreen()) && !activity.hasNextScreen());
	}

	/** A touch at logical x, y, sent to the game view as the screen's pixels. */
	public void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent ev = MotionEvent.obtain(now, now, action, (float) (x * screen.scaleX + screen.offsetX),
				(float) (y * screen.scaleY + screen.offsetY), 0);
		activity.glView.dispatchTouchEvent(ev);
		ev.recycle();
	}

	/** A touch of fingers 0 and 1 at logical x0, y0 and x1, y1; the action names the finger that changed. */
	public void touch(int action, float x0, float y0, float x1, float y1) {
		float[][] points = { { x0, y0 }, { x1, y1 } };
		MotionEvent.PointerProperties[] fingers = new MotionEvent.PointerProperties[2];
		MotionEvent.PointerCoords[] places = new MotionEvent.PointerCoords[2];
		for (int i = 0; i < 2; i++) {
			fingers[i] = new MotionEvent.PointerProperties();
			fingers[i].id = i;
			places[i] = new MotionEvent.PointerCoords();
			places[i].x = (float) (points[i][0] * screen.scaleX + screen.offsetX);
			places[i].y = (float) (points[i][1] * screen.scaleY + screen.offsetY);
		}
		long now = SystemClock.uptimeMillis();
		MotionEvent ev = MotionEvent.obtain(now, now, action, 2, fingers, places, 0, 0, 1, 1, 0, 0, 0, 0);
		activity.glView.dispatchTouchEvent(ev);
		ev.recycle();
	}

	/** Finger 0 strokes from x0 to x0 + 100, then finger 1 touches down at x1, y, with the render thread stopped. */
	public void secondFingerDown(float x0, float x1, float y) {
		controller.pause();
		touch(MotionEvent.ACTION_DOWN, x0, y);
		touch(MotionEvent.ACTION_MOVE, x0 + 100, y);
		touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x0 + 100, y, x1, y);
	}

	/** The state of the player under a track that AndroidAudio made. */
	public static ShadowMediaPlayer.State state(Music music) {
		return shadowOf(((AndroidMusic) music).player).getState();
	}

	public void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	/** A stroke from 200 to the left that ends at logical x, y. */
	public void swipe(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x - 200, y);
		touch(MotionEvent.ACTION_MOVE, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	/** The colour shown at logical x, y in the last frame. */
	public int pixel(float x, float y) {
		return display().frame().getPixel((int) (x * screen.scaleX + screen.offsetX), (int) (y * screen.scaleY + screen.offsetY));
	}

	/** The banner, which loadBanner puts over the game view. */
	public AdView banner() {
		ViewGroup layout = (ViewGroup) activity.glView.getParent();
		for (int i = 0; i < layout.getChildCount(); i++) {
			if (layout.getChildAt(i) instanceof AdView) {
				return (AdView) layout.getChildAt(i);
			}
		}
		return null;
	}

	/** Whether the game's render thread runs. */
	public boolean rendering() {
		return activity.glView.renderThread.isAlive();
	}

	public HostDisplay display() {
		return Shadow.extract(activity.glView);
	}

	/** Ends the activity as Android does, which stops the render thread. */
	public void close() {
		controller.pause().stop().destroy();
	}
}
