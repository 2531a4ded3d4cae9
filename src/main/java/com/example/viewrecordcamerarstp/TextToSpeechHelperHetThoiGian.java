package com.example.viewrecordcamerarstp;

import android.content.Context;

/**
 * Một TextToSpeechHelper dùng chung để báo "Hết thời gian"; tạo lại khi cái cũ đã shutdown.
 */
public class TextToSpeechHelperHetThoiGian {
    private static TextToSpeechHelper instance;

    public static TextToSpeechHelper getInstance(Context context) {
        if (instance == null || instance.isShutdown()) {
            instance = new TextToSpeechHelper(context.getApplicationContext());
        }
        return instance;
    }
}
