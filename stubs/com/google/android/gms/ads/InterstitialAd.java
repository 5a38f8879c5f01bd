// Stand-in for Play services ads: no ad service is reached; a shown ad closes at once.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private AdListener listener;
	private boolean loaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	// A load finishes a second later on the main looper, as a real one takes its time.
	public void loadAd(AdRequest request) {
		mainHandler.postDelayed(() -> loaded = true, 1000);
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		// onAdClosed runs before show returns; real ads call it only after the user dismisses
		// them.
		if (loaded) {
			loaded = false;
			listener.onAdClosed();
		}
	}
}
