/*
 * Game activity that sets a 1280 by 720 logical size, starts on LogoScreen, and sets up a centred
 * banner and an interstitial after the base onCreate.
 */
package com.ralderia.candyninja;

import android.os.Bundle;
import android.view.Gravity;

import com.game.android.ScreenActivity;
import com.game.core.Graphics;
import com.game.core.Screen;

public class CandyNinja extends ScreenActivity {
	private void setupDisplay() {
		Graphics g = getGraphics();
		g.setLogicalSize(1280, 720, 0);
		g.setTint(1);
	}
	
	@Override
	public Screen getScreen() {
		// The base onCreate calls getScreen, so the logical size is set before the first screen
		// loads.
		setupDisplay();
		return new LogoScreen(this);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.getAdController().loadBanner("ca-app-pub-0000000000000000/0000000000", 0, true);
		this.getAdController().requestInterstitial("ca-app-pub-0000000000000000/1111111111", true);
		this.getAdController().setBannerGravity(Gravity.CENTER);
		this.getAdController().showBanner();
	}
}
