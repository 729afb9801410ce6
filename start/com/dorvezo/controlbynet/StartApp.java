/*
 * Runs the launch headless and draws its result. After the server and properties are set, the main
 * looper is idled forty times with 50 ms pauses, so that replies from background threads can post
 * back. If A_Start has started another screen, that screen is built and drawn instead; a dialog
 * still showing is drawn over a dimmed screen. The bitmap is then saved as a PNG before the server
 * stops.
 */
package com.dorvezo.controlbynet;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import com.dorvezo.controlbynet.activity.A_Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import cloudserver.CloudServer;

/**
 * The start: the host's part only. Starts the server stand-in, points the app at it, launches
 * A_Start the way the launcher does, runs the main looper until the screen settles and writes
 * what the screen shows to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The host is a JVM: Retrofit posts its callbacks to the main looper only on an Android VM.
        System.setProperty("java.vm.name", "Dalvik");
        CloudServer server = CloudServer.start(0);
        System.setProperty("controlbynet.server", server.url());
        System.setProperty("controlbynet.upload", server.url());
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.dorvezo.controlbynet", A_Start.class.getName());
        Activity activity = Robolectric.buildActivity(A_Start.class, launcher).setup().get();
        // Forty rounds of 50 ms give about two seconds of wall time; idling alone would not wait
        // for work running on other threads.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Only the first started activity is followed; when there is none, the start screen itself
        // is drawn.
        Activity shown = next == null ? activity : Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A new ARGB bitmap is transparent, so it is filled with white first.
        canvas.drawColor(Color.WHITE);
        draw(shown.getWindow().getDecorView().getRootView(), canvas, 480, 800);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            // 0x99000000 is black at alpha 0x99, about 60 percent, which dims the screen under the
            // dialog.
            canvas.drawColor(0x99000000);
            View root = dialog.getWindow().getDecorView();
            canvas.save();
            // 30 + 420 + 30 = 480, so the dialog sits centred across the width, 200 px from the
            // top.
            canvas.translate(30, 200);
            draw(root, canvas, 420, 400);
            canvas.restore();
        }
        File out = new File("target/start.png");
        try (FileOutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("start: wrote " + out.getAbsolutePath());
        server.stop();
    }

    /**
     * Measures to exactly the width and at most the height, then lays out at the measured height,
     * which may be less than the height given.
     */
    private static void draw(View root, Canvas canvas, int width, int height) {
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, width, root.getMeasuredHeight());
        root.draw(canvas);
    }
}
