// Stand-in for the ad SDK's AdListener (no ad SDK is served here): only the members this app calls.
package com.google.android.gms.ads;

public class AdListener {
  public void onAdClosed() {
  }
}
