// Stand-in for Play services ads: no ad service is reached.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdClosed() {
	}
}
