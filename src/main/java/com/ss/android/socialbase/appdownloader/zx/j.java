/*
 * Builds one fixed User-Agent-style string once, when the class loads, from Android Build fields.
 * Each optional part is added only when its source field is non-empty, so the string never holds
 * empty slots.
 */
package com.ss.android.socialbase.appdownloader.zx;

import android.os.Build;
import android.text.TextUtils;

public class j {
    // User-Agent string built from the device's release, model and build id
    public static final String j;
    static {
        StringBuilder buffer = new StringBuilder();
        boolean release = !TextUtils.isEmpty(Build.VERSION.RELEASE);
        boolean id = !TextUtils.isEmpty(Build.ID);
        // The model is used only on release builds, where the codename is REL; on other builds
        // only the build id can follow the semicolon.
        boolean model = ("REL".equals(Build.VERSION.CODENAME) && !TextUtils.isEmpty(Build.MODEL));
        buffer.append("AppDownloader");
        if (release) {
            buffer.append("/").append(Build.VERSION.RELEASE);
        }
        buffer.append(" (Linux; U; Android");
        if (release) {
            buffer.append(" ").append(Build.VERSION.RELEASE);
        }
        // With release 9, model M1 and id B2 the result is "AppDownloader/9 (Linux; U; Android 9;
        // M1 Build/B2)"; with neither model nor id, the semicolon is left out.
        if (model || id) {
            buffer.append(";");
            if (model) {
                buffer.append(" ").append(Build.MODEL);
            }
            if (id) {
                buffer.append(" Build/").append(Build.ID);
            }
        }
        buffer.append(")");
        j = buffer.toString();
    }
}
