package com.renlero.photomotion.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.renlero.photomotion.R;

/**
 * Launch screen. It starts the ad SDK, preloads an interstitial, then after 7000 ms shows it and
 * opens MainActivity.
 */
public class SplashActivity extends AppCompatBaseActivity {

    // holds the delayed open, so that leaving the splash cancels it
    private final Handler handler = new Handler();

    public void openMainAfterDelay() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Called after the fixed delay whether or not the load has finished. MainActivity
                // is started right after the ad call.
                IronSource.showInterstitial();
                startActivity(new Intent(SplashActivity.this, MainActivity.class));
                // Finished so that back from MainActivity does not return to the splash.
                finish();
            }
        }, 7000);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash_screen);
        // The SDK is initialised before the listener and the first load request.
        IronSource.init(this, "YOUR_IRONSOURCE_APP_KEY");
        IronSource.setInterstitialListener(new InterstitialListener() {
            /**
             * Invoked when Interstitial Ad is ready to be shown after load function was called
             */
            @Override
            public void onInterstitialAdReady() {

            }

            /**
             * invoked when there is no Interstitial Ad available after calling load function
             * @param ironSourceError - reason why Interstitial ad did not load
             */
            @Override
            public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {

            }

            /**
             * Invoked when the Interstitial Ad Unit is opened
             */
            @Override
            public void onInterstitialAdOpened() {

            }

            /**
             * Invoked when the ad is closed and the user is about to return to the application
             */
            @Override
            public void onInterstitialAdClosed() {
                // Request the next interstitial as soon as one closes.
                IronSource.loadInterstitial();
            }

            /**
             * Invoked when the Interstitial ad was shown, but did not succeed to show
             * @param ironSourceError - reason why Interstitial ad did not show
             */
            @Override
            public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {

            }

            /**
             * Invoked when the Interstitial Ad Unit is Clicked
             */
            @Override
            public void onInterstitialAdClicked() {

            }

            /**
             * will be called right after an Interstitial is shown
             */
            @Override
            public void onInterstitialAdShowSucceeded() {

            }
        });
        IronSource.loadInterstitial();
        openMainAfterDelay();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}
