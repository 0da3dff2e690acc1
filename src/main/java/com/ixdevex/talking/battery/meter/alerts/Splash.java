/*
 * Shows the splash layout, starts loading an interstitial, and after 3.5 seconds either shows the
 * ad if it has loaded or moves straight to MainActivity and finishes. When the ad is shown, its
 * close callback does the same move, so the user reaches the main screen either way.
 */
package com.ixdevex.talking.battery.meter.alerts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.ixdevex.talking.battery.meter.alerts.Helper.AdsManager;
import com.google.android.gms.ads.AdListener;

public class Splash extends Activity {

  AdsManager adsManager;
  /**
   * Created while the activity is built on the main thread, so the delayed task runs on the UI
   * thread.
   */
  Handler handler = new Handler();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_splash);

    adsManager=new AdsManager(this);
    adsManager.setInterstitialAd(new AdListener() {
      @Override
      public void onAdClosed() {
        Intent i = new Intent(Splash.this, MainActivity.class);
        startActivity(i);
        finish();
      }
    });

    handler.postDelayed(new Runnable() {
      @Override
      public void run() {

        // This is checked only once. An ad that finishes loading after the 3500 ms delay is never
        // shown here.
        if (adsManager.mInterstitialAd.isLoaded()) {
          adsManager.mInterstitialAd.show();
        } else {
          Intent i = new Intent(Splash.this, MainActivity.class);
          startActivity(i);
          // After an ad, MainActivity is started and Splash finished from onAdClosed instead.
          finish();
        }

      }
    }, 3500);

  }

  @Override
  protected void onDestroy() {
    // Drops the pending task when the user leaves before it runs.
    handler.removeCallbacksAndMessages(null);
    super.onDestroy();
  }
}
