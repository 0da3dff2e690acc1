// Stand-in for the ad SDK's interstitial ad (no ad SDK or ad network is served here): loadAd makes
// a plain ad ready at once, and show uses it up and closes it, calling the listener's onAdClosed.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
  private AdListener adListener = new AdListener();
  private boolean loaded;

  public InterstitialAd(Context context) {
  }

  public void setAdUnitId(String adUnitId) {
  }

  public void setAdListener(AdListener adListener) {
    this.adListener = adListener;
  }

  public void loadAd(AdRequest request) {
    loaded = true;
  }

  public boolean isLoaded() {
    return loaded;
  }

  /**
   * The SDK's show displays the ad and calls onAdClosed only once the user dismisses it.
   */
  public void show() {
    if (loaded) {
      loaded = false;
      adListener.onAdClosed();
    }
  }
}
