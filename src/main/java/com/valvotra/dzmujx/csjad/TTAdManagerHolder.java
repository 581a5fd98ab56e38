/*
 * Initialises the ad SDK with the app's fixed id through one static call.
 */
package com.valvotra.dzmujx.csjad;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdSdk;

public class TTAdManagerHolder {
    public static final String APP_ID = "5000000";

    public static void init(Context context) {
        TTAdSdk.init(context, APP_ID);
    }
}
