/*
 * Gives the screen width in pixels and converts dp to px.
 */
package com.valvotra.dzmujx.utils;

import android.content.Context;

public class Utils {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to nearest: 10 dp at density 2.75 is 27.5, which gives
        // 28 px.
        return (int) (dpValue * scale + 0.5f);
    }
}
