/*
 * Drives MainActivity tabs and the SpeedModeActivity and SleepActivity screens under Robolectric,
 * using the inherited clock, wait and activity helpers to check timers, sounds, dialogs and stored
 * counters. Each test builds its own activities, and tab keeps the last MainActivity controller in
 * a field so a test can later take that screen through pause, stop and destroy. The speed-round
 * tests share playRound. It relies on the start dialog being the latest shown dialog, and it
 * leaves the round ended so that the result dialog is the latest one afterwards.
 */
package com.valvotra.dzmujx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvotra.dzmujx.ui.JingshuActivity;
import com.valvotra.dzmujx.ui.MainActivity;
import com.valvotra.dzmujx.ui.SleepActivity;
import com.valvotra.dzmujx.ui.SpeedModeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import cn.iwgang.countdownview.CountdownView;

/** Meditation timer, scriptures, speed round and sleep sounds. */
public class PracticeTest extends AppTest {

    /**
     * Set by each tab call, so only the most recently built MainActivity can be taken through its
     * lifecycle.
     */
    private ActivityController<MainActivity> controller;

    /**
     * Builds and fully sets up a new MainActivity, clicks the given navigation item, then steps
     * the clock briefly so the tab switch settles before callers look up its views.
     */
    private MainActivity tab(int item) {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.findViewById(item).performClick();
        advance(20);
        return main;
    }

    /**
     * Casts to TextView so callers can pass findViewById or dialog lookups directly; any other
     * view type fails with ClassCastException.
     */
    private static String text(Object view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void meditationCountsUpAsHoursMinutesSecondsAndStops() throws Exception {
        MainActivity main = tab(R.id.navigation_dazuo);
        Button button = main.findViewById(R.id.bt_startdazuo);
        TextView time = main.findViewById(R.id.tv_dazuotime);
        button.performClick();
        // The label swaps on start and back on stop, so it also shows whether a session is
        // running.
        assertEquals("结束", text(button));
        // 3,724,000 ms is 1 h 2 min 4 s, so an hours:minutes:seconds readout begins with 01:02:0.
        // The wait checks only that prefix because the count runs on its own thread and may lag a
        // little.
        advance(3_724_000);
        waitUntil(() -> text(time).startsWith("01:02:0"));

        button.performClick();
        assertEquals("开始", text(button));
        String stopped = text(time);
        // Both the virtual clock and real time move on, because the count runs on a separate
        // thread; if either kept it going, the readout would differ from the one captured at stop.
        advance(5000);
        Thread.sleep(1500);
        advance(20);
        assertEquals(stopped, text(time));

        // a session still running when the screen goes ends its timer thread
        button.performClick();
        // Destroyed while a session is running; the wait below passes only when no live thread has
        // the timer thread's name.
        controller.pause().stop().destroy();
        waitUntil(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("计时器")));
    }

    @Test
    public void musicDialogPlaysAtOnceAndASessionPlaysTheChosenTrack() {
        MainActivity main = tab(R.id.navigation_dazuo);
        ImageView icon = main.findViewById(R.id.iv_dazuomusic);
        // The icon opens a dialog whose choices start playing at once, with no session running.
        icon.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.rb_music2).performClick();
        assertEquals(R.raw.music2, playingTrack());
        // The off choice stops playback, which playingTrack reports as 0.
        dialog.findViewById(R.id.rb_music_off).performClick();
        assertEquals(0, playingTrack());
        // The last choice made before dismissing is the one a later session plays.
        dialog.findViewById(R.id.rb_music3).performClick();
        dialog.dismiss();

        main.findViewById(R.id.bt_startdazuo).performClick();
        assertEquals(R.raw.music3, playingTrack());
        // The icon has an animation only while a session runs; stopping clears it along with the
        // sound.
        assertNotNull(icon.getAnimation());
        main.findViewById(R.id.bt_startdazuo).performClick();
        assertEquals(0, playingTrack());
        assertNull(icon.getAnimation());
    }

    @Test
    public void eachScriptureOpensItsTitleAndBundledPage() throws Exception {
        MainActivity main = tab(R.id.navigation_jingshu);
        // Entry views and expected titles are paired by index.
        int[] entries = {R.id.tv_jingshu1, R.id.tv_jingshu2};
        String[] titles = {"六祖坛经", "金刚经"};
        for (int i = 0; i < 2; i++) {
            main.findViewById(entries[i]).performClick();
            JingshuActivity page = startNext(JingshuActivity.class);
            assertEquals(titles[i], text(page.findViewById(R.id.title)));
            String url = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
            String asset = url.substring("file:///android_asset/".length());
            String html = new String(page.getAssets().open(asset).readAllBytes(), "UTF-8");
            assertTrue(html.contains("<title>" + titles[i] + "</title>"));
        }
    }

    /**
     * Builds a SpeedModeActivity and plays one full round with the given number of counted taps.
     */
    private SpeedModeActivity speedRoundWithTaps(int taps) {
        SpeedModeActivity speed = Robolectric.buildActivity(SpeedModeActivity.class).setup().get();
        playRound(speed, taps);
        return speed;
    }

    /**
     * The start dialog's countdown must show its initial value and then change once per second.
     * Taps during the countdown must leave the counter at 0. After one more second the round is
     * live and every tap counts once. The final 30,100 ms carries the clock 100 ms past 30 s, so
     * the round's result dialog is showing when this returns.
     */
    private void playRound(SpeedModeActivity speed, int taps) {
        TextView djs = ShadowDialog.getLatestDialog().findViewById(R.id.tv_djs);
        advance(20);
        String seen = text(djs);
        for (int i = 0; i < 3; i++) {
            speed.findViewById(R.id.muyu).performClick();
            advance(1000);
            seen += text(djs);
        }
        // Joining the readouts checks their order as well as their values: the initial text plus
        // one reading after each of three seconds.
        assertEquals("321开始", seen);
        assertEquals("0", text(speed.findViewById(R.id.tv_count)));
        advance(1000);
        for (int i = 0; i < taps; i++) {
            speed.findViewById(R.id.muyu).performClick();
        }
        assertEquals("" + taps, text(speed.findViewById(R.id.tv_count)));
        advance(30_100);
    }

    @Test
    public void speedRoundCountsTapsAndStoresRecordAndRounds() {
        SpeedModeActivity speed = speedRoundWithTaps(3);
        Dialog result = ShadowDialog.getLatestDialog();
        // After a first round of 3 taps, the dialog shows result 3, record 3 and rounds 1, and the
        // same record and count are stored in the shared preferences.
        assertEquals("3", text(result.findViewById(R.id.tv_result)));
        assertEquals("3", text(result.findViewById(R.id.tv_record)));
        assertEquals("1", text(result.findViewById(R.id.tv_total)));
        assertEquals(3, prefs.getInt("record", 0));
        assertEquals(1, prefs.getInt("count", 0));
        // A tap after the round has ended is not counted.
        speed.findViewById(R.id.muyu).performClick();
        assertEquals("3", text(speed.findViewById(R.id.tv_count)));

        // Try again resets the counter and shows a new start dialog, which playRound then reads as
        // the latest.
        result.findViewById(R.id.bt_tryagain).performClick();
        assertEquals("0", text(speed.findViewById(R.id.tv_count)));
        playRound(speed, 1);
        result = ShadowDialog.getLatestDialog();
        // A second round of 1 tap leaves the record at 3, so a lower score does not replace it,
        // while the round total goes to 2.
        assertEquals("1", text(result.findViewById(R.id.tv_result)));
        assertEquals("3", text(result.findViewById(R.id.tv_record)));
        assertEquals("2", text(result.findViewById(R.id.tv_total)));
        assertEquals(3, prefs.getInt("record", 0));

        // Back home finishes the screen.
        result.findViewById(R.id.bt_backhome).performClick();
        assertTrue(speed.isFinishing());
    }

    @Test
    public void backDuringARoundPausesAndCancelResumes() {
        // The first 4 s cover the start countdown, and the next 5 s put the round well under way.
        SpeedModeActivity speed = Robolectric.buildActivity(SpeedModeActivity.class).setup().get();
        advance(4000);
        advance(5000);
        CountdownView countdown = speed.findViewById(R.id.countdownview);
        // Back opens a confirmation AlertDialog and freezes the CountdownView; the remaining time
        // must not change while the dialog shows.
        speed.onBackPressed();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        long left = countdown.getRemainTime();
        advance(5000);
        assertEquals(left, countdown.getRemainTime());
        // The negative button resumes the round, so the remaining time drops again and the
        // activity stays open.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        advance(20);
        advance(1500);
        assertTrue(countdown.getRemainTime() < left);
        assertFalse(speed.isFinishing());

        // dismissing the question by back or an outside touch resumes the round too
        speed.onBackPressed();
        left = countdown.getRemainTime();
        // Cancelling the dialog, rather than pressing a button, must resume the round as well.
        ShadowDialog.getLatestDialog().cancel();
        advance(1500);
        assertTrue(countdown.getRemainTime() < left);
    }

    @Test
    public void sleepSoundsWalkTheTracksAndPauseKeepsTheCountdown() {
        // The controller is kept so the screen can be destroyed at the end.
        ActivityController<SleepActivity> screen = Robolectric.buildActivity(SleepActivity.class).setup();
        SleepActivity sleep = screen.get();
        TextView title = sleep.findViewById(R.id.tv_title);
        CountdownView countdown = sleep.findViewById(R.id.countdownview);
        assertEquals("鸟语花香", text(title));
        // On the first track the previous arrow is hidden.
        assertFalse(shown(sleep.findViewById(R.id.iv_pre)));
        String walked = "";
        // Six next clicks over the five later titles: the sixth, made on the final track, changes
        // nothing, so the last title appears twice and the next arrow ends up hidden.
        for (int i = 0; i < 6; i++) {
            sleep.findViewById(R.id.iv_next).performClick();
            walked += text(title);
        }
        assertEquals("窸窸窣窣深山密林大雨滂沱潺潺流水大浪淘沙大浪淘沙", walked);
        assertFalse(shown(sleep.findViewById(R.id.iv_next)));
        assertTrue(shown(sleep.findViewById(R.id.iv_pre)));

        // Play starts the current track and shows the countdown.
        sleep.findViewById(R.id.iv_status).performClick();
        assertEquals(R.raw.sound_wave, playingTrack());
        assertTrue(shown(countdown));
        advance(60_000);
        sleep.findViewById(R.id.iv_status).performClick();
        assertEquals(0, playingTrack());
        long left = countdown.getRemainTime();
        // After 60 s of play, about 1,740,000 ms remain (1,800,000 ms, which is 30 min, minus
        // 60,000). The lower bound leaves 10 s for delay.
        assertTrue(left <= 1_740_000 && left > 1_730_000);
        // While paused, another minute must leave the remaining time unchanged.
        advance(60_000);
        assertEquals(left, countdown.getRemainTime());
        sleep.findViewById(R.id.iv_status).performClick();
        assertEquals(R.raw.sound_wave, playingTrack());
        // Resuming continues from the kept value rather than starting again.
        advance(1500);
        assertTrue(countdown.getRemainTime() < left);

        // Changing track stops the sound and hides the countdown.
        sleep.findViewById(R.id.iv_pre).performClick();
        assertEquals("潺潺流水", text(title));
        assertEquals(0, playingTrack());
        assertFalse(shown(countdown));
        sleep.findViewById(R.id.iv_status).performClick();
        assertEquals(R.raw.sound_streams, playingTrack());
        advance(20);
        // Playing the new track starts a new timer, so close to the full 1,800,000 ms remains.
        assertTrue(countdown.getRemainTime() > 1_790_000);

        // leaving the screen ends the sound
        sleep.findViewById(R.id.image_back).performClick();
        // Destroying the screen must stop the sound.
        screen.pause().stop().destroy();
        assertEquals(0, playingTrack());
    }
}
