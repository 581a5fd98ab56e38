package com.valvotra.dzmujx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import com.valvotra.dzmujx.utils.Constants;
import com.valvotra.dzmujx.utils.MusicServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.AppServer;

/**
 * Shared set-up: the server stand-in on loopback, media that Robolectric can play, and helpers
 * that run the main looper as the app's own timers and network replies need.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected AppServer server;
    protected Application app;
    protected SharedPreferences prefs;
    protected MediaPlayer lastPlayer;

    @Before
    public void startServer() throws Exception {
        server = new AppServer(0).start();
        Constants.SERVER_URL = server.url();
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> lastPlayer = player);
        // frames run as the clock moves on, so endless animations don't drive the clock forever
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void stopServer() {
        MusicServer.stop(app);
        server.stop();
    }

    /** Runs the main looper, its clock in step, until the condition holds, for up to 5 s. */
    protected static void waitUntil(BooleanSupplier condition) {
        for (int i = 0; i < 250; i++) {
            advance(20);
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("condition not reached");
    }

    /** Moves the app's clock on and runs what falls due. */
    protected static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Starts the activity that the app asked for last, as Android would, and checks its class. */
    protected <T extends Activity> T startNext(Class<T> expected) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    protected static boolean shown(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    protected int playingTrack() {
        return lastPlayer != null && lastPlayer.isPlaying() ? shadowOf(lastPlayer).getSourceResId() : 0;
    }
}
