/*
 * Splash screen: it shows the logo layout, starts the Audience Network, AppLovin (with "max" as
 * mediation provider) and Google Mobile Ads SDKs, prepares the database through
 * DataBaseHelper.createDataBase, and begins loading an AppLovin interstitial. A Handler then waits
 * SPLASH_DURATION milliseconds, opens CategoriesActivity and finishes; onDestroy clears that
 * Handler's pending work.
 */
package com.welsatix.ardilansongs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.ImageView;

import com.welsatix.ardilansongs.applovin.AdManager;
import com.welsatix.ardilansongs.applovin.CloseEventHandler;
import com.welsatix.ardilansongs.db.DataBaseHelper;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.io.IOException;

public class MainActivity extends Activity {
    /**
     * Milliseconds the splash stays up before the categories screen opens, here 2 s.
     */
    private static final int SPLASH_DURATION = 2000;
    private ImageView ivLogo;

    private Handler handler;
    AdManager adManager;

    private DataBaseHelper dbHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.main_activity);


        ivLogo = findViewById(R.id.iv_logo);
        AdManager manager = new AdManager(this);
        AudienceNetworkAds.initialize(this);
        AppLovinSdk.getInstance(this).setMediationProvider("max");
        AppLovinSdk.initializeSdk(this, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
            }
        });
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });



        dbHelper = new DataBaseHelper(this);

        handler = new Handler();

        // If creating the database fails, the error is only printed; the delayed jump to the
        // categories screen still happens.
        try {
            dbHelper.createDataBase();
        } catch (IOException e) {
            e.printStackTrace();
        }
        manager.load_Applovin_Inter(new CloseEventHandler() {
            @Override
            public void onAdClose() {

            }
        });
        // Calling finish() after starting CategoriesActivity drops the splash from the back stack,
        // so Back from the categories screen does not return here.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(MainActivity.this, CategoriesActivity.class));
                finish();
            }
        }, SPLASH_DURATION);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // A splash left before its 2 s are up opens nothing later.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
