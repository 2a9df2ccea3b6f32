/*
 * Shows and positions a banner ad over the game's view, and loads and shows interstitial ads.
 * loadBanner builds the banner and a layout that stacks it over glView. Later banner calls (show,
 * hide, gravity) are posted as small tasks that run on the UI thread and call back into
 * setBannerVisible or applyGravity. Interstitials are loaded by requestInterstitial and shown
 * through a task posted on glView. Each one is reloaded right after it is shown, using the stored
 * ad unit id.
 */
package com.game.android;

import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.game.core.AdController;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.ads.InterstitialAd;

public class AndroidAdController implements AdController {
	private ScreenActivity activity;
	private AdView bannerView = null;
	private InterstitialAd interstitial = null;
	private String adUnitId = "";
	private boolean showWhenReady = false;
	
	public AndroidAdController(ScreenActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * Registers the listed device ids and the emulator as test devices, so requests sent from them
	 * get test ads. The banner request and every interstitial request pass through here.
	 */
	private void buildAdRequest(AdRequest request) {
		request.addTestDevice("5C074DF3481B1528321FA4AAD6EB9515");
		request.addTestDevice("DBBB4D982CC5C5F9342E162BD6B6A746");
		request.addTestDevice("17309BD118ED3CB1AF0B763F9B309CC4");
		request.addTestDevice(AdRequest.TEST_EMULATOR);
	}
	
	/**
	 * Runs on the UI thread through the banner tasks. bannerView must be non-null, which the
	 * posting methods check. The true branch leaves the view VISIBLE and the false branch leaves
	 * it GONE.
	 */
	void setBannerVisible(boolean visible) {
		if (visible) {
			bannerView.setVisibility(View.GONE);
			if (bannerView.getVisibility() != View.VISIBLE) {
				bannerView.setVisibility(View.VISIBLE);
			}
		}
		else {
			bannerView.setVisibility(View.GONE);
		}
	}
	
	// gravity flags: 1 = top, 4 = left, 8 = right
	final void applyGravity(int gravity) {
		// The vertical and horizontal choices are independent. Gravity 9 (1 | 8) pins the banner
		// top and right, while 0 pins it to the bottom and stretches it to full width. addRule
		// with anchor 0 clears a rule, so each branch also removes the opposite rule left by an
		// earlier call.
		RelativeLayout.LayoutParams mParams = (RelativeLayout.LayoutParams) bannerView.getLayoutParams();
		
		if ((gravity & 1) != 0) {
			mParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
			mParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		}
		else {
			mParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			mParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
		}
		
		if ((gravity & 4) != 0) {
			mParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			mParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
		}
		else
		if ((gravity & 8) != 0) {
			mParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			mParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
		}
		else {
			mParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
			mParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
			mParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
		}
		
		bannerView.setLayoutParams(mParams);
	}
	
	/**
	 * Replaces the interstitial with a fresh one for adUnitId and starts loading it. The ad cannot
	 * be shown until isReady reports true.
	 */
	private void loadInterstitial() {
		interstitial = new InterstitialAd(activity, adUnitId);
		AdRequest request = new AdRequest();
		buildAdRequest(request);
		interstitial.loadAd(request);
	}
	
	/**
	 * Runs on the UI thread from ShowInterstitialTask. It does nothing before requestInterstitial
	 * has been called, and after a show it at once starts loading the next ad.
	 */
	final void showInterstitialIfReady() {
		if (interstitial != null) {
			if (interstitial.isReady()) {
				Log.e("AndroidAds", "Interstitial ready.");
				interstitial.show();
				loadInterstitial();
			}
			else {
				Log.e("AndroidAds", "Interstitial not ready.");
			}
		}
	}
	
	@Override
	public void showBanner() {
		if (bannerView != null) {
			// showBanner, setBannerGravity and hideBanner do nothing until loadBanner has created
			// the view.
			bannerView.post(new ShowBannerTask(this));
		}
	}

	@Override
	public void setBannerGravity(int gravity) {
		if (bannerView != null) {
			bannerView.post(new SetBannerGravityTask(this, gravity));
		}
	}

	@Override
	public void loadBanner(String adUnitId, int gravity, boolean isLandscape) {
		// Must run on the UI thread because it rebuilds the view hierarchy. Any earlier children
		// of the container are removed first.
		activity.getContainer().removeAllViews();

		bannerView = new AdView(activity, AdSize.BANNER, adUnitId);
		RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, 
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		adParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		bannerView.setLayoutParams(adParams);

		// glView is added before the banner, so the banner draws on top of it.
		RelativeLayout relativeLayout = new RelativeLayout(activity);
		relativeLayout.addView(activity.glView);
		relativeLayout.addView(bannerView);
		activity.setContentView(relativeLayout);

		AdRequest request = new AdRequest();
		buildAdRequest(request);
		bannerView.loadAd(request);

		// The banner starts hidden, so showBanner must be called to display it.
		hideBanner();
	}


	@Override
	public void requestInterstitial(String adUnitId, boolean showWhenReady) {
		// Both values are kept so that loadInterstitial can reload after each show and
		// onResumeShowInterstitial knows whether to show.
		this.adUnitId = adUnitId;
		this.showWhenReady = showWhenReady;
		loadInterstitial();
	}

	@Override
	public void showInterstitial() {
		// Posted through glView rather than the interstitial, so the task can be posted before any
		// interstitial exists. The task then checks for null and readiness.
		activity.glView.post(new ShowInterstitialTask(this));
	}	

	public void hideBanner() {
		if (bannerView != null) {
			bannerView.post(new HideBannerTask(this));
		}
	}
	
	public void onResume() {

	}

	public void onDestroy() {

	}
	
	public void onResumeShowInterstitial() {
		// Shows only when requestInterstitial asked for show-when-ready. The posted task still
		// skips an ad that is not ready.
		if (showWhenReady) {
			showInterstitial();
		}
	}
}
