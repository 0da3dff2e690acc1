// Stand-in for the ad SDK's banner view (no ad SDK is served here): an empty view, and no network.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
  public AdView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * Empty in this stub, whereas the SDK's AdView fetches and shows a banner.
   */
  public void loadAd(AdRequest request) {
  }
}
