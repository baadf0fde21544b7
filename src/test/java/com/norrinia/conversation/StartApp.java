/*
 * Runs the app by hand: main starts the StandInServer, runs the run test through JUnitCore with
 * AppTestRunner, prints failure traces, stops the server and exits with 0 on success and 1
 * otherwise. run walks from SplashActivity through each activity the shown one starts, until 300
 * rounds pass without a new one, then reports the last screen. NATIVE graphics mode lets the decor
 * view draw real pixels into the bitmap.
 */
package com.norrinia.conversation;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrinia.conversation.ui.SplashActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import stub.server.StandInServer;

/**
 * The start command (see README): starts the stand-in server, runs the launcher activity under
 * Robolectric as a new install, starts each activity the shown one asks for, and when a screen
 * stays prints its class and texts and writes a screenshot to target/screen.png.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    public static void main(String[] args) throws Exception {
        StandInServer server = StandInServer.start(new File("stubs/data")).useAsSettings();
        Result result = new JUnitCore().run(StartApp.class);
        // JUnitCore.run with no listener prints nothing itself, so the traces are printed here.
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        server.stop();
        // System.exit ends the JVM even if the app left non-daemon threads running.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        AppHost.createProviders();
        Activity shown = AppHost.start(SplashActivity.class, new Intent());
        // quiet counts rounds since the last start; each round sleeps 10 ms after its idle, so a
        // screen must stay put for at least 300 × 10 ms = 3 s, and every new activity resets the
        // count to 0.
        for (int quiet = 0; quiet < 300; quiet++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = AppHost.nextStarted(shown);
            // An intent with no component, such as an implicit one, has already been consumed by
            // nextStarted and is skipped.
            if (next != null && next.getComponent() != null) {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                shown = AppHost.start(type, next);
                quiet = 0;
            }
            Thread.sleep(10);
        }
        System.out.println("Screen: " + shown.getClass().getName());
        printTexts(shown.getWindow().getDecorView());
        View root = shown.getWindow().getDecorView();
        // Sized from the decor view's laid-out size, which setup gave it; createBitmap throws for
        // a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless and ignores the quality argument.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screen.png");
    }

    private static void printTexts(View view) {
        // A gone or invisible view is skipped with all its children, so only what the screen shows
        // is printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
