/*
 * Walks the app from its launcher activity through each screen that the previous one starts. It
 * prints each screen's name and saves a 480×800 picture of it under target/screens. Each screen is
 * built from the intent its predecessor started and is run long enough for its timed moves; the
 * guide is swiped to its end and its start button tapped. The walk stops at the first screen that
 * starts nothing within about 10 s of looper time. Native graphics mode makes the saved drawings
 * real pixels.
 */
package com.example.playwithme;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.example.playwithme.config.UrlConfig;
import com.example.playwithme.guide.GuideActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

/**
 * The start (mvn -q test -Pstart): the backend stand-in on loopback, then the launcher activity and each
 * screen it leads to, printed and saved as target/screens/&lt;Activity&gt;.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        System.out.println("backend: " + UrlConfig.IP);
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        // Ends once a screen has started no activity, because getNextStartedActivity then returns
        // null.
        while (intent != null) {
            Activity screen = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            idle(3200); // the splash's intro is over by then
            System.out.println("screen: " + screen.getClass().getSimpleName());
            save(screen);
            if (screen instanceof GuideActivity) {
                guideEnd(screen);
            }
            // Up to 100 steps of 100 ms, about 10 s of app time, for the screen to start its
            // successor.
            for (int i = 0; i < 100 && shadowOf(screen).peekNextStartedActivity() == null; i++) {
                idle(100); // the splash moves on after 3.5 s
                Thread.sleep(20);
            }
            intent = shadowOf(screen).getNextStartedActivity();
        }
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Swipes to the guide's last page and taps its button. */
    private static void guideEnd(Activity guide) {
        ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_pager);
        // Jumps without animation, so the last page is current after the idle below.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        idle(500);
        // The pager also keeps neighbouring pages as children, so only the start button that is
        // visible is tapped.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View b = pager.getChildAt(i).findViewById(R.id.guide_start);
            if (b.getVisibility() == View.VISIBLE) {
                b.performClick();
            }
        }
    }

    private static void save(Activity screen) throws Exception {
        View decor = screen.getWindow().getDecorView();
        // Exact 480×800 specs lay the decor out at the same size as the bitmap it is drawn into,
        // so every picture has that size.
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        OutputStream out = new FileOutputStream(new File(dir, screen.getClass().getSimpleName() + ".png"));
        try {
            // PNG is lossless, so the quality value of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
    }
}
