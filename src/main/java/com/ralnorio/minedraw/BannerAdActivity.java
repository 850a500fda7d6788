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

		AdRequest adRequest =  new AdRequest.Builder()
					.build();

		// Add the AdView to the view hierarchy.
		v.addView(adView);
		// Hide the ad while it loads.
		adView.setVisibility(View.GONE);
		// Start loading the ad.
		adView.loadAd(adRequest);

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
			}

		});
	}

	@Override
	public void destroyAd() {
		
	}


}
