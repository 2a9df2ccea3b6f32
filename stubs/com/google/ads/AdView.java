// Stand-in for the ad SDK's banner view (the SDK can't be had here): a solid block of the
// banner's size, so where the banner sits and whether it shows can be seen. It shows no ad.
package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

public class AdView extends View {
	private final AdSize size;

	public AdView(Activity activity, AdSize size, String adUnitId) {
		super(activity);
		this.size = size;
		setBackgroundColor(Color.rgb(255, 160, 0));
	}

	public void loadAd(AdRequest request) {
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (size.width * density), widthMeasureSpec),
				resolveSize((int) (size.height * density), heightMeasureSpec));
	}
}
