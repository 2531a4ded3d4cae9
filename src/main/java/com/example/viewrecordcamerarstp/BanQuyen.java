package com.example.viewrecordcamerarstp;

import android.content.Context;
import android.provider.Settings;

import com.example.viewrecordcamerarstp.controllers.BanQuyenController;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Bản quyền theo thiết bị: key của một thiết bị suy ra một chiều (SHA-256) từ mã thiết bị
 * (ANDROID_ID). Ứng dụng chỉ kích hoạt khi tblBanQuyen (dòng id 1) giữ đúng key của thiết bị này.
 */
public class BanQuyen {
    private final Context context;

    public BanQuyen(Context context) {
        this.context = context;
    }

    public boolean isActivated() {
        return laKeyCuaThietBi(new BanQuyenController(context).layKeyTheoID(1));
    }

    public String layMaThietBi() {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public boolean laKeyCuaThietBi(String key) {
        return key != null && !layMaThietBi().isEmpty() && key.trim().equalsIgnoreCase(keyTuMaThietBi(layMaThietBi()));
    }

    private static String keyTuMaThietBi(String maThietBi) {
        try {
            byte[] bam = MessageDigest.getInstance("SHA-256").digest(("BanQuyen|" + maThietBi).getBytes(StandardCharsets.UTF_8));
            StringBuilder key = new StringBuilder();
            for (int i = 0; i < 10; i++) key.append(String.format("%02X", bam[i]));
            return key.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
