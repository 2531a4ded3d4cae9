/*
 * Runs the app's launcher activity under Robolectric and replays the steps from the system
 * property, after start sets the default folder and camera URL. After each step the main looper is
 * drained, any activity the step started is built and becomes the current one, and show prints the
 * visible texts and writes a PNG. top prefers a showing dialog over the activity, and find
 * resolves id names there before falling back to the activity.
 */
package com.example.viewrecordcamerarstp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.example.viewrecordcamerarstp.controllers.CauHinhController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app under Robolectric as a person would use it (README: "Start"). Opens the launcher
 * activity, then takes the steps in -Dsteps, separated by spaces: a view id name clicks that view,
 * id=text types text into it, id:long long-presses it, "back" presses back, Ns lets N seconds pass. After the start
 * and each step it prints the texts on screen and the last announcement, and saves target/screens/NN.png. The default folder (setting 6) is
 * target/app-files/; the camera URL (setting 2) points at the camera stand-in (CameraRtspGia).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class Start {
    private Activity activity;
    /**
     * Screenshot counter, printed as two digits: 00.png for the start, 01.png for the first step.
     */
    private int shot;

    @Test
    public void start() throws Exception {
        File files = new File("target/app-files/");
        files.mkdirs();
        new CauHinhController(RuntimeEnvironment.getApplication()).capnhatPathMacDinh(files.getAbsolutePath() + "/");
        new CauHinhController(RuntimeEnvironment.getApplication()).capnhatRSTPCamera(CameraRtspGia.batDau());
        // The launch intent comes from the package manager, so the run follows whichever activity
        // the manifest marks as launcher.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        activity = Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();
        show("start");
        // An unset or blank property splits to one empty string, which is skipped, leaving only
        // the start screenshot; "ln_TranMoi 2s back" clicks, waits 2 s, then presses back.
        for (String step : System.getProperty("steps", "").trim().split("\\s+")) {
            if (step.isEmpty()) continue;
            // The order of checks matters: "5s" moves the looper clock 5 seconds, and ":long" is
            // tested before "=", so "a=b:long" long-presses a view named "a=b".
            if (step.matches("\\d+s")) {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(Integer.parseInt(step.substring(0, step.length() - 1))));
            } else if (step.equals("back")) {
                Dialog dialog = ShadowDialog.getLatestDialog();
                if (dialog != null && dialog.isShowing()) dialog.onBackPressed();
                else activity.onBackPressed();
            } else if (step.endsWith(":long")) {
                find(step.substring(0, step.length() - 5)).performLongClick();
            } else if (step.contains("=")) {
                ((EditText) find(step.substring(0, step.indexOf('=')))).setText(step.substring(step.indexOf('=') + 1));
            } else {
                find(step).performClick();
            }
            idle();
            // getNextStartedActivity removes the intent it returns, so each started activity is
            // followed once; the application's queue is read before the activity's.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null) next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
                idle();
            }
            show(step);
        }
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View top() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dismissed dialog can still be the latest in ShadowDialog, so isShowing decides.
        return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
    }

    private View find(String idName) {
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        View view = top().findViewById(id);
        if (view == null) view = activity.findViewById(id);
        if (view == null) throw new IllegalArgumentException("No view " + idName + " on " + activity.getClass().getSimpleName());
        return view;
    }

    private void show(String step) throws Exception {
        View root = top();
        System.out.println("== " + step + " -> " + activity.getClass().getSimpleName());
        print(root);
        if (ShadowTextToSpeech.getLastTextToSpeechInstance() != null) {
            System.out.println("   spoken: " + shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
        }
        // A root not yet laid out is measured at 960x540, matching the qualifiers: at mdpi, 960dp
        // by 540dp is 960 by 540 pixels.
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(960, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(540, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 960, 540);
        }
        // Math.max keeps both sizes at least 1, since createBitmap rejects zero.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        File png = new File("target/screens/" + String.format("%02d", shot++) + ".png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   screenshot " + png.getAbsolutePath());
    }

    private void print(View view) {
        // Invisible and gone views are skipped along with all their children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Views without a positive id print with an empty name.
            String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
            System.out.println("   " + id + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
