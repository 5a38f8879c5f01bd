// Stand-in for Play services ads: no ad service is reached; a loaded ad is a plain bar.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class AdView extends View {
	private AdSize adSize;
	private boolean loaded;

	public AdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
	}

	/**
	 * Loads at once with no network request, unlike Play services, which fetches ads
	 * asynchronously.
	 */
	public void loadAd(AdRequest request) {
		loaded = true;
		setBackgroundColor(Color.rgb(40, 90, 200));
		requestLayout();
	}

	// As wide as the parent allows and as high as the ad size, once loaded.
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (loaded)
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), adSize.getHeightInPixels(getContext()));
		else
			setMeasuredDimension(0, 0);
	}
}
