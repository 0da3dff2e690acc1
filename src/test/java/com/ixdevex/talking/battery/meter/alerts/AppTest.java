/*
 * Drives the app's activities, receivers and services through Robolectric and checks what they
 * show, store and speak. Speech is checked indirectly. A broadcast is sent and the main looper is
 * idled so receivers run. spoken() then builds whatever TTS service the app asked to start, fires
 * the engine's init callback and reads the last spoken text. Tests read and write the same default
 * SharedPreferences the app uses, so a test can mute or disable an alert before sending its
 * broadcast.
 */
package com.ixdevex.talking.battery.meter.alerts;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.ixdevex.talking.battery.meter.alerts.Helper.SpeechManager;
import com.ixdevex.talking.battery.meter.alerts.Services.MonitorBatteryService;
import com.ixdevex.talking.battery.meter.alerts.Services.TTS;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
  /**
   * Robolectric supplies a fresh application for each test, so sp starts empty in every test.
   */
  private final Application app = RuntimeEnvironment.getApplication();
  private final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(app);

  /**
   * Only level is set. The 57% assertion below shows the app displays this number directly as the
   * percentage.
   */
  private Intent battery(int level) {
    return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level);
  }

  /**
   * Pops the next activity start Robolectric recorded and returns its class name, or null when
   * nothing was started since the last call.
   */
  private String nextStartedActivity() {
    Intent next = shadowOf(app).getNextStartedActivity();
    return next == null ? null : next.getComponent().getClassName();
  }

  /**
   * Maps a view's background drawable back to its resource entry name, such as battery_20, so
   * images can be compared by name.
   */
  private static String image(View view) {
    return view.getResources().getResourceEntryName(
        shadowOf(view.getBackground()).getCreatedFromResId());
  }

  /** Runs the TTS service that the app started, if any, as the phone would, and returns what it spoke. */
  private String spoken() {
    Intent started = shadowOf(app).getNextStartedService();
    if (started == null) {
      return null;
    }
    assertEquals(TTS.class.getName(), started.getComponent().getClassName());
    // Creates the service and delivers the recorded start. The engine is not ready yet, so TTS
    // only queues the text.
    Robolectric.buildService(TTS.class, started).create().startCommand(0, 1);
    TextToSpeech engine = ShadowTextToSpeech.getLastTextToSpeechInstance();
    // Reports a successful init by hand, which makes TTS set its language and speak the queued
    // text.
    shadowOf(engine).getOnInitListener().onInit(TextToSpeech.SUCCESS);
    // Only the last text is read, so with several queued texts only the final one is checked.
    return shadowOf(engine).getLastSpokenText();
  }

  private String spokenAfter(Intent broadcast) {
    app.sendBroadcast(broadcast);
    // Idling lets the app's registered receivers handle the broadcast before spoken() looks for a
    // started service.
    shadowOf(getMainLooper()).idle();
    return spoken();
  }

  @Test
  public void splashOpensMainActivityAfterItsDelayAndFinishes() {
    Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
    // Nothing has started at 3400 ms, but something has by 3500 ms. This pins the splash delay to
    // more than 3400 ms and at most 3500 ms.
    shadowOf(getMainLooper()).idleFor(Duration.ofMillis(3400));
    assertNull(nextStartedActivity());
    shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
    assertEquals(MainActivity.class.getName(), nextStartedActivity());
    assertTrue(splash.isFinishing());
  }

  @Test
  public void mainShowsLevelAndBandImageUntilDestroyed() {
    // Sent sticky so MainActivity gets this value when it registers during setup, giving 57%
    // before any further broadcast.
    app.sendStickyBroadcast(battery(57));
    ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
    TextView text = main.get().findViewById(R.id.txtBatteryStatus);
    View image = main.get().findViewById(R.id.imageView);
    assertEquals("57%", text.getText().toString());
    assertTrue(main.get().findViewById(R.id.adViewMain) instanceof AdView);
    // Levels sit on both edges of each band: 0–10 gives empty_battery, 11–30 battery_20, 31–50
    // battery_50, 51–80 battery_80, and 81–100 battery_full.
    int[] levels = {0, 10, 11, 30, 31, 50, 51, 80, 81, 100};
    String[] bands = {"empty_battery", "empty_battery", "battery_20", "battery_20", "battery_50",
        "battery_50", "battery_80", "battery_80", "battery_full", "battery_full"};
    for (int i = 0; i < levels.length; i++) {
      app.sendBroadcast(battery(levels[i]));
      shadowOf(getMainLooper()).idle();
      assertEquals(levels[i] + "%", text.getText().toString());
      assertEquals(bands[i], image(image));
    }
    // After destroy the receiver must be gone. Level 20 is sent, yet the text keeps the last
    // value, 100%.
    main.destroy();
    app.sendBroadcast(battery(20));
    shadowOf(getMainLooper()).idle();
    assertEquals("100%", text.getText().toString());
  }

  @Test
  public void muteButtonStoresKeyMuteAndNextLaunchShowsIt() {
    // button3 is the mute toggle, and its image name follows keyMute.
    View mute = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.button3);
    assertEquals("speak_start", image(mute));
    mute.performClick();
    assertTrue(sp.getBoolean("keyMute", false));
    assertEquals("speak_stop", image(mute));
    // A second launch reads keyMute from preferences, so it shows speak_stop without any click.
    MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
    assertEquals("speak_stop", image(again.findViewById(R.id.button3)));
    // A second click on the first activity's button clears keyMute. This shows the click toggles
    // the value rather than only setting it.
    mute.performClick();
    assertFalse(sp.getBoolean("keyMute", true));
  }

  @Test
  public void settingsButtonOpensSettingsThroughTheAdThenDirectly() {
    View settings = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.button);
    // InterstitialAd's show here calls onAdClosed at once, so each click must record a
    // SettingActivity start.
    settings.performClick();
    assertEquals(SettingActivity.class.getName(), nextStartedActivity());
    settings.performClick();
    assertEquals(SettingActivity.class.getName(), nextStartedActivity());
  }

  @Test
  public void settingsShowSixSwitchesOnAndASwitchedOffAlertStaysSilent() {
    SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
    String[] keys = {"prefOnCharger", "prefOnChargerDis", "prefOn15", "prefOn50", "prefOn80", "prefOn100"};
    for (String key : keys) {
      // Every alert switch must default to on.
      assertTrue(key, ((SwitchPreference) settings.findPreference(key)).isChecked());
    }
    ((SwitchPreference) settings.findPreference("prefOnCharger")).setChecked(false);
    assertFalse(sp.getBoolean("prefOnCharger", true));
    assertNull(spokenAfter(new Intent(Intent.ACTION_POWER_CONNECTED)));
  }

  @Test
  public void chargerEventsAreToastedAndSpokenUnlessMuted() {
    assertEquals("Charger Connected", spokenAfter(new Intent(Intent.ACTION_POWER_CONNECTED)));
    assertEquals("Charger Connected", ShadowToast.getTextOfLatestToast());
    assertEquals("Charger disconnected", spokenAfter(new Intent(Intent.ACTION_POWER_DISCONNECTED)));
    assertEquals("Charger disconnected", ShadowToast.getTextOfLatestToast());
    // No speech is expected for battery low, so no TTS start is recorded.
    assertNull(spokenAfter(new Intent(Intent.ACTION_BATTERY_LOW)));
    // Mutes by writing the same key the mute button sets.
    sp.edit().putBoolean("keyMute", true).apply();
    assertNull(spokenAfter(new Intent(Intent.ACTION_POWER_CONNECTED)));
  }

  @Test
  public void chargingStateChangeIsSpokenUnlessMuted() {
    assertEquals("Charger State Changed", spokenAfter(new Intent(BatteryManager.ACTION_CHARGING)));
    sp.edit().putBoolean("keyMute", true).apply();
    // While muted, the discharging broadcast must start no TTS service.
    assertNull(spokenAfter(new Intent(BatteryManager.ACTION_DISCHARGING)));
  }

  @Test
  public void levelAlertIsSpokenOnceUntilAnotherLevelIsReached() {
    // The service is only created, with no start command. The level alerts below rely on what its
    // onCreate sets up.
    Robolectric.buildService(MonitorBatteryService.class).create();
    assertEquals("Battery is 80% charged.", spokenAfter(battery(80)));
    // A repeated 80 is silent. An alert level is spoken once, until a different alert level has
    // been reached. 100 then re-arms 80, and 79 is no alert level.
    assertNull(spokenAfter(battery(80)));
    assertEquals("Battery is 100% charged.", spokenAfter(battery(100)));
    assertEquals("Battery is 80% charged.", spokenAfter(battery(80)));
    assertNull(spokenAfter(battery(79)));
    // 15 is also an alert level, but with prefOn15 off it must stay silent.
    sp.edit().putBoolean("prefOn15", false).apply();
    assertNull(spokenAfter(battery(15)));
  }

  @Test
  public void ttsSpeaksStartsBeforeAndAfterTheEngineIsReady() {
    ServiceController<TTS> tts = Robolectric.buildService(TTS.class,
        new Intent(app, TTS.class).putExtra("myText", "first")).create().startCommand(0, 1);
    TextToSpeech engine = ShadowTextToSpeech.getLastTextToSpeechInstance();
    // Nothing is spoken before init, because the start is only queued.
    assertNull(shadowOf(engine).getLastSpokenText());
    shadowOf(engine).getOnInitListener().onInit(TextToSpeech.SUCCESS);
    assertEquals("first", shadowOf(engine).getLastSpokenText());
    // Once the engine is ready, a new start is spoken at once, without another init.
    tts.withIntent(new Intent(app, TTS.class).putExtra("myText", "second")).startCommand(0, 2);
    assertEquals("second", shadowOf(engine).getLastSpokenText());
    tts.destroy();
    // Destroying the service must shut the engine down.
    assertTrue(shadowOf(engine).isShutdown());
  }

  @Test
  public void speechManagerSpeaksItsText() {
    new SpeechManager(app).speakText("Hello");
    assertEquals("Hello", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
  }
}
