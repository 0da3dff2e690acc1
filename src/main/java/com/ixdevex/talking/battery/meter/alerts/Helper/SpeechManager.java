/*
 * Holds one TextToSpeech engine and speaks text with it, picking the API 21 or the older speak
 * call by platform version. The engine starts asynchronously, and the language is set to UK
 * English only when init reports a status other than ERROR. Every call uses QUEUE_FLUSH, so new
 * text cuts off anything still being spoken. shutdown releases the engine.
 */
package com.ixdevex.talking.battery.meter.alerts.Helper;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.speech.tts.TextToSpeech;

import java.util.HashMap;
import java.util.Locale;

public class SpeechManager {
  private TextToSpeech txtSp;

  public SpeechManager(Context context) {
    txtSp = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
      @Override
      public void onInit(int status) {
        if (status != TextToSpeech.ERROR) {
          txtSp.setLanguage(Locale.UK);
        }
      }
    });
  }

  public void speakText(String text) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      ttsGreater21(text);
    } else {
      ttsUnder20(text);
    }
  }

  @SuppressWarnings("deprecation")
  private void ttsUnder20(String text) {
    HashMap<String, String> map = new HashMap<>();
    map.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "MessageId");
    txtSp.speak(text, TextToSpeech.QUEUE_FLUSH, map);
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  private void ttsGreater21(String text) {
    // The id comes from this object's hash code, so every utterance from one manager shares the
    // same id.
    String utteranceId = this.hashCode() + "";
    txtSp.speak(text, TextToSpeech.QUEUE_FLUSH, null, utteranceId);
  }

  public void shutdown() {
    txtSp.shutdown();
  }
}
