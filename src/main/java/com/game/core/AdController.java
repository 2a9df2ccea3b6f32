/*
 * Ad operations the game calls without knowing the platform; AndroidAdController implements them.
 */
package com.game.core;

public interface AdController {
	void showBanner();
	void hideBanner();
	void setBannerGravity(int gravity);
	void loadBanner(String adUnitId, int gravity, boolean isLandscape);
	void requestInterstitial(String adUnitId, boolean showOnFirstReady);
	void showInterstitial();
}
