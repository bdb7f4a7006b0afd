/*
 * Boots SplashScreen from the launcher intent under Robolectric and advances the main looper in
 * 500 ms steps, ten virtual seconds in all. Each time the current screen starts another activity,
 * it follows to that one. At the end it lists the last screen's texts, then lays out its decor
 * view at 480×800 and draws it to a PNG.
 */
package com.lanretro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.stubs.orderapi.OrderApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start example, not a test: runs the app as its host would, on the order API stand-in, and
 * prints the screen that shows (its texts, and a PNG in target/). Run: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        System.out.println("order API stand-in at " + OrderApiServer.get().baseUrl());
        TestSupport.bindBtService();
        Intent launcher = TestSupport.app().getPackageManager().getLaunchIntentForPackage(TestSupport.app().getPackageName());
        Activity screen = Robolectric.buildActivity(SplashScreen.class, launcher).setup().get();
        // Each round gives the main looper 500 ms of virtual time plus a real 50 ms sleep, so work
        // done off the main thread has time to post back. When a new activity has started, follow
        // replaces screen with it.
        for (int step = 0; step < 20; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(50);
            if (shadowOf(screen).peekNextStartedActivity() != null) {
                screen = TestSupport.follow(screen);
            }
        }
        View root = screen.getWindow().getDecorView();
        System.out.println("screen: " + screen.getClass().getSimpleName());
        for (String text : TestSupport.texts(root)) {
            System.out.println("  " + text);
        }
        // The decor view is measured and laid out explicitly with EXACTLY specs, so its size
        // matches the 480×800 bitmap it is drawn into.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so a target/ folder must exist there. PNG
        // is lossless, so the quality value of 100 has no effect.
        try (FileOutputStream out = new FileOutputStream("target/app-start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: target/app-start.png");
    }
}
