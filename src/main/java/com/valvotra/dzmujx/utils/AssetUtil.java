/*
 * Reads the app's bundled assets: the skins folder's images decoded to bitmaps, and the sounds
 * folder's file names, both in sorted name order.
 */
package com.valvotra.dzmujx.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

public class AssetUtil {

    /**
     * 木鱼皮肤：assets/skins 下的图片，按文件名排序
     */
    public static ArrayList<Bitmap> getSkinBitmapsfromAssets(Context context) {
        ArrayList<Bitmap> bitmaps = new ArrayList<>();
        for (String name : list(context, "skins")) {
            // A file that can't be opened is only logged and skipped, so the result can be shorter
            // than the name list and the later positions shift.
            try (InputStream in = context.getAssets().open("skins/" + name)) {
                bitmaps.add(BitmapFactory.decodeStream(in));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bitmaps;
    }

    /**
     * 音效：assets/sounds 下的文件名，按文件名排序
     */
    public static ArrayList<String> getSoundListfromAssets(Context context) {
        return list(context, "sounds");
    }

    private static ArrayList<String> list(Context context, String dir) {
        ArrayList<String> names = new ArrayList<>();
        try {
            names.addAll(Arrays.asList(context.getAssets().list(dir)));
        } catch (IOException e) {
            e.printStackTrace();
        }
        // sort(null) uses natural String order, which compares characters, so 10.png comes before
        // 2.png; if listing fails the list stays empty.
        names.sort(null);
        return names;
    }
}
