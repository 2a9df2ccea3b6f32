/*
 * Android activity that hosts the game's screens and serves the Game interface. onCreate builds a
 * fullscreen GameView inside a FrameLayout, an AndroidGraphics that draws into the view's frame
 * bitmap and the file I/O, then loads the first screen from getScreen. Screen changes take two
 * steps: setScreen queues a screen under the activity's lock, and swapScreen later pauses and
 * unloads the current screen before loading and resuming the queued one. Lifecycle callbacks pass
 * pause and resume on to the current screen, the ad controller and the view's rendering, while
 * audio and ads are built lazily on first request.
 */
package com.game.android;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.game.core.AdController;
import com.game.core.AudioFactory;
import com.game.core.FileIO;
import com.game.core.Game;
import com.game.core.Graphics;
import com.game.core.Screen;
import com.facebook.Session;

/**
 * Base activity for the game. The current screen is replaced only through swapScreen.
 */
public abstract class ScreenActivity extends Activity implements Game {
	/**
	 * Created in onCreate around glView.frameBitmap, so it is null before then.
	 */
	Graphics renderer;
	protected GameView glView;
	AndroidFileIO fileIO;
	AndroidAudio audio = null;
	AndroidAdController adManager = null;
	Screen currentScreen;
	boolean ready = false;
	float scaleFactor = 0.0f;
	/**
	 * Written under the activity lock in setScreen and read without it in hasNextScreen and
	 * swapScreen; volatile makes the write visible to those reads.
	 */
	volatile Screen nextScreen;
	/**
	 * Holds glView as its first child and is the content view, so views added to it later draw
	 * over the game.
	 */
	FrameLayout container; // main content layout
	
	/**
	 * Opens a store search for developer as publisher. Falls back to the web store when no app
	 * handles the market scheme. Always returns 0.
	 */
	@Override
	public int openDeveloperPage(String developer) {
		try {
			Log.e("AndroidUge", "trying GooglePlay");
			Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + developer));
			startActivity(rateIntent);
			Log.e("AndroidUge", "GooglePlay done");
		} catch (ActivityNotFoundException e) {
			Log.e("AndroidUge", "trying URL");
			Intent rateIntent = new Intent(
					Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/developer?id=" + developer));
			startActivity(rateIntent);
			Log.e("AndroidUge", "URL done");
		}
		return 0;
	}

	@Override
	public void openFacebookPage(String pageId, String pageName) {
		// Any exception from the app link, not only a missing handler, falls back to the web page
		// built from pageName and pageId.
		try {
			Intent facebookIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + pageId));
			startActivity(facebookIntent);
		} catch (Exception e) {
			Intent facebookIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/pages/" + pageName + "/"
					+ pageId));
			startActivity(facebookIntent);
		}
	}

	@Override
	public int openStorePage(String packageName) {
		Log.e("AndroidUge", "trying GooglePlay...");
		try {
			Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
			startActivity(rateIntent);
		} catch (ActivityNotFoundException e) {
			Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id="
					+ packageName));
			startActivity(rateIntent);
		}
		return 0;
	}

	@Override
	public Graphics getGraphics() {
		return renderer;
	}
	
	public Resources getGameResources() {
		return glView.getResources();
	}
	
	@Override
	public long getNanoTime() {
		// Despite the name this returns milliseconds: 2,500,000,000 ns divides to 2500.
		return System.nanoTime() / 1000000l;
	}

	@Override
	public AudioFactory getAudioFactory() {
		// Built on the first request and reused afterwards; getAdController follows the same
		// pattern.
		if (audio == null) {
			audio = new AndroidAudio(this);
		}

		return audio;
	}

	@Override
	public FileIO getFileIO() {
		return fileIO;
	}

	@Override
	public boolean isRunning() {
		return ready;
	}
	
	@Override
	public void logMemory() {
		try {
			// Mémoire...
			Runtime info = Runtime.getRuntime();
			long free = info.freeMemory();
			long total = info.totalMemory();
			long max = info.maxMemory();

			// Bytes to mebibytes: 3,145,728 free bytes prints as 3.00.
			double conv = 1024 * 1024;
			Log.e("AndroidUge", "Memory: Free = " + String.format("%.2f", free / conv) + " Total = " + String.format("%.2f", total / conv)
					+ " Max = " + String.format("%.2f", max / conv));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public AdController getAdController() {
		if (adManager == null) {
			adManager = new AndroidAdController(this);
		}
		return adManager;
	}
	
	public boolean hasNextScreen() {
		return nextScreen != null;
	}

	/**
	 * Returns false and changes nothing when no screen is queued; currentScreen must already
	 * exist, which onCreate ensures.
	 */
	public boolean swapScreen() {
		if (nextScreen == null) {
			return false;
		}
		// The old screen is paused and unloaded, and a collection is requested, before the new one
		// loads, so the two are never loaded together.
		currentScreen.pause();
		Log.e("Uge", "Screen Destroy Before: " + currentScreen);
		logMemory();
		currentScreen.unload();

		System.gc();
		Log.e("Uge", "Screen Destroy After: " + currentScreen);
		logMemory();

		currentScreen = nextScreen;

		Log.e("Uge", "Screen Create Before: " + currentScreen);
		logMemory();
		currentScreen.load();
		currentScreen.resume();
		// A zero-length update lets the new screen settle its state before its first real frame.
		currentScreen.update(0);

		Log.e("Uge", "Screen Create After: " + currentScreen);
		logMemory();

		// A screen set while this one loaded stays queued for the next frame.
		synchronized (this) {
			if (nextScreen == currentScreen) nextScreen = null;
		}

		return true;
	}
	
	public Screen getCurrentScreen() {
		return currentScreen;
	}
	
	public Context getViewContext() {
		return glView.getContext();
	}

	public FrameLayout getContainer() {
		return container;
	}

	@Override
	public synchronized void setScreen(Screen screen) {
		// Refusing null lets swapScreen treat any non-null nextScreen as a real screen.
		if (screen == null) {
			throw new IllegalArgumentException("Screen must not be null");
		}
		nextScreen = screen;
	}

	@Override
	public void postToFacebook(Bundle post) {
		Log.e("AndroidUge", "facebookPost!");
		// Opening the session may start a login; the callback builds the feed dialog once the
		// session is open, using post as its parameters.
		Session.openActiveSession(this, true, new FacebookPostCallback(this,post));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		Log.e("AndroidUge", "onActivityResult");
		
		Session session = Session.getActiveSession();
		// Forwarded only when there is an active session.
		if (session != null) {
			session.onActivityResult(this, requestCode, resultCode, data);
		}
	}
	
	@Override
	public void onBackPressed() {
		Log.e("Uge", "onBackPressed");
		// A screen returns true to consume the key; otherwise an interstitial is requested if ads
		// exist and the activity finishes.
		if (currentScreen.onBackPressed() == false) {
			if (adManager != null) {
				adManager.onResumeShowInterstitial();
			}
			Log.e("Uge", "Call finish");
			finish();
		}
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Just after ::onCreate
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The no-title request above and these flags must come before setContentView, because
		// Android throws on a feature request once content is added.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		nextScreen = null;

		glView = new GameView(this, getWindowManager().getDefaultDisplay().getWidth(),
				getWindowManager().getDefaultDisplay().getHeight());

		// The renderer draws into the view's frame bitmap, and clear fills it with opaque black
		// (alpha byte 0xff) before the first frame.
		renderer = new AndroidGraphics(glView.frameBitmap, this);
		renderer.clear(0xff000000);

		container = new FrameLayout(this);
		container.addView(glView);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(container);

		fileIO = new AndroidFileIO(glView.getContext());

		// getScreen runs only after renderer and fileIO exist, since a subclass may set up
		// graphics there, as CandyNinja does.
		currentScreen = getScreen();
		currentScreen.load();
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.e("UGE", "onDestroy");
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.e("AndroidUge", "onPause");
		if (adManager != null) {
			// The ad controller's onDestroy runs on every pause, and onResume later calls its
			// onResume.
			adManager.onDestroy();
		}
		glView.stopRendering();

		currentScreen.pause();
		// The screen is unloaded only when the activity is finishing; a plain pause keeps its
		// resources for onResume.
		if (isFinishing()) {
			currentScreen.unload();
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		Log.e("AndroidUge", "onResume");
		if (adManager != null) {
			adManager.onResume();
		}

		currentScreen.resume();

		glView.startRendering();
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.e("UGE", "onStop");
	}
}
