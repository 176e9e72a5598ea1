package com.welsatix.ardilansongs.applovin;

import android.app.Activity;
import android.util.Log;
import android.widget.LinearLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.welsatix.ardilansongs.R;

/**
 * AppLovin MAX ads for one screen. The interstitial is shared by the whole app (each screen makes
 * its own AdManager), so it and the handler of the ad on screen are static.
 */
public class AdManager {
    private static final String TAG = "AdManager";

    private static MaxInterstitialAd interstitialAd;
    /** Handler of the interstitial being shown; null when none is on screen. */
    private static CloseEventHandler closeHandler;

    private final Activity activity;

    public AdManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * Creates and loads the shared interstitial the first time; later calls load again if it is
     * not ready. The handler is not called here: show_Interstitial takes the one to call.
     */
    public void load_Applovin_Inter(CloseEventHandler handler) {
        if (interstitialAd == null) {
            interstitialAd = new MaxInterstitialAd(activity.getString(R.string.applovin_inter_id), activity);
            interstitialAd.setListener(new MaxAdListener() {
                @Override
                public void onAdLoaded(MaxAd ad) {
                }

                @Override
                public void onAdDisplayed(MaxAd ad) {
                }

                @Override
                public void onAdHidden(MaxAd ad) {
                    finishInterstitial();
                }

                @Override
                public void onAdClicked(MaxAd ad) {
                }

                @Override
                public void onAdLoadFailed(String adUnitId, MaxError error) {
                    // No retry here: the next show_Interstitial asks for a new one.
                    Log.d(TAG, "Interstitial failed to load: " + error.getCode() + " " + error.getMessage());
                }

                @Override
                public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                    Log.d(TAG, "Interstitial failed to show: " + error.getCode() + " " + error.getMessage());
                    finishInterstitial();
                }
            });
            interstitialAd.loadAd();
        } else if (!interstitialAd.isReady()) {
            interstitialAd.loadAd();
        }
    }

    /**
     * Shows the interstitial if one is ready and calls handler.onAdClose() once it is gone;
     * otherwise calls handler.onAdClose() at once.
     */
    public void show_Interstitial(CloseEventHandler handler) {
        if (interstitialAd != null && interstitialAd.isReady()) {
            closeHandler = handler;
            interstitialAd.showAd();
        } else {
            if (interstitialAd != null) {
                interstitialAd.loadAd();
            }
            handler.onAdClose();
        }
    }

    /** Hands the closed ad's handler its call (once) and loads the next interstitial. */
    private static void finishInterstitial() {
        CloseEventHandler handler = closeHandler;
        closeHandler = null;
        if (handler != null) {
            handler.onAdClose();
        }
        interstitialAd.loadAd();
    }

    /** Loads a native ad into the container; on failure the container is left as it is. */
    public void show_Native(final LinearLayout container) {
        MaxNativeAdLoader loader = new MaxNativeAdLoader(activity.getString(R.string.applovin_native_id), activity);
        loader.setNativeAdListener(new MaxNativeAdListener() {
            @Override
            public void onNativeAdLoaded(MaxNativeAdView nativeAdView, MaxAd ad) {
                container.removeAllViews();
                container.addView(nativeAdView);
            }

            @Override
            public void onNativeAdLoadFailed(String adUnitId, MaxError error) {
                Log.d(TAG, "Native ad failed to load: " + error.getCode() + " " + error.getMessage());
            }
        });
        loader.loadAd();
    }
}
