/*
 * Steps a score shown in a TextView up or down by one and tells a listener at once. If sound is
 * on, it speaks the player's name and new score three seconds later, through a text-to-speech
 * engine set to the device's default locale. destroy shuts the engine down.
 */
package com.example.viewrecordcamerarstp;

import android.content.Context;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.widget.TextView;

import java.util.Locale;

public class BilliardsScoreManager {

    private TextToSpeech tts;

    public interface OnScoreUpdatedListener {
        void onScoreUpdated(String playerName, int updatedScore, boolean isIncrement);
    }

    public BilliardsScoreManager(Context context) {
        initTTS(context); // Khởi tạo Text-to-Speech khi tạo BilliardsScoreManager
    }

    private void initTTS(Context context) {
        tts = new TextToSpeech(context, status -> {
            if (status == TextToSpeech.SUCCESS) {
                tts.setLanguage(Locale.getDefault());
            }
        });
    }

    public void updateScore(TextView tvScore, TextView tvName, boolean isPlus, boolean soundOn, OnScoreUpdatedListener listener) {
        int currentScore = 0;
        try {
            // Text that is not a whole number counts as 0, so a plus turns it into 1.
            currentScore = Integer.parseInt(tvScore.getText().toString().trim());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        if (isPlus) {
            currentScore++;
        } else {
            currentScore--;
        }

        tvScore.setText(String.valueOf(currentScore));

        final int updatedScore = currentScore;
        final String playerName = tvName.getText().toString().trim();

        if (soundOn) {
            // Thêm delay 3 giây
            new Handler().postDelayed(() -> {
                String textToSpeak = playerName + " được " + updatedScore + " điểm";
                speak(textToSpeak); // Sử dụng Text-to-Speech
            }, 3000);
        }

        if (listener != null) {
            listener.onScoreUpdated(playerName, updatedScore, isPlus);
        }
    }

    private void speak(String text) {
        if (tts != null) {
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, null);
        }
    }

    public void destroy() {
        if (tts != null) {
            tts.stop();
            tts.shutdown();
            // Once tts is cleared, delayed speech that is still pending does nothing.
            tts = null;
        }
    }
}
