/*
 * Runs a text-to-speech engine inside a started service and speaks the text carried by each start
 * intent. Texts are held in a list until the engine's init callback reports success, then flushed
 * in arrival order.
 */
package com.ixdevex.talking.battery.meter.alerts.Services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.speech.tts.TextToSpeech;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Speaks the "myText" extra of each start. Texts that arrive before the engine is ready are
 * spoken once it has initialised.
 */
public class TTS extends Service implements TextToSpeech.OnInitListener {

  private TextToSpeech txtSp;
  private boolean ready = false;
  /**
   * Texts that arrive while ready is false, kept in start order. The list is emptied once onInit
   * succeeds and never emptied if init fails.
   */
  private List<String> waiting = new ArrayList<>();

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    txtSp = new TextToSpeech(this, this);
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    String text = intent.getStringExtra("myText");
    if (ready) {
      speak(text);
    } else {
      waiting.add(text);
    }
    // Not sticky, so a killed service is not restarted with a null intent.
    return START_NOT_STICKY;
  }

  @Override
  public void onInit(int status) {
    // As in SpeechManager, the language is set only when initialisation did not fail.
    if (status != TextToSpeech.ERROR) {
      txtSp.setLanguage(Locale.UK);
      ready = true;
      for (String text : waiting) {
        speak(text);
      }
      waiting.clear();
    }
  }

  @SuppressWarnings("deprecation")
  private void speak(String text) {
    // QUEUE_ADD appends to the engine's queue, so texts flushed from waiting play one after
    // another instead of cutting each other off.
    txtSp.speak(text, TextToSpeech.QUEUE_ADD, null);
  }

  @Override
  public void onDestroy() {
    txtSp.shutdown();
    super.onDestroy();
  }
}
