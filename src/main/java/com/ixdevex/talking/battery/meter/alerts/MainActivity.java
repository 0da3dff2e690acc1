/*
 * Main screen: shows the current battery percentage with a matching image, starts the background
 * monitoring service, and offers a mute toggle and a settings button. A receiver registered at
 * runtime for the battery-changed broadcast updates the views. The mute state lives in both a
 * static field and the "keyMute" preference. The settings button shows the preloaded interstitial
 * if it is ready and otherwise opens SettingActivity directly; the ad's close callback opens it
 * after the ad. The receiver and the speech engine are released in onDestroy.
 */
package com.ixdevex.talking.battery.meter.alerts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdevex.talking.battery.meter.alerts.Helper.AdsManager;
import com.ixdevex.talking.battery.meter.alerts.Helper.SpeechManager;
import com.ixdevex.talking.battery.meter.alerts.Services.MonitorBatteryService;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class MainActivity extends AppCompatActivity {

  TextView txtBatteryStatus;
  ImageView imgBattery;
  SpeechManager sm;
  ImageButton btnSettings;
  ImageButton btnSpeak;
  /**
   * Static, so one value is shared across instances in the process. It is reloaded from
   * preferences in each onCreate and flipped on each toggle.
   */
  public static boolean isMute = false;
  SharedPreferences sp;
  private AdsManager adsManager;
  /**
   * Writes to txtBatteryStatus and imgBattery, so it must be registered only after both views are
   * found.
   */
  private BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context ctxt, Intent intent) {
      // A missing extra gives 0, which shows "0%" and the empty image.
      int level = intent.getIntExtra("level", 0);
      txtBatteryStatus.setText(String.valueOf(level) + "%");
      // Bands: up to 10 empty, 11–30 battery_20, 31–50 battery_50, 51–80 battery_80, above 80
      // full. For example, 30 gets battery_20 and 31 gets battery_50.
      if(level <=10){
        imgBattery.setBackgroundResource(R.drawable.empty_battery);
      }
      else if(level > 10 && level <=30){
        imgBattery.setBackgroundResource(R.drawable.battery_20);
      }
      else if(level > 30 && level <=50){
        imgBattery.setBackgroundResource(R.drawable.battery_50);
      }
      else if(level > 50 && level <=80){
        imgBattery.setBackgroundResource(R.drawable.battery_80);
      }
      else if(level > 80){
      imgBattery.setBackgroundResource(R.drawable.battery_full);
      }
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);
    txtBatteryStatus = findViewById(R.id.txtBatteryStatus);
    // Both views are looked up before the registration below because the battery-changed broadcast
    // is sticky, and its last value can arrive as soon as the receiver is registered.
    imgBattery = findViewById(R.id.imageView);

    //Register for battery changes
    registerReceiver(this.mBatInfoReceiver,
      new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

    // Starting an already running service does not create a second instance, so reopening this
    // screen does not add receivers in the service.
    Intent battService = new Intent(this, MonitorBatteryService.class);
    startService(battService);


    sm = new SpeechManager(MainActivity.this);

    btnSettings = findViewById(R.id.button);
    btnSpeak = findViewById(R.id.button3);

    sp = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
    // Both receivers read the same "keyMute" and stay silent when it is true.
    isMute = sp.getBoolean("keyMute", false);
    if (isMute) {
      btnSpeak.setBackgroundResource(R.drawable.speak_stop);
    } else {
      btnSpeak.setBackgroundResource(R.drawable.speak_start);
    }

    btnSettings.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        // adsManager is assigned later in onCreate, but clicks only arrive after onCreate returns,
        // so it is set by then. If the ad has not loaded, settings open at once.
        if (adsManager.mInterstitialAd.isLoaded()) {
          adsManager.mInterstitialAd.show();
        } else {
          startActivity(new Intent(MainActivity.this, SettingActivity.class));
        }
      }
    });

    btnSpeak.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so the receivers see the new value on their next broadcast.
        isMute = !isMute;
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("keyMute", isMute);
        editor.apply();
        if (isMute) {
          btnSpeak.setBackgroundResource(R.drawable.speak_stop);
        } else {
          btnSpeak.setBackgroundResource(R.drawable.speak_start);
        }
      }
    });


    //AdMob
    try {
      // Any failure finding or loading the banner is caught and logged, so setup of the
      // interstitial below still runs.
      AdView mAdView = findViewById(R.id.adViewMain);
      AdRequest adRequest = new AdRequest.Builder().build();
      mAdView.loadAd(adRequest);
    }
    catch(Exception e){
      Log.e("adMob", e.getMessage());
    }

    adsManager = new AdsManager(this);
    // Completes the settings path: when the ad shown by the settings button is closed,
    // SettingActivity opens.
    adsManager.setInterstitialAd(new AdListener() {
      @Override
      public void onAdClosed() {
        Intent i = new Intent(MainActivity.this, SettingActivity.class);
        startActivity(i);
      }
    });

  }


  @Override
  protected void onDestroy() {
    // Unregister the receiver when this Activity is Closed
    unregisterReceiver(this.mBatInfoReceiver);
    // Releases the engine created in onCreate. The receiver is removed first, then super.onDestroy
    // runs last.
    sm.shutdown();
    super.onDestroy();
  }
}
