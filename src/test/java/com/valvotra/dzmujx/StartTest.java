/*
 * Launches SplashActivity under Robolectric to cover the first-run agreement dialog, the
 * isfirsttime preference, the release check against the test server and the agreement pages.
 * agreementDialog waits for the dialog because it appears only after setup returns. Tests steer
 * the flow through the preference, where false skips the dialog, and through server state, either
 * stopped or given a release body. They then check the latest dialog, the toasts and the next
 * started activity.
 */
package com.valvotra.dzmujx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.umeng.commonsdk.UMConfigure;
import com.valvotra.dzmujx.ui.MainActivity;
import com.valvotra.dzmujx.ui.SplashActivity;
import com.valvotra.dzmujx.ui.XYWebviewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** Start, agreement, agreement pages and the update check. */
public class StartTest extends AppTest {

    /**
     * Builds a new SplashActivity through full setup on each call.
     */
    private SplashActivity launch() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    /**
     * Waits for any dialog to be recorded, then asserts that it is showing.
     */
    private Dialog agreementDialog() {
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void firstRunAgreeStoresFlagAndGoesToMain() {
        SplashActivity splash = launch();
        Dialog dialog = agreementDialog();
        // Agreeing sets up both SDKs, stores isfirsttime as false and goes on to MainActivity once
        // the splash finishes.
        dialog.findViewById(R.id.xy_dialog_agree).performClick();

        assertTrue(UMConfigure.isInit());
        assertTrue(TTAdSdk.isInitSuccess());
        assertFalse(prefs.getBoolean("isfirsttime", true));
        waitUntil(() -> splash.isFinishing());
        startNext(MainActivity.class);
    }

    @Test
    public void disagreeClosesAndAsksAgainNextLaunch() {
        SplashActivity splash = launch();
        agreementDialog().findViewById(R.id.xy_dialog_disagree).performClick();
        // Disagreeing finishes the splash without writing the key, so the next launch reads the
        // default of true and asks again.
        assertTrue(splash.isFinishing());
        assertFalse(prefs.contains("isfirsttime"));

        // Clears the recorded dialogs so the next check sees only the second launch's dialog.
        ShadowDialog.reset();
        launch();
        assertTrue(agreementDialog().isShowing());
    }

    @Test
    public void laterLaunchShowsNoDialog() {
        prefs.edit().putBoolean("isfirsttime", false).apply();
        SplashActivity splash = launch();
        // Waits until an activity start is recorded, so by then any dialog would already exist.
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void serverDownToastsAndStillReachesMain() {
        // With the server stopped, the check ends in a network-error toast but the flow still
        // reaches MainActivity.
        server.stop();
        prefs.edit().putBoolean("isfirsttime", false).apply();
        launch();
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
        startNext(MainActivity.class);
    }

    @Test
    public void updateCheckOffersOnlyANewerRelease() {
        prefs.edit().putBoolean("isfirsttime", false).apply();
        // A release with vercode 15 should be offered: the AlertDialog title carries vername and
        // its message carries comment.
        server.setRelease("{\"vercode\":15,\"vername\":\"1.15\",\"comment\":\"更稳定\","
                + "\"appurl\":\"http://127.0.0.1/app.apk\",\"filename\":\"muyu.apk\"}");
        SplashActivity splash = launch();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("发现新版本 1.15", shadowOf(dialog).getTitle());
        assertEquals("更稳定", shadowOf(dialog).getMessage());
        // Accepting queues exactly one DownloadManager request for appurl, saved under filename.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        advance(20);
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(manager).getRequestCount());
        DownloadManager.Request request = null;
        // The request id is not known in advance, so ids 0 to 99 are probed until one returns a
        // request.
        for (long id = 0; request == null && id < 100; id++) {
            request = shadowOf(manager).getRequest(id);
        }
        assertEquals("http://127.0.0.1/app.apk", shadowOf(request).getUri().toString());
        assertTrue(shadowOf(request).getDestination().toString().endsWith("/muyu.apk"));
        // During the download the splash neither finishes nor starts another screen, even 3 s
        // later.
        advance(3000);
        assertFalse(splash.isFinishing());
        assertNull(shadowOf(app).peekNextStartedActivity());

        // a reply that is not the expected JSON goes on like an equal version
        ShadowDialog.reset();
        // A body that is not JSON must not stop startup: the splash finishes and MainActivity
        // follows.
        server.setRelease("<html>busy</html>");
        SplashActivity second = launch();
        waitUntil(() -> second.isFinishing());
        startNext(MainActivity.class);
    }

    @Test
    public void agreementLinksAndSettingsRowsOpenTheFetchedTexts() {
        launch();
        TextView desc = agreementDialog().findViewById(R.id.xy_dialog_desc);
        Spanned text = (Spanned) desc.getText();
        // The spans are taken in text order, user agreement first and privacy policy second.
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals("《用户协议》", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        assertEquals("《隐私政策》", text.subSequence(text.getSpanStart(links[1]), text.getSpanEnd(links[1])).toString());

        // Calls each span's onClick directly, as a tap on the link would.
        links[0].onClick(desc);
        assertPage(startNext(XYWebviewActivity.class), "用户协议", "欢迎使用电子木鱼");
        links[1].onClick(desc);
        assertPage(startNext(XYWebviewActivity.class), "隐私政策", "不会出售给第三方");

        // The two settings rows must open the same pages with the same fetched text.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.navigation_setting).performClick();
        advance(20);
        main.findViewById(R.id.rl_yhxy).performClick();
        assertPage(startNext(XYWebviewActivity.class), "用户协议", "欢迎使用电子木鱼");
        main.findViewById(R.id.rl_yszx).performClick();
        assertPage(startNext(XYWebviewActivity.class), "隐私政策", "不会出售给第三方");
    }

    /**
     * Checks the title bar and that the WebView was given HTML through loadDataWithBaseURL
     * containing the expected phrase.
     */
    private static void assertPage(XYWebviewActivity page, String title, String text) {
        assertEquals(title, ((TextView) page.findViewById(R.id.txt_title)).getText().toString());
        ShadowWebView web = shadowOf((android.webkit.WebView) page.findViewById(R.id.webview));
        assertTrue(web.getLastLoadDataWithBaseURL().data.contains(text));
    }
}
