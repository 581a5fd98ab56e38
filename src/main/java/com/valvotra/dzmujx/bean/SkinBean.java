/*
 * Holds one skin entry for a selection list: its decoded image and whether it is the chosen one.
 * It has plain setters and getters and no logic.
 */
package com.valvotra.dzmujx.bean;

import android.graphics.Bitmap;

public class SkinBean {
    private Bitmap bitmap;
    private boolean choose;
    private boolean open;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public boolean isChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }
}
