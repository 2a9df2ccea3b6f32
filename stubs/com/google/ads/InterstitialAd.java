// Stand-in for the ad SDK's interstitial (the SDK can't be had here): loading makes it ready at
// once, and show() puts a plain full-screen panel up and uses the loaded ad up.
package com.google.ads;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class InterstitialAd {
	private final Activity activity;
	private boolean ready = false;

	public InterstitialAd(Activity activity, String adUnitId) {
		this.activity = activity;
	}

	public void loadAd(AdRequest request) {
		ready = true;
	}

	public boolean isReady() {
		return ready;
	}

	public void show() {
		if (!ready) {
			return;
		}
		ready = false;
		TextView panel = new TextView(activity);
		panel.setText("Ad");
		panel.setGravity(Gravity.CENTER);
		panel.setTextColor(Color.BLACK);
		panel.setBackgroundColor(Color.rgb(255, 160, 0));
		Dialog dialog = new Dialog(activity, android.R.style.Theme_NoTitleBar_Fullscreen);
		dialog.setContentView(panel);
		dialog.show();
	}
}
