/*
 * Tests the activation screen: it shows the device ANDROID_ID, refuses a key that does not fit the
 * device and stores nothing, and lets a stored key be loaded into the field and deleted. The ID is
 * set in Settings.Secure before the controller and the screen are made, so both see it.
 */
package com.example.viewrecordcamerarstp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.provider.Settings;
import android.widget.EditText;
import android.widget.TextView;

import com.example.viewrecordcamerarstp.controllers.BanQuyenController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class KichHoatActivityTest {
    private KichHoatActivity activity;
    private BanQuyenController banQuyenController;

    @Before
    public void moManHinhKichHoat() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c21d7e04b68");
        banQuyenController = new BanQuyenController(RuntimeEnvironment.getApplication());
        activity = Robolectric.setupActivity(KichHoatActivity.class);
    }

    @Test
    public void showsTheDeviceIdAndRefusesAWrongKey() {
        assertFalse(new BanQuyen(activity).isActivated());
        assertEquals("5f3a9c21d7e04b68", ((TextView) activity.findViewById(R.id.tvDeviceId)).getText().toString());

        ((EditText) activity.findViewById(R.id.edtKey)).setText("5F3A9C21D7E04B68");
        activity.findViewById(R.id.btnKichHoat).performClick();

        assertEquals("Key không đúng với thiết bị này!", ShadowToast.getTextOfLatestToast());
        // A refused key leaves the licence table empty.
        assertEquals(0, banQuyenController.laySoDong());
        assertFalse(new BanQuyen(activity).isActivated());
    }

    @Test
    public void aStoredKeyOfAnotherDeviceDoesNotActivateAndCanBeShownAndDeleted() {
        // A key stored for another device does not activate, yet it stays in the table until
        // deleted.
        banQuyenController.them(1, "0123456789ABCDEF0123");
        assertFalse(new BanQuyen(activity).isActivated());

        // This button copies the stored key into the field.
        activity.findViewById(R.id.btnLayKey).performClick();
        assertEquals("0123456789ABCDEF0123", ((EditText) activity.findViewById(R.id.edtKey)).getText().toString());

        activity.findViewById(R.id.btnXoaKey).performClick();
        assertEquals(0, banQuyenController.laySoDong());
    }
}
