/*
 * Asks the launcher to pin a shortcut that has a fixed app icon and opens the given intent.
 */
package com.valvotra.dzmujx.utils;

import android.content.Context;
import android.content.Intent;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.valvotra.dzmujx.R;

public class ShortcutUtils {
    /**
     * 请求桌面固定一个快捷方式
     */
    public static void installShortCut(Context context, String id, String label, Intent intent) {
        // Shortcut intents need an action, so ACTION_VIEW is set on the caller's own intent
        // object, replacing any action it had.
        intent.setAction(Intent.ACTION_VIEW);
        ShortcutInfoCompat info = new ShortcutInfoCompat.Builder(context, id)
                .setShortLabel(label)
                .setIcon(IconCompat.createWithResource(context, R.mipmap.home_checked))
                .setIntent(intent)
                .build();
        // No callback is passed, so nothing reports whether the user accepted the pin.
        ShortcutManagerCompat.requestPinShortcut(context, info, null);
    }
}
