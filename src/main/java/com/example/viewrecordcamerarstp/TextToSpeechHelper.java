/*
 * Holds one TextToSpeech engine, set to Vietnamese once it starts up successfully. speakText cuts
 * off any speech still playing. After shutdown the helper stays empty, which isShutdown reports.
 */
package com.example.viewrecordcamerarstp;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

/**
 * Đọc thông báo bằng tiếng Việt.
 */
public class TextToSpeechHelper {
    private TextToSpeech tts;

    public TextToSpeechHelper(Context context) {
        tts = new TextToSpeech(context, status -> {
            // Start-up finishes asynchronously; the null check skips setup if shutdown already
            // ran.
            if (status == TextToSpeech.SUCCESS && tts != null) {
                tts.setLanguage(new Locale("vi", "VN"));
            }
        });
    }

    public void speakText(String text) {
        if (tts != null) {
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, "tts");
        }
    }

    boolean isShutdown() {
        return tts == null;
    }

    public void shutdown() {
        if (tts != null) {
            tts.stop();
            tts.shutdown();
            tts = null;
        }
    }
}
