// Stand-in for the Google Mobile Ads SDK (not served by any registry here, no ad server reachable).
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
