/*
 * A started, unbound service whose only job is a receiver for battery-changed broadcasts,
 * registered in onCreate and removed in onDestroy. On each broadcast it checks whether the level
 * is exactly 15, 50, 80 or 100 with that threshold's preference on, and if so it speaks "Battery
 * is N% charged." through the TTS service. Flags named "isNNNotified" in shared preferences make
 * each threshold speak once. Announcing one level sets its flag and clears the other three, so the
 * same level speaks again only after a different threshold has been announced.
 */
package com.ixdevex.talking.battery.meter.alerts.Services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.util.Log;

public class MonitorBatteryService extends Service {

  BroadcastReceiver batteryUpdateReceiver = null;
  @Nullable
  @Override
  public IBinder onBind(Intent intent) {
    // Returning null refuses binding, so the service is used only through startService.
    return null;
  }

  @Override
  public void onCreate() {
    super.onCreate();

    batteryUpdateReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {

        int level = intent.getIntExtra("level", 0);
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        // All four threshold preferences default to true, so every announcement is on until
        // disabled.
        boolean is15 = sharedPrefs.getBoolean("prefOn15",true);
        boolean is50 = sharedPrefs.getBoolean("prefOn50", true);
        boolean is80 = sharedPrefs.getBoolean("prefOn80",true);
        boolean is100 = sharedPrefs.getBoolean("prefOn100",true);

        // Matching is exact. If the level goes from 14 straight to 16 between broadcasts, 15 is
        // never matched and nothing is spoken.
        if ((level == 15 && is15) ||
          (level == 50 && is50) ||
          (level == 80 && is80) ||
          (level == 100 && is100)) {

          // The level can equal only one threshold, so at most one of these four blocks runs per
          // broadcast.
          if (level == 15) {
            boolean isAlreadyNotified = sharedPrefs.getBoolean("is15Notified", false);
            // Example: the level stays at 50 across several broadcasts. The first one sets
            // is50Notified and speaks; later ones see the flag and stay silent until 15, 80 or 100
            // is announced.
            if (!isAlreadyNotified) {
              // The flag is written before speaking. apply() updates the in-memory values at once,
              // so the next broadcast already sees the flag.
              setNotified("is15Notified", sharedPrefs);
              speakBatteryLevel(context,level);
            }
          }
          if (level == 50) {
            boolean isAlreadyNotified = sharedPrefs.getBoolean("is50Notified", false);
            if (!isAlreadyNotified) {
              setNotified("is50Notified", sharedPrefs);
              speakBatteryLevel(context,level);
            }
          }
          if (level == 80) {
            boolean isAlreadyNotified = sharedPrefs.getBoolean("is80Notified", false);
            if (!isAlreadyNotified) {
              setNotified("is80Notified", sharedPrefs);
              speakBatteryLevel(context,level);
            }
          }
          if (level == 100) {
            boolean isAlreadyNotified = sharedPrefs.getBoolean("is100Notified", false);
            if (!isAlreadyNotified) {
              setNotified("is100Notified", sharedPrefs);
              speakBatteryLevel(context,level);
            }
          }
        }
      }

      // The text goes to TTS without reading keyMute, so the mute button does not affect these
      // announcements.
      private void speakBatteryLevel(Context context, int level){
        Intent ttsServiceIntent = new Intent(context, TTS.class);
        ttsServiceIntent.putExtra("myText", "Battery is " + level + "% charged.");
        Log.i("BatteryState", "Level:" + level);
        context.startService(ttsServiceIntent);
      }

      // Marks the given level as notified and clears the flags of all other levels
      private void setNotified(String key, SharedPreferences sh) {
        // All four keys change in one editor and one apply, so the flags are updated together.
        SharedPreferences.Editor editor = sh.edit();
        editor.putBoolean(key, true);

        if (!key.equals("is15Notified")) {
          editor.putBoolean("is15Notified", false);
        }

        if (!key.equals("is50Notified")) {
          editor.putBoolean("is50Notified", false);
        }
        if (!key.equals("is80Notified")) {
          editor.putBoolean("is80Notified", false);
        }
        if (!key.equals("is100Notified")) {
          editor.putBoolean("is100Notified", false);
        }
        editor.apply();
      }
    };

    registerReceiver(batteryUpdateReceiver,
      new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
  }

  @Override
  public void onDestroy() {
    // Pairs with the registration in onCreate, so the receiver does not outlive the service.
    unregisterReceiver(batteryUpdateReceiver);
    super.onDestroy();
  }
}
