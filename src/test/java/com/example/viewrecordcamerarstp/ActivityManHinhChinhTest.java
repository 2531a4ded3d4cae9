/*
 * A table name written to the config before the main screen opens must show in its tvBan view, and
 * after this first open the stored count of app opens reads "1".
 */
package com.example.viewrecordcamerarstp;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.example.viewrecordcamerarstp.controllers.CauHinhController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActivityManHinhChinhTest {
    @Test
    public void showsTheTableNameFromTheDatabase() {
        new CauHinhController(RuntimeEnvironment.getApplication()).capnhatTenBan("Bàn 7");
        ActivityManHinhChinh activity = Robolectric.setupActivity(ActivityManHinhChinh.class);
        assertEquals("Bàn 7", ((TextView) activity.findViewById(R.id.tvBan)).getText().toString());
        assertEquals("1", new CauHinhController(activity).laySoLanMoApp());
    }
}
