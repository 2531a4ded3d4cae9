/*
 * Activation screen that shows the code from banQuyen.layMaThietBi and lets the user copy it. A
 * key is saved only when banQuyen.laKeyCuaThietBi accepts it; it is stored through
 * BanQuyenController under id 1, and then ActivityManHinhChinh opens. Other buttons read the key
 * stored under id 1 back into the field, or call xoaTatca to delete the stored keys.
 */
package com.example.viewrecordcamerarstp;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.viewrecordcamerarstp.controllers.BanQuyenController;

/**
 * Màn hình kích hoạt: hiện mã thiết bị (sao chép được) để xin key, lưu key khi đúng là key của
 * thiết bị này, xem lại và xóa key đã lưu.
 */
public class KichHoatActivity extends AppCompatActivity {
    TextView tvDeviceId;
    EditText edtKey;
    Button btnKichHoat, btnLayKey, btnCopy, btnXoaKey;
    BanQuyen banQuyen;
    BanQuyenController banQuyenController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kich_hoat);
        banQuyen = new BanQuyen(this);
        banQuyenController = new BanQuyenController(this);
        tvDeviceId = findViewById(R.id.tvDeviceId);
        edtKey = findViewById(R.id.edtKey);
        btnKichHoat = findViewById(R.id.btnKichHoat);
        btnLayKey = findViewById(R.id.btnLayKey);
        btnCopy = findViewById(R.id.btnCopy);
        btnXoaKey = findViewById(R.id.btnXoaKey);

        tvDeviceId.setText(banQuyen.layMaThietBi());

        btnCopy.setOnClickListener(v -> {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText("DeviceId", tvDeviceId.getText()));
            Toast.makeText(this, "Đã sao chép mã thiết bị", Toast.LENGTH_SHORT).show();
        });

        btnKichHoat.setOnClickListener(v -> {
            // Trimming removes spaces picked up when pasting, before the key is checked.
            String key = edtKey.getText().toString().trim();
            if (!banQuyen.laKeyCuaThietBi(key)) {
                Toast.makeText(this, "Key không đúng với thiết bị này!", Toast.LENGTH_SHORT).show();
                return;
            }
            // xoaTatca runs before the key is inserted with id 1, the same id that btnLayKey reads
            // back.
            banQuyenController.xoaTatca();
            banQuyenController.them(1, key);
            Toast.makeText(this, "Kích hoạt thành công!", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(this, ActivityManHinhChinh.class));
            // finish takes this screen off the back stack, so Back from the main screen does not
            // come back here.
            finish();
        });

        btnLayKey.setOnClickListener(v -> {
            // A null result means no key is stored under id 1; a toast says so and the field is
            // left as it is.
            String key = banQuyenController.layKeyTheoID(1);
            if (key == null) Toast.makeText(this, "Chưa có key", Toast.LENGTH_SHORT).show();
            else edtKey.setText(key);
        });

        btnXoaKey.setOnClickListener(v -> {
            // Deleting also empties the input field, but the user stays on this screen.
            banQuyenController.xoaTatca();
            edtKey.setText("");
            Toast.makeText(this, "Đã xóa key", Toast.LENGTH_SHORT).show();
        });
    }
}
