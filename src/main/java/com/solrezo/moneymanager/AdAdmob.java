package com.solrezo.moneymanager;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Asks the ad service for a full-screen ad, and with ALL_ADS for a banner at the bottom of the
 * screen as well, and shows whatever it is given.
 */
public class AdAdmob {
    public static final int ALL_ADS = 0;
    public static final int FULLSCREEN_ADS = 1;
    // The vendor's site, in the same domain as Home.ABOUT and Home.PRIVACY.
    public static final String VISIT_US = "https://vendor.example/";

    private static final String TAG = "AdAdmob";
    // Google's sample ad units.
    private static final String INTERSTITIAL_UNIT_ID = "ca-app-pub-3940256099942544/1033173712";
    private static final String BANNER_UNIT_ID = "ca-app-pub-3940256099942544/6300978111";

    public AdAdmob(final Activity activity, int adType) {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(activity, INTERSTITIAL_UNIT_ID, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                ad.show(activity);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                Log.d(TAG, "Full-screen ad not loaded: " + error.getCode() + " " + error.getMessage());
            }
        });

        if (adType == ALL_ADS) {
            final AdView banner = new AdView(activity);
            banner.setAdSize(AdSize.BANNER);
            banner.setAdUnitId(BANNER_UNIT_ID);
            banner.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    activity.addContentView(banner, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
                }

                @Override
                public void onAdFailedToLoad(LoadAdError error) {
                    Log.d(TAG, "Banner not loaded: " + error.getCode() + " " + error.getMessage());
                }
            });
            banner.loadAd(adRequest);
        }
    }
}
