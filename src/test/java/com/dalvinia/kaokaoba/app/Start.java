/*
 * Runs the app from LoginActivity under Robolectric with native graphics, following each activity
 * the current screen starts, for at most five hops. It then prints the visible texts of the last
 * screen and writes a PNG of it. Each hop lets the main looper run for about two seconds so that
 * StubServer's answers can arrive and start the next screen.
 */
package com.dalvinia.kaokaoba.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvinia.kaokaoba.app.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command (mvn -B test -Dtest=Start): starts the server stand-in, runs the
 * launcher, follows the screens it opens, prints the texts of the last one and saves a
 * screenshot as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        // StubServer has to be running before LoginActivity's setup, so that the calls it makes on
        // start get answers.
        Server.start();
        Activity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        for (int hop = 0; hop < 5; hop++) {
            // Forty idles with 50 ms sleeps give about two seconds per hop for network answers and
            // the activity starts they post.
            for (int i = 0; i < 40; i++) {
                ShadowLooper.shadowMainLooper().idle();
                Thread.sleep(50);
            }
            // getNextStartedActivity consumes the intent. Null means this screen started nothing
            // within the hop, so the loop stops on it.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null) {
                break;
            }
            System.out.println("started " + next.getComponent().getShortClassName());
            // asSubclass throws ClassCastException if the started component is not an Activity.
            Class<? extends Activity> type =
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            // The next screen is built with the received intent, so its extras reach it. The
            // previous activity is left as it is, not finished.
            activity = Robolectric.buildActivity(type, next).setup().get();
        }
        System.out.println("screen: " + activity.getClass().getSimpleName());
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // The decor view's size comes from the layout that setup ran, so the bitmap matches the
        // laid-out screen.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Painting white first keeps transparent regions from coming out transparent in the PNG.
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        // The path is relative to the working directory, and FileOutputStream throws if the target
        // directory is missing.
        FileOutputStream out = new FileOutputStream("target/start.png");
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("screenshot: target/start.png");
    }

    private static void printTexts(View view) {
        // Only TextViews that are shown and have text are printed. isShown also requires every
        // ancestor to be visible, and buttons and edit fields count here because they are
        // TextViews.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
