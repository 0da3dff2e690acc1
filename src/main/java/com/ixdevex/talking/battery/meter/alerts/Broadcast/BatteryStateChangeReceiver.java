/*
 * Speaks a fixed "Charger State Changed" message through the TTS service for every broadcast it
 * receives, whatever the action, unless the shared "keyMute" preference is true.
 */
package com.ixdevex.talking.battery.meter.alerts.Broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ixdevex.talking.battery.meter.alerts.Services.TTS;

public class BatteryStateChangeReceiver extends BroadcastReceiver {
  @Override
  public void onReceive(Context context, Intent intent) {

    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
    boolean isMute = sp.getBoolean("keyMute", false);

    Intent ttsServiceIntent = new Intent(context, TTS.class);
    ttsServiceIntent.putExtra("myText", "Charger State Changed");

      // Mute is read fresh on each broadcast, so a toggle in MainActivity applies to the next one.
      if(!isMute)
      context.startService(ttsServiceIntent);
  }
}
