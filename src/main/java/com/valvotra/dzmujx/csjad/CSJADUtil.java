/*
 * Wraps the ad SDK's loader for one activity. Each show or add method starts a load and turns the
 * SDK's callbacks into calls on the caller's listener interfaces. A splash ad is handed back on
 * load for the caller to place. A half-screen video shows itself once it is cached. A native
 * express ad is rendered straight into a given container. The activity passed in serves the
 * loader, the display density and the video's host, so one instance belongs to one activity.
 */
package com.valvotra.dzmujx.csjad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;

import java.util.List;

/**
 * Loads the splash, the half-screen (插屏) video and the native express ads and passes their
 * outcomes on to the screens.
 */
public class CSJADUtil {
    /**
     * Ad slot ids sent with each load, one for each ad kind.
     */
    private static final String SPLASH_CODE_ID = "887000001";
    private static final String CHAPING_CODE_ID = "947000001";
    private static final String NATIVE_CODE_ID = "946000001";

    private Activity activity;
    private TTAdNative adNative;

    public CSJADUtil(Activity activity) {
        this.activity = activity;
        adNative = new TTAdNative(activity);
    }

    public void showSplashAd(final OnSplashADListener listener) {
        // On a load error only onNoSplashAD fires, so the caller has to move on by itself.
        adNative.loadSplashAd(SPLASH_CODE_ID, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                listener.onNoSplashAD();
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                // The interaction listener is attached before onSplashADLoad hands the ad out, so
                // clicks, show, skip and timeout reach the caller from the first display on.
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        listener.onSplashADClicked(view, type);
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        listener.onSplashADShow(view, type);
                    }

                    @Override
                    public void onAdSkip() {
                        listener.onSplashADSkip();
                    }

                    @Override
                    public void onAdTimeOver() {
                        listener.onSplashADTimeFinish();
                    }
                });
                listener.onSplashADLoad(ad);
            }
        });
    }

    /**
     * onChapingFullScreenVideoAdLoad fires when the ad data arrives, and the two cached callbacks
     * fire when the video file is ready.
     */
    public void showHalfChapingAd(final OnChapingADListener listener) {
        adNative.loadFullScreenVideoAd(CHAPING_CODE_ID, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                listener.onChapingAdError();
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        listener.onChapingAdShow();
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        listener.onChapingAdClick();
                    }

                    @Override
                    public void onAdClose() {
                        listener.onChapingAdClose();
                    }

                    @Override
                    public void onVideoComplete() {
                        listener.onChapingVideoComplete();
                    }

                    @Override
                    public void onSkippedVideo() {
                        listener.onChapingSkippedVideo();
                    }
                });
                listener.onChapingFullScreenVideoAdLoad(ad);
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
                listener.onChapingFullScreenVideoCached();
                // Both cached callbacks run, the no-argument one first, and then the video is
                // shown over this class's activity without waiting for the caller.
                listener.onChapingFullScreenVideoCached(ad);
                ad.showFullScreenVideoAd(activity);
            }
        });
    }

    /**
     * width and height are in px unless inDp; a height of 0 lets the ad choose its own.
     */
    public void addNativeExpressAd(final ViewGroup container, float width, float height, boolean inDp) {
        // A density of 1 leaves dp values as they are, and px values are divided by the density to
        // give dp for the SDK: 1080 px at density 3 becomes 360 dp.
        float density = inDp ? 1 : activity.getResources().getDisplayMetrics().density;
        adNative.loadNativeExpressAd(NATIVE_CODE_ID, width / density, height / density, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                // A failed load empties the container, so any earlier ad disappears.
                container.removeAllViews();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // An empty list leaves the container as it was.
                if (ads.isEmpty()) {
                    return;
                }
                // Only the first ad is used, and the container's old views are replaced before the
                // new one renders.
                TTNativeExpressAd ad = ads.get(0);
                container.removeAllViews();
                container.addView(ad.getExpressAdView());
                ad.render();
            }
        });
    }

    /**
     * A splash load ends in onSplashADLoad or onNoSplashAD, and the interaction calls follow as
     * the ad plays.
     */
    public interface OnSplashADListener {
        void onSplashADLoad(TTSplashAd ad);

        void onNoSplashAD();

        void onSplashADClicked(View view, int type);

        void onSplashADShow(View view, int type);

        void onSplashADSkip();

        void onSplashADTimeFinish();
    }

    /**
     * Outcomes of the half-screen video; both cached methods are called for the same event.
     */
    public interface OnChapingADListener {
        void onChapingVideoComplete();

        void onChapingFullScreenVideoCached();

        void onChapingSkippedVideo();

        void onChapingAdError();

        void onChapingAdClose();

        void onChapingAdShow();

        void onChapingAdClick();

        void onChapingFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onChapingFullScreenVideoCached(TTFullScreenVideoAd mttFullVideoAd);
    }
}
