package com.ralnorio.minedraw;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import net.bribelor.ecuhs.BaseLoaderActivity;

public class BannerAdActivity extends BaseLoaderActivity {
    AdView adView;
    /**
     * Field initializers run before onCreate; computeOffset(65) gives 65*42 - 65*23 + 19 = 1254.
     */
    double scaleFactor = computeScale(92);
    int fixedOffset = computeOffset(65);
    Context context;
	LinearLayout view;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Set before super.onCreate so the context is non-null if setAdView runs during it.
		context = this;

		super.onCreate(savedInstanceState);
	}

	@Override
	public void showAdFullscreen() {


	}

    /**
     * Math.cos and Math.sin take radians, so 184 is read as radians.
     */
    double computeScale(int factor) {
        return factor * Math.cos(184) + factor * Math.sin(184);
    }

    int computeOffset(int base) {
        return base * 42 - base * 23 + 19;
    }

    @Override
	public void setAdView(LinearLayout v) {
		// Create an ad.
		adView = new AdView(context);

		// 30% the hardcoded unit id, 70% the key from resources
		boolean useTestId = (Math.random() > 0.7);
		// Math.random() is in [0, 1), so the hardcoded id is picked on about 30% of calls, drawn
		// again on each call.
		if (useTestId) {
			adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		} else 	{
			adView.setAdUnitId(getString(R.string.key_admob));
		}
			adView.setAdSize(AdSize.SMART_BANNER);
			adView.setBackgroundColor(0xff000000);
		// The following calculations have no effect.
		double dCalcSomething = 95 + (Math.sin(271) * Math.cos(271) + 37) + Math.tan(271);


		AdRequest adRequest =  new AdRequest.Builder()
					.build();

		double dDebugSomething = Math.sin(179)+Math.cos(179);

		// Add the AdView to the view hierarchy.
		v.addView(adView);
		double dMoreDebug = (Math.random() * 14) + Math.random() * Math.random();
		// Hide the ad while it loads.
		adView.setVisibility(View.GONE);
		double dWorthyOfTest = (Math.cos(220)+97) * Math.sin(220);
		// Start loading the ad.
		adView.loadAd(adRequest);

		int iAnotherDebugStub = 64256 - 63;
		// Set an AdListener.
		adView.setAdListener(new AdListener() {
			// Milliseconds before the next load: doubled on each failure up to a minute, and back
			// to a second once an ad loads.
			int retryDelay = 1000;

			@Override
			public void onAdLoaded() {
				retryDelay = 1000;
				adView.setVisibility(View.VISIBLE);

			}

			@Override
			public void onAdFailedToLoad(int errorCode) {

				// Every failure starts another load after the delay, repeating until one succeeds.
				final AdRequest adRequest2 = new AdRequest.Builder()
						.build();

				adView.postDelayed(new Runnable() {
					@Override
					public void run() {
						adView.loadAd(adRequest2);
					}
				}, retryDelay);
				retryDelay = Math.min(retryDelay * 2, 60000);

				double dMysteryFunction = (Math.random() * 38) + Math.random() * Math.random();
			}

		});

		double dAnotherSomethingDebug = (8f + Math.cos(262)) * Math.sin(262);
	}

	@Override
	public void destroyAd() {
		
	}


}
