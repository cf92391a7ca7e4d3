package com.dalvinia.kaokaoba.app;

import android.app.*;
import android.content.*;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.*;

import com.dalvinia.kaokaoba.R;
import com.dalvinia.kaokaoba.app.activity.*;
import com.dalvinia.kaokaoba.app.common.UserManager;
import com.google.gson.*;

import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.*;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test helper: what a user does on a screen (taps, picks) and what the screen then starts. */
public class Taps {
    /** Taps the view a second after the last tap (the app ignores taps closer than half a second). */
    public static void tap(View view) {
        // Settling first moves the clock a second past any earlier tap. Settling after runs what
        // the click posted.
        settle();
        // performClick returns false when the view has no click listener, so a dead view fails
        // here instead of passing silently.
        assertTrue("not tappable: " + view, view.performClick());
        settle();
    }

    /** Runs what is due on the main looper, layouts included. */
    public static void settle() {
        // This advances the looper clock by a second and runs delayed posts due within it, not
        // only those due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Starts the screen with the intent its caller sends, the tap throttle cleared as in a new process. */
    public static <A extends Activity> A open(Class<A> screen, Intent intent) throws Exception {
        // The throttle is cleared before building, so the screen's first tap is not swallowed by a
        // tap from an earlier test.
        Ui.freshStart();
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** These fields of the user's record on the stand-in, joined by spaces. */
    public static String saved(String mobile, String... keys) {
        JsonObject user = new JsonParser().parse(StubServer.userJson(mobile)).getAsJsonObject();
        StringBuilder values = new StringBuilder();
        for (String key : keys) {
            // A key missing from the record gives null here, and getAsString then throws
            // NullPointerException.
            values.append(values.length() > 0 ? " " : "").append(user.get(key).getAsString());
        }
        return values.toString();
    }

    /** The next activity the screen starts (waiting for the server if need be), checked to be of this class. */
    public static Intent started(final Activity from, Class<?> screen) throws Exception {
        // Peeking inside the wait leaves the intent in place. It is taken only once it has
        // appeared.
        Server.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                settle();
                return shadowOf(from).peekNextStartedActivity() != null;
            }
        });
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Full class names are compared, so a same-named class in another package fails.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The first view under root of this type that (given a text) shows exactly this text. */
    public static View find(View root, Class<?> type, String text) {
        // Depth-first, so a matching parent wins over its children. A type that is not a TextView
        // works only with text null, because of the cast. Text is compared as a plain String, so
        // spans are ignored.
        if (type.isInstance(root) && (text == null || text.equals(((TextView) root).getText() + ""))) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), type, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static View withText(View root, String text) {
        return find(root, TextView.class, text);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText() + "";
    }

    /** In the wheel picker just shown, turns the (first) wheel to index and confirms. */
    public static void pick(int index) {
        // Only the latest dialog is used; an older one still showing is not touched.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((NumberPicker) find(dialog.getWindow().getDecorView(), NumberPicker.class, null)).setValue(index);
        confirm();
    }

    /** Confirms the wheel picker just shown as it stands. */
    public static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** Waits until the view under root that shows this text appears, and returns it. */
    public static View shown(final View root, final String text) throws Exception {
        Server.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                settle();
                return withText(root, text) != null;
            }
        });
        return withText(root, text);
    }

    /** The row (parent) of the view that shows this text, once it appears. */
    public static View row(View root, String text) throws Exception {
        // The tap target is the direct parent of the text view, the row the list's click listener
        // sits on.
        return (View) shown(root, text).getParent();
    }

    /** In the city picker, once shown, taps the city of this name. */
    public static void pickCity(final String name) throws Exception {
        // Stays -1 until the name appears in a showing AlertDialog's list.
        final int[] at = {-1};
        Server.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                settle();
                Dialog dialog = ShadowDialog.getLatestDialog();
                for (int i = 0; dialog instanceof AlertDialog && dialog.isShowing()
                        && i < ((AlertDialog) dialog).getListView().getCount(); i++) {
                    // Every item is scanned, so if a name is listed twice the last match wins.
                    at[0] = name.equals(((AlertDialog) dialog).getListView().getItemAtPosition(i)) ? i : at[0];
                }
                return at[0] >= 0;
            }
        });
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(at[0]);
        settle();
    }

    /** A subject gauge's level (WaveLoadingView draws it; it has no getter). */
    public static int level(View gauge) throws Exception {
        // getDeclaredField looks only in the gauge's own class. A subclass instance would throw
        // NoSuchFieldException.
        Field progress = gauge.getClass().getDeclaredField("progress");
        progress.setAccessible(true);
        return progress.getInt(gauge);
    }

    /** Waits until the screen is closing. */
    public static void finishing(final Activity screen) throws Exception {
        Server.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.isFinishing();
            }
        });
    }

    /** Waits until this toast shows. */
    public static void toast(final String text) throws Exception {
        Server.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** Opens the main screen and waits until it has cached the city and grade lists. */
    public static MainActivity openMain() throws Exception {
        MainActivity main = open(MainActivity.class, new Intent());
        Server.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both lists are read from storage each round; null means not cached yet.
                return UserManager.getInstance().loadCities(RuntimeEnvironment.getApplication()) != null
                        && UserManager.getInstance().loadGrades(RuntimeEnvironment.getApplication()) != null;
            }
        });
        return main;
    }

    /** 学校: taps the row, then in SchoolSelectActivity the area and the school. */
    public static void chooseSchool(Activity from, String area, String school) throws Exception {
        tap(from.findViewById(R.id.ll_xuexiao));
        SchoolSelectActivity select = open(SchoolSelectActivity.class, started(from, SchoolSelectActivity.class));
        final RecyclerView schools = (RecyclerView) select.findViewById(R.id.rightRecyclerview);
        // Used twice: first for the initial school list, then for the list after the area tap.
        Callable<Boolean> loaded = new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return schools.getAdapter() != null && schools.getAdapter().getItemCount() > 0;
            }
        };
        Server.waitFor(loaded);
        tap(row(select.findViewById(R.id.leftRecyclerview), area));
        // This only ensures the list is not empty. The row call below still waits for the named
        // school.
        Server.waitFor(loaded);
        tap(row(schools, school));
        // Picking a school closes the select screen straight away, with no server wait.
        assertTrue(select.isFinishing());
    }

    /** Answers the image picker the screen asked for with a small PNG. */
    public static void pickImage(Activity from) throws Exception {
        // Consumes the screen's recorded request. If the screen asked for nothing, this is null
        // and the next line throws.
        ShadowActivity.IntentForResult asked = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, asked.intent.getAction());
        // Same file each call, overwritten.
        File png = new File(from.getCacheDir(), "face.png");
        FileOutputStream out = new FileOutputStream(png);
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // The result is delivered against the intent the screen sent, so its request code matches.
        shadowOf(from).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        settle();
    }
}
