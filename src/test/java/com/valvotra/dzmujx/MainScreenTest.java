/*
 * Drives MainActivity and MuyuSetActivity under Robolectric and checks what the user sees and what
 * lands in the default preferences. It covers the bottom tabs and their fragments, the exit
 * dialog, counting taps on the fish, auto mode, the lock and the fish settings. Each test starts
 * from AppTest's setup with the local server and playable media, and moves time with advance,
 * which runs the paused main looper's due work. Settings are seeded straight into prefs before the
 * activity is built, or before a pause and resume, since the screens pick them up then.
 */
package com.valvotra.dzmujx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.valvotra.dzmujx.ui.DazuoFragment;
import com.valvotra.dzmujx.ui.JingshuFragment;
import com.valvotra.dzmujx.ui.MainActivity;
import com.valvotra.dzmujx.ui.MuYuFragment;
import com.valvotra.dzmujx.ui.MuyuSetActivity;
import com.valvotra.dzmujx.ui.SettingFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The main screen's tabs, the wooden fish and its settings. */
public class MainScreenTest extends AppTest {
    /**
     * Centre-pixel colour of a checked tab icon; the tab test uses it to tell checked icons from
     * unchecked ones.
     */
    private static final int GOLD = Color.rgb(224, 160, 48);
    private static final int[] TABS = {R.id.navigation_home, R.id.navigation_dazuo, R.id.navigation_jingshu, R.id.navigation_setting};

    /**
     * Kept so a test can pause, resume, or save and destroy the same activity it built.
     */
    private ActivityController<MainActivity> controller;

    private MainActivity main() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    private static int centre(Drawable drawable) {
        // getCurrent picks the drawable for the icon's present state, so a checked/unchecked
        // selector yields the right bitmap; an icon that isn't a bitmap fails the cast.
        android.graphics.Bitmap bitmap = ((BitmapDrawable) drawable.getCurrent()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /**
     * Returns the one visible fragment, or null if none, and fails as soon as a second visible one
     * turns up.
     */
    private static Fragment shownFragment(MainActivity main) {
        Fragment shown = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (!fragment.isHidden()) {
                assertEquals("two fragments shown", null, shown);
                shown = fragment;
            }
        }
        return shown;
    }

    private static void tap(View view) {
        // performClick runs the click listener at once, without touch events, so touch-based list
        // listeners never see it; the grids use touch below instead.
        view.performClick();
    }

    @Test
    public void eachTabShowsItsFragmentAndOnlyItsIconIsChecked() {
        MainActivity main = main();
        BottomNavigationView nav = main.findViewById(R.id.nav_view);
        Class<?>[] fragments = {MuYuFragment.class, DazuoFragment.class, JingshuFragment.class, SettingFragment.class};
        // Two rounds make the second visit to each tab reuse its fragment, and the final count of
        // four shows that no duplicate was added.
        for (int round = 0; round < 2; round++) {
            for (int i = 0; i < TABS.length; i++) {
                main.findViewById(TABS[i]).performClick();
                advance(20);
                assertEquals(fragments[i], shownFragment(main).getClass());
                for (int tab : TABS) {
                    MenuItem item = nav.getMenu().findItem(tab);
                    // Only the selected tab's icon centre is gold; every other tab's must differ.
                    assertEquals(tab == TABS[i], centre(item.getIcon()) == GOLD);
                }
            }
        }
        assertEquals(4, main.getSupportFragmentManager().getFragments().size());
    }

    private static int openFiles() {
        // Counts this process's open file descriptors through the Linux /proc view.
        return new java.io.File("/proc/self/fd").list().length;
    }

    @Test
    public void recreatedScreenKeepsOneFragmentPerTab() {
        MainActivity main = main();
        main.findViewById(R.id.navigation_dazuo).performClick();
        advance(20);
        Bundle state = new Bundle();
        // The dazuo tab is selected, then state is saved and the activity torn down, as when the
        // system recreates it.
        controller.saveInstanceState(state).pause().stop().destroy();
        main = Robolectric.buildActivity(MainActivity.class).setup(state).get();
        advance(20);
        assertEquals(DazuoFragment.class, shownFragment(main).getClass());
        main.findViewById(R.id.navigation_home).performClick();
        advance(20);
        assertEquals(MuYuFragment.class, shownFragment(main).getClass());
        // Two fragments for the two visited tabs: showing home after the restore added no second
        // copy.
        assertEquals(2, main.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void backOpensExitDialogAndCancelKeepsTheAppRunning() {
        MainActivity main = main();
        // Back doesn't finish straight away; it opens a dialog whose cancel button only closes it.
        main.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.bt_cancle).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());
    }

    @Test
    public void tapCountsStoresFloatsTextAndVibrates() {
        // Seeding counttimes before the activity starts shows that the count is read at start: 7
        // is shown, and one tap makes 8 on screen and in prefs.
        prefs.edit().putInt("counttimes", 7).apply();
        MainActivity main = main();
        TextView count = main.findViewById(R.id.tv_count);
        ViewGroup layout = main.findViewById(R.id.muyu_layout);
        int children = layout.getChildCount();
        assertEquals("功德值：\n7", count.getText().toString());

        tap(main.findViewById(R.id.muyu));
        assertEquals("功德值：\n8", count.getText().toString());
        assertEquals(8, prefs.getInt("counttimes", 0));
        // The floating text is added as a new child right after the ones the fish layout already
        // had.
        assertEquals("功德+1", ((TextView) layout.getChildAt(children)).getText().toString());
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        // One tap vibrates for 100 ms.
        assertEquals(100, shadowOf(vibrator).getMilliseconds());

        // each tap's sound file is closed again and its floating text leaves when it has faded
        int files = openFiles();
        // Twenty taps at one kept descriptor each add about 20 files, under the margin of 30;
        // leaving each sound file open would add about 40 and fail.
        for (int i = 0; i < 20; i++) {
            tap(main.findViewById(R.id.muyu));
        }
        // Robolectric's own asset manager keeps one descriptor per openFd; an unclosed one adds a second
        assertTrue(openFiles() < files + 30);
        advance(20);
        // 3.5 s is long enough for every float to finish fading, so the layout is back to its
        // original children.
        advance(3500);
        assertEquals(children, layout.getChildCount());

        // vibrate switched off: taps still count, the phone stays still
        prefs.edit().putBoolean("isshake", false).apply();
        // Pausing and resuming makes the screen reread its settings, so the vibrate switch takes
        // effect.
        controller.pause().resume();
        // Clears the recorded vibration, so the zero below shows that this tap didn't vibrate.
        org.robolectric.shadows.ShadowVibrator.reset();
        tap(main.findViewById(R.id.muyu));
        // 29 is the 8 after the first tap, plus 20, plus this one.
        assertEquals("功德值：\n29", count.getText().toString());
        assertEquals(0, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void autoModeTapsByItselfAndIgnoresManualTaps() {
        // mode 1 turns on auto mode with duraction 3; nothing is stored for counttimes, so the
        // count starts at 0.
        prefs.edit().putInt("mode", 1).putInt("duraction", 3).apply();
        MainActivity main = main();
        TextView count = main.findViewById(R.id.tv_count);
        // A manual tap in auto mode leaves the count at 0.
        tap(main.findViewById(R.id.muyu));
        assertEquals("功德值：\n0", count.getText().toString());
        // One automatic tap comes within the first 2 s and one more within the next 3 s, each
        // stored in counttimes.
        advance(2000);
        assertEquals("功德值：\n1", count.getText().toString());
        advance(3000);
        assertEquals("功德值：\n2", count.getText().toString());
        assertEquals(2, prefs.getInt("counttimes", 0));

        // After the pause, 9 more seconds bring no taps: the automatic timer stops with the
        // screen.
        controller.pause();
        advance(9000);
        assertEquals("功德值：\n2", count.getText().toString());
    }

    @Test
    public void lockHidesCountSettingsAndTabsAndSecondTapShowsThem() {
        MainActivity main = main();
        // The lock hides the count, the settings button and the bottom tabs, and a second tap on
        // it shows them again.
        View[] hidden = {main.findViewById(R.id.tv_count), main.findViewById(R.id.iv_muyuset), main.findViewById(R.id.nav_view)};
        tap(main.findViewById(R.id.iv_muyulock));
        for (View view : hidden) {
            assertFalse(shown(view));
        }
        tap(main.findViewById(R.id.iv_muyulock));
        for (View view : hidden) {
            assertTrue(shown(view));
        }
    }

    /**
     * Sends a down and an up 10 ms apart at the item's centre through the grid's own dispatch, so
     * touch-based item listeners see a tap; findViewByPosition needs the item laid out.
     */
    private static void touch(RecyclerView grid, int position) {
        View item = grid.getLayoutManager().findViewByPosition(position);
        float x = item.getLeft() + item.getWidth() / 2f;
        float y = item.getTop() + item.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void fishSettingsAreStoredAndUsedBackOnTheFishTab() {
        MainActivity main = main();
        tap(main.findViewById(R.id.iv_muyuset));
        // The settings icon starts MuyuSetActivity, and startNext builds it from that intent.
        MuyuSetActivity set = startNext(MuyuSetActivity.class);
        advance(20);

        RecyclerView skins = set.findViewById(R.id.recyclerview_skin);
        RecyclerView sounds = set.findViewById(R.id.recyclerview_sound);
        // Both grids hold three entries, and the sound entry at position 1 is labelled 金属.
        assertEquals(3, skins.getAdapter().getItemCount());
        assertEquals(3, sounds.getAdapter().getItemCount());
        assertEquals("金属", ((TextView) sounds.getLayoutManager().findViewByPosition(1).findViewById(R.id.tv_sound)).getText().toString());

        // Touching an entry stores its position at once: skin 1 and sound 2.
        touch(skins, 1);
        assertEquals(1, prefs.getInt("skin", 0));
        touch(sounds, 2);
        assertEquals(2, prefs.getInt("sound", 0));
        // After a frame, the selection frame shows only on the chosen entries.
        advance(20);
        assertTrue(shown(skins.getLayoutManager().findViewByPosition(1).findViewById(R.id.kuang_selected)));
        assertFalse(shown(skins.getLayoutManager().findViewByPosition(0).findViewById(R.id.kuang_selected)));
        assertTrue(shown(sounds.getLayoutManager().findViewByPosition(2).findViewById(R.id.kuang_selected)));

        ((SwitchCompat) set.findViewById(R.id.switch_sound)).setChecked(false);
        // The sound switch is stored the moment it changes.
        assertFalse(prefs.getBoolean("issound", true));
        set.findViewById(R.id.rb_mode_auto).performClick();
        ((SeekBar) set.findViewById(R.id.sb_duraction)).setProgress(5);
        ((EditText) set.findViewById(R.id.et_text)).setText("南无阿弥陀佛");
        set.findViewById(R.id.rb_music2).performClick();
        // Mode, interval, text and music are not stored until the screen is left, so mode still
        // reads the default 0.
        assertEquals(0, prefs.getInt("mode", 0));
        set.onBackPressed();
        // Back stores them all: auto mode 1, music 2, interval 5 and the new text, and a fresh
        // settings screen shows music 2 checked.
        assertEquals(1, prefs.getInt("mode", 0));
        assertEquals(2, prefs.getInt("music", 0));
        RadioButton music2 = Robolectric.buildActivity(MuyuSetActivity.class).setup().get().findViewById(R.id.rb_music2);
        assertTrue(music2.isChecked());
        assertEquals(5, prefs.getInt("duraction", 0));
        assertEquals("南无阿弥陀佛", prefs.getString("text", null));

        // Mode goes back to manual so the tap below counts and floats text.
        prefs.edit().putInt("mode", 0).apply();
        controller.pause().resume();
        ImageView fish = main.findViewById(R.id.muyu);
        // After resume the fish shows skin 1, whose centre pixel is this red.
        assertEquals(Color.rgb(180, 50, 40), centre(fish.getDrawable()));
        ViewGroup layout = main.findViewById(R.id.muyu_layout);
        tap(fish);
        // The newest float uses the saved text instead of 功德+1.
        assertEquals("南无阿弥陀佛", ((TextView) layout.getChildAt(layout.getChildCount() - 1)).getText().toString());
    }

    @Test
    public void blankTextKeepsTheStoredOne() {
        prefs.edit().putString("text", "善哉").apply();
        MuyuSetActivity set = Robolectric.buildActivity(MuyuSetActivity.class).setup().get();
        ((EditText) set.findViewById(R.id.et_text)).setText("   ");
        set.findViewById(R.id.iv_back).performClick();
        assertEquals("善哉", prefs.getString("text", null));
        assertTrue(set.isFinishing());
    }
}
