// Stand-in for the AppLovin MAX SDK (not served by any registry here, no ad server reachable): no ad ever loads.
package com.applovin.sdk;

public interface AppLovinSdkConfiguration {
}
