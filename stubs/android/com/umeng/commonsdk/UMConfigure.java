/*
 * Stand-in for the Umeng analytics SDK, which no registry serves: plain, it records nothing and
 * nothing leaves the machine.
 */
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    private static boolean initialized;

    public static void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {
        initialized = appkey != null;
    }

    public static boolean isInit() {
        return initialized;
    }
}
