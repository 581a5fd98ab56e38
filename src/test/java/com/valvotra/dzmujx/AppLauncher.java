/*
 * Follows each activity the app starts and dumps the texts of the one left in front and of any
 * open dialog. The real sleeps give the server and Volley's network threads time to answer. Idling
 * the main looper then delivers their replies and runs the app's timers as they fall due.
 */
package com.valvotra.dzmujx;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvotra.dzmujx.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

import stubserver.AppServer;

/**
 * The start: Robolectric plays the Android host. Starts the server stand-in on loopback, points
 * Constants at it, launches the manifest's launcher activity, runs the main looper for a few
 * seconds and prints the activity in front and the texts on screen. It clicks nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        AppServer server = new AppServer(0).start();
        Constants.SERVER_URL = server.url();
        // Every media source reports 1000 ms and no preparation delay, so MediaPlayer calls on the
        // app's raw tracks work under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
        Activity front = launch(intent);
        // 40 rounds of 100 ms give the app about four seconds of both real time and looper time.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Each round takes at most one started activity; the earlier one is left running
            // rather than paused or destroyed, and front always follows the newest.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                front = launch(next);
            }
        }
        System.out.println("Activity in front: " + front.getClass().getSimpleName());
        print(front.getWindow().getDecorView());
        // getShownDialogs also lists dialogs that were later dismissed, hence the isShowing check.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("Dialog:");
                print(dialog.getWindow().getDecorView());
            }
        }
        server.stop();
    }

    private static Activity launch(Intent intent) throws ClassNotFoundException {
        // The intent must name a component whose class extends Activity, or asSubclass throws.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs create, start, post-create, resume and visible, as a real launch would.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static void print(View view) {
        // A view that isn't shown is skipped with its whole subtree, so text inside hidden
        // containers doesn't print.
        if (!view.isShown()) {
            return;
        }
        // Buttons and edit fields are TextViews too, so their labels and contents print, all with
        // the same indent whatever their depth.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
