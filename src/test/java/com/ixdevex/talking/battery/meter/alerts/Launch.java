/*
 * Plays the launcher. It opens the app's launch activity, lets the clock run 3500 ms, then follows
 * each activity the app starts in turn. After each activity it builds or reuses the services that
 * activity started, by class name, and delivers their start commands, so a repeated start reaches
 * the same instance. Once no further activity starts, it reports the speech engine ready, then
 * prints the last screen's texts and images and the last spoken text.
 */
package com.ixdevex.talking.battery.meter.alerts;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowTextToSpeech;

/**
 * Starts the app on Robolectric, the phone here, and prints what shows and what is spoken:
 * mvn -q test -Dtest=Launch -Dlevel=57. It plays the phone's part only: the battery, the clock,
 * starting what the app asks for, and the speech engine coming up.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
  private final Map<String, ServiceController<?>> services = new HashMap<>();

  @Test
  public void start() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    ShadowApplication phone = shadowOf(app);
    // Integer.getInteger reads the system property level, so -Dlevel picks the charge, with 57
    // when it is absent.
    app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
        .putExtra("level", Integer.getInteger("level", 57)));
    Activity shown = null;
    for (Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        intent != null; intent = phone.getNextStartedActivity()) {
      shown = Robolectric.buildActivity(type(intent).asSubclass(Activity.class), intent).setup().get();
      // 3500 ms covers the splash delay, which AppTest pins to between 3400 and 3500 ms.
      shadowOf(getMainLooper()).idleFor(Duration.ofMillis(3500));
      for (Intent started; (started = phone.getNextStartedService()) != null; ) {
        ServiceController<?> service = services.get(started.getComponent().getClassName());
        if (service == null) {
          service = Robolectric.buildService(type(started).asSubclass(Service.class), started).create();
          services.put(started.getComponent().getClassName(), service);
        }
        // withIntent replaces the controller's intent, so a reused service sees this start's
        // extras.
        service.withIntent(started).startCommand(0, 1);
        shadowOf(getMainLooper()).idle();
      }
    }
    // Init is reported once, after every start. Texts queued in the last engine are flushed now,
    // and the last of them is printed.
    TextToSpeech engine = ShadowTextToSpeech.getLastTextToSpeechInstance();
    shadowOf(engine).getOnInitListener().onInit(TextToSpeech.SUCCESS);
    System.out.println("Screen: " + shown.getClass().getSimpleName());
    // android.R.id.content holds only the activity's own layout, leaving window decoration out.
    print(shown.getWindow().getDecorView().findViewById(android.R.id.content));
    String spoken = shadowOf(engine).getLastSpokenText();
    System.out.println("Spoken: " + (spoken == null ? "nothing" : spoken));
  }

  /**
   * Loads the class an explicit intent names. An intent with no component would throw here.
   */
  private static Class<?> type(Intent intent) throws ClassNotFoundException {
    return Class.forName(intent.getComponent().getClassName());
  }

  /**
   * Walks the view tree depth-first, printing TextView text and ImageView background names.
   * ImageViews with no background are skipped.
   */
  private static void print(View view) {
    if (view instanceof TextView) {
      System.out.println("  text: " + ((TextView) view).getText());
    }
    if (view instanceof ImageView && view.getBackground() != null) {
      System.out.println("  image: " + view.getResources().getResourceEntryName(
          shadowOf(view.getBackground()).getCreatedFromResId()));
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        print(((ViewGroup) view).getChildAt(i));
      }
    }
  }
}
