/*
 * Creates one interstitial ad. setInterstitialAd builds it with the unit id from resources,
 * attaches the caller's listener and starts loading at once. Callers then check
 * mInterstitialAd.isLoaded(), call show(), and move on from the listener's onAdClosed.
 */
package com.ixdevex.talking.battery.meter.alerts.Helper;

import android.content.Context;

import com.ixdevex.talking.battery.meter.alerts.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdsManager {

  Context context;

  /**
   * Null until setInterstitialAd runs, so that call must come before any use of this field.
   */
  public InterstitialAd mInterstitialAd;

  public AdsManager(Context c){
    context = c;
  }

  public void setInterstitialAd(AdListener adListener) {
    mInterstitialAd = new InterstitialAd(context);
    mInterstitialAd.setAdUnitId(context.getString(R.string.interstitial_ad_unit_id));
    mInterstitialAd.setAdListener(adListener);
    requestNewInterstitial();
  }

  private void requestNewInterstitial() {
    AdRequest adRequest = new AdRequest.Builder().build();
    mInterstitialAd.loadAd(adRequest);
  }


}
