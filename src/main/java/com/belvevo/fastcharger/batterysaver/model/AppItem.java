/*
 * Holds one installed app's label and icon, each read back through a getter, plus a checked flag
 * that only has a setter; all three start as null or false until set.
 */
package com.belvevo.fastcharger.batterysaver.model;

import android.graphics.drawable.Drawable;

/**
 * One installed app as listed while optimizing.
 */
public class AppItem {
    private String name;
    private Drawable icon;
    private boolean checked;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
