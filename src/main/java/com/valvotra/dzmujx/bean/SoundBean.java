/*
 * Holds one sound entry: the asset file name, a description and whether it is the chosen one.
 * Plain setters and getters with no checks, so the string fields stay null until set.
 */
package com.valvotra.dzmujx.bean;

public class SoundBean {
    private String soundname;
    private String des;
    private boolean choose;
    private boolean open;

    public String getSoundname() {
        return soundname;
    }

    public void setSoundname(String soundname) {
        this.soundname = soundname;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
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
