/*
 * Builds the settings screen from R.xml.settings. The preference framework saves each switch as it
 * changes, so nothing here writes preferences.
 */
package com.ixdevex.talking.battery.meter.alerts;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Switches for the alerts, stored in the default SharedPreferences that BatteryBroadcastReceiver
 * and MonitorBatteryService read.
 */
public class SettingActivity extends PreferenceActivity {
  @SuppressWarnings("deprecation")
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    addPreferencesFromResource(R.xml.settings);
  }
}
