/*
 * Stand-in for the ad SDK's banner view, compiled with the app: ad services are not rebuilt here.
 * It is an empty view that serves no ad: loadAd requests nothing and calls no listener.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
	public AdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdSize(AdSize adSize) {
	}

	public void setAdListener(AdListener listener) {
	}

	public void loadAd(AdRequest request) {
	}
}
