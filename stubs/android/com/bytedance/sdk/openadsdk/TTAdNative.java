/*
 * Stand-in for the ad SDK, which no registry serves: a plain ad service that never has an ad to
 * show, so each load answers with its error callback.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import java.util.List;

public class TTAdNative {
    public static final int NO_AD = 20001;

    public TTAdNative(Context context) {
    }

    public void loadSplashAd(String codeId, SplashAdListener listener) {
        listener.onError(NO_AD, "no ad to show");
    }

    public void loadFullScreenVideoAd(String codeId, FullScreenVideoAdListener listener) {
        listener.onError(NO_AD, "no ad to show");
    }

    public void loadNativeExpressAd(String codeId, float widthDp, float heightDp, NativeExpressAdListener listener) {
        listener.onError(NO_AD, "no ad to show");
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached(TTFullScreenVideoAd ad);
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }
}
