// Stand-in for the AppLovin MAX SDK (not served by any registry here, no ad server reachable): no ad ever loads.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

public class MaxInterstitialAd {
    private final String adUnitId;
    private MaxAdListener listener;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    /** Always fails with no fill (code 204). */
    public void loadAd() {
        if (listener != null) {
            listener.onAdLoadFailed(adUnitId, new MaxError() {
                @Override
                public int getCode() {
                    return 204;
                }

                @Override
                public String getMessage() {
                    return "No Fill";
                }
            });
        }
    }

    public boolean isReady() {
        return false;
    }

    public void showAd() {
    }
}
