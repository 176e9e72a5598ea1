// Stand-in for the AppLovin MAX SDK (not served by any registry here, no ad server reachable): no ad ever loads.
package com.applovin.mediation.nativeAds;

import android.content.Context;

import com.applovin.mediation.MaxError;

public class MaxNativeAdLoader {
    private final String adUnitId;
    private MaxNativeAdListener listener;

    public MaxNativeAdLoader(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
    }

    public void setNativeAdListener(MaxNativeAdListener listener) {
        this.listener = listener;
    }

    /** Always fails with no fill (code 204). */
    public void loadAd() {
        if (listener != null) {
            listener.onNativeAdLoadFailed(adUnitId, new MaxError() {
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
}
