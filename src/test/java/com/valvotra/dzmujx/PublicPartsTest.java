/*
 * Checks the feedback, about and market-rating rows of the settings tab against the test server,
 * toasts and started intents. It also exercises MemoService directly on the app context and hosts
 * MuYuLayout in a plain FragmentActivity. The settings helper builds MainActivity on its settings
 * tab, and feedback follows one of its rows into YjfkActivity to submit text. The last test
 * reloads class j in a throwaway class loader after changing ShadowBuild values, because a class's
 * static initialisation runs only once per loaded copy.
 */
package com.valvotra.dzmujx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ss.android.socialbase.appdownloader.zx.j;
import com.valvotra.dzmujx.db.MemoBean;
import com.valvotra.dzmujx.db.MemoService;
import com.valvotra.dzmujx.myview.MuYuLayout;
import com.valvotra.dzmujx.ui.AboutUsActivity;
import com.valvotra.dzmujx.ui.MainActivity;
import com.valvotra.dzmujx.ui.YjfkActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Feedback, about, rate, MemoService, MuYuLayout and the downloader User-Agent. */
public class PublicPartsTest extends AppTest {

    /**
     * Returns a MainActivity with the settings tab selected; the short clock step lets the tab
     * change settle.
     */
    private MainActivity settings() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.navigation_setting).performClick();
        advance(20);
        return main;
    }

    /**
     * Types the text and presses submit without waiting, so each caller checks for its own toast.
     */
    private YjfkActivity feedback(String text) {
        settings().findViewById(R.id.rl_yjfk).performClick();
        YjfkActivity page = startNext(YjfkActivity.class);
        ((EditText) page.findViewById(R.id.yjfk_content)).setText(text);
        page.findViewById(R.id.fk).performClick();
        return page;
    }

    @Test
    public void feedbackIsSignedSentAndAnswered() {
        feedback("希望增加更多皮肤");
        // The toast comes after the server replies, hence the wait; the server's record of
        // received suggestions shows the text arrived exactly once.
        waitUntil(() -> "感谢您的反馈".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(List.of("希望增加更多皮肤"), server.suggestions());
    }

    @Test
    public void emptyFeedbackAndNoServerAreRefused() {
        // Empty text is refused with a toast straight away, so no wait is needed.
        feedback("");
        assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());

        // With the server stopped, sending fails and a network-error toast follows.
        server.stop();
        feedback("没有网络");
        waitUntil(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aboutShowsNameAndVersionAndBackCloses() {
        settings().findViewById(R.id.rl_about).performClick();
        AboutUsActivity about = startNext(AboutUsActivity.class);
        // The app name view is found as child 1 of the version view's parent, so changing that
        // layout's child order breaks this lookup.
        ViewGroup page = (ViewGroup) about.findViewById(R.id.tv_version).getParent();
        assertEquals("电子木鱼", ((TextView) page.getChildAt(1)).getText().toString());
        assertTrue(((TextView) about.findViewById(R.id.tv_version)).getText().toString().contains("1.14"));
        about.findViewById(R.id.image_back).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void rateOpensTheMarketOrToastsWhenNoneTakesIt() {
        MainActivity main = settings();
        main.findViewById(R.id.rl_pingjia).performClick();
        // Robolectric records started intents; the rate row must start a market details URI for
        // this package.
        Intent market = shadowOf(app).getNextStartedActivity();
        assertEquals("market://details?id=com.valvotra.dzmujx", market.getDataString());

        // checkActivities(true) makes starting an intent that nothing resolves throw, so the
        // second click takes the no-market path and shows a toast.
        shadowOf(app).checkActivities(true);
        main.findViewById(R.id.rl_pingjia).performClick();
        assertEquals("您的手机没有安装Android应用市场", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Content is built from the title, so rows can be told apart by either field.
     */
    private static MemoBean memo(String title, String addtime) {
        MemoBean memo = new MemoBean();
        memo.setTitle(title);
        memo.setContent(title + "的内容");
        memo.setAddtime(addtime);
        return memo;
    }

    @Test
    public void memoServiceSavesQueriesNewestFirstUpdatesAndDeletes() {
        MemoService service = new MemoService(app);
        assertEquals(0, service.getCount());
        // Saved out of time order, while queryAll must return the newest addtime first: 晚课, 午课,
        // 早课.
        service.save(memo("早课", "2026-01-01 06:00"));
        service.save(memo("晚课", "2026-03-01 18:00"));
        service.save(memo("午课", "2026-02-01 12:00"));
        ArrayList<MemoBean> all = service.queryAll();
        assertEquals("晚课", all.get(0).getTitle());
        assertEquals("午课", all.get(1).getTitle());
        assertEquals("早课的内容", all.get(2).getContent());

        // Index 2 is the oldest memo; the update must change only that row.
        MemoBean first = all.get(2);
        first.setContent("改过");
        service.update(first);
        assertEquals("改过", service.queryAll().get(2).getContent());
        assertEquals("晚课的内容", service.queryAll().get(0).getContent());

        // Deletes the newest row by its id, then an id that does not exist, which must change
        // nothing: the count goes from 3 to 2 and no further.
        service.delete(all.get(0).getId());
        service.delete(9999);
        assertEquals(2, service.getCount());
        assertEquals("午课", service.queryAll().get(0).getTitle());
    }

    @Test
    public void muYuLayoutReadsTheStoredSettingsAndCountsTaps() {
        // Settings are written before the layout exists; refreshSettings reads them back.
        prefs.edit().putInt("skin", 2).putInt("sound", 1).putString("text", "阿弥陀佛").apply();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MuYuLayout layout = new MuYuLayout(activity);
        activity.setContentView(layout);
        layout.refreshSettings(activity);
        ImageButton fish = layout.findViewById(R.id.muyu);
        Bitmap skin = ((BitmapDrawable) fish.getDrawable()).getBitmap();
        // The image for skin 2 is checked by the exact colour of its centre pixel.
        assertEquals(Color.rgb(224, 160, 48), skin.getPixel(skin.getWidth() / 2, skin.getHeight() / 2));

        // Two taps bring the counter to 2, and each adds a view with the stored text at the end of
        // muyu_layout.
        fish.performClick();
        fish.performClick();
        assertEquals("已积累功德：2", ((TextView) layout.findViewById(R.id.Number)).getText().toString());
        ViewGroup area = layout.findViewById(R.id.muyu_layout);
        assertEquals("阿弥陀佛", ((TextView) area.getChildAt(area.getChildCount() - 1)).getText().toString());
        int children = area.getChildCount();
        // After the float time has passed, both added views are gone, so the child count falls by
        // 2.
        advance(20);
        advance(3500);
        assertEquals(children - 2, area.getChildCount());
    }

    /** Loads the User-Agent class afresh, so its static part reads Build as it is now. */
    private static String freshUserAgent() throws Exception {
        // Reads j's class bytes through the parent loader and defines them again in a new
        // anonymous loader, so this copy runs its static initialisation against the current Build
        // values.
        ClassLoader parent = j.class.getClassLoader();
        byte[] bytes = parent.getResourceAsStream(j.class.getName().replace('.', '/') + ".class").readAllBytes();
        Class<?> loaded = new ClassLoader(parent) {
            Class<?> define() {
                return defineClass(j.class.getName(), bytes, 0, bytes.length);
            }
        }.define();
        // Reads static field j reflectively from the new copy; the class j already loaded keeps
        // the value it got at first load.
        return (String) loaded.getField("j").get(null);
    }

    @Test
    public void userAgentIsBuiltFromBuild() throws Exception {
        // The expected string is built from the Build values as they stood when j was first
        // loaded.
        assertEquals("AppDownloader/" + Build.VERSION.RELEASE + " (Linux; U; Android " + Build.VERSION.RELEASE + "; "
                + Build.MODEL + " Build/" + Build.ID + ")", j.j);

        // Although the model is set to M, the expected string leaves it out before Build/, and
        // once the id is empty the whole Build/ part is dropped as well.
        ShadowBuild.setVersionRelease("10");
        ShadowBuild.setModel("M");
        ShadowBuild.setId("X1");
        ShadowBuild.setVersionCodename("Baklava");
        assertEquals("AppDownloader/10 (Linux; U; Android 10; Build/X1)", freshUserAgent());
        ShadowBuild.setId("");
        assertEquals("AppDownloader/10 (Linux; U; Android 10)", freshUserAgent());
    }
}
