/*
 * Turns charger connect and disconnect broadcasts into a toast, a log line and, when allowed, a
 * spoken message by starting the TTS service with the text in the "myText" extra. Whether it
 * speaks depends on two shared preferences read on every broadcast: a switch for that event and
 * the "keyMute" flag that MainActivity writes. The other battery actions it handles produce
 * nothing.
 */
package com.ixdevex.talking.battery.meter.alerts.Broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.ixdevex.talking.battery.meter.alerts.Services.TTS;

public class BatteryBroadcastReceiver extends BroadcastReceiver {
  @Override
  public void onReceive(Context context, Intent intent) {

    //Get the Action
    String action = intent.getAction();

    //Get the speaking service intent ready
    Intent ttsServiceIntent = new Intent(context, TTS.class);

    //Needed to set the states in the method scope
    boolean allowedSpeak = false;

    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
    boolean isMute = sp.getBoolean("keyMute", false);

    switch (action) {
      case Intent.ACTION_POWER_CONNECTED:
        Log.i("BatteryReceiver", "Charger Connected");
        Toast.makeText(context, "Charger Connected", Toast.LENGTH_SHORT).show();
        ttsServiceIntent.putExtra("myText", "Charger Connected");
        // The event switch defaults to true, so speech for this event is on until the user turns
        // it off.
        allowedSpeak = sp.getBoolean("prefOnCharger", true);
        break;
      // Battery-changed, low and okay leave allowedSpeak false, so the prepared intent is never
      // started for them.
      case Intent.ACTION_BATTERY_CHANGED:
        break;
      case Intent.ACTION_POWER_DISCONNECTED:
        Log.i("BatteryReceiver", "Charger disconnected");
        Toast.makeText(context, "Charger disconnected", Toast.LENGTH_SHORT).show();
        ttsServiceIntent.putExtra("myText", "Charger disconnected");
        allowedSpeak = sp.getBoolean("prefOnChargerDis", true);
        break;
      case Intent.ACTION_BATTERY_LOW:
        break;
      case Intent.ACTION_BATTERY_OKAY:
        break;
      default:
        break;
    }

    // Both conditions must hold. For example, prefOnCharger true with keyMute true gives no
    // speech, but the toast above still shows because it is not gated.
    if (allowedSpeak && !isMute) {
      context.startService(ttsServiceIntent);
    }
  }
}
