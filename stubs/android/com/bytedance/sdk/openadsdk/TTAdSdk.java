/*
 * Stand-in for the ad SDK, which no registry serves: a plain ad service that never has an ad to
 * show, so each load answers with its error callback.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
    private static boolean initSuccess;

    public static void init(Context context, String appId) {
        initSuccess = appId != null;
    }

    public static boolean isInitSuccess() {
        return initSuccess;
    }
}
