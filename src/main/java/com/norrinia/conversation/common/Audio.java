/*
 * Wraps one static TextToSpeech engine for speaking French text. initialize must be called first,
 * and the engine counts as ready only when its asynchronous init callback reports success; speak
 * does nothing until then, and shutdown releases the engine. The engine and ready flag are shared
 * by every Audio instance.
 */
package com.norrinia.conversation.common;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import java.util.Locale;

public class Audio {
    private static TextToSpeech tts = null;
    private static boolean isReady;

    /**
     * The context is ignored; initialize takes it separately.
     */
    public Audio(Context context) {
    }

    public void initialize(Context context) {
        try {
            // The listener runs later, so a speak call right after initialize is skipped.
            tts = new TextToSpeech(context, status -> {
                if (status == TextToSpeech.SUCCESS) {
                    isReady = true;
                    Log.d("TTS", "isTTSInitialized = true;");
                } else {
                    isReady = false;
                    Log.d("TTS", "isTTSInitialized = false;");
                }
            });
        } catch (Exception e) {
            Log.e("TTS", "initializeTTS : " + e.toString());
        }
    }

    public void shutdown() {
        try {
            if (tts != null) {
                tts.shutdown();
            }
            // isReady stays true after shutdown, which is why speak also checks tts for null.
            tts = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing until the init callback reports success. French is set only when the engine
     * reports it available (non-negative). QUEUE_FLUSH cuts off anything still being spoken, and
     * 0.6 is slower than the normal rate of 1.0.
     */
    public void speak(String content) {
        if (isReady && tts != null) {
            try {
                if (tts.isLanguageAvailable(new Locale("fr")) >= TextToSpeech.LANG_AVAILABLE) {
                    tts.setLanguage(new Locale("fr"));
                }
                tts.setSpeechRate((float) 0.6);
                tts.speak(content,
                        TextToSpeech.QUEUE_FLUSH,
                        null);
            } catch (Exception e) {
                Log.e("TTS", "speakUSLocale: " + e.toString());
            }
        }
    }
}
