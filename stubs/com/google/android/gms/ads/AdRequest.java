// Stand-in for the ad SDK's AdRequest (no ad SDK is served here): only the members this app calls.
package com.google.android.gms.ads;

public class AdRequest {
  public static class Builder {
    public AdRequest build() {
      return new AdRequest();
    }
  }
}
