/*
 * Stores two boolean flags in the SharedPreferences file "fast-charger" (mode 0 is MODE_PRIVATE).
 * Each setter commits synchronously through one editor kept for the object's life, and both
 * getters report true until false is written.
 */
package com.belvevo.fastcharger.batterysaver.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences {
    Context context;
    SharedPreferences.Editor editor;
    SharedPreferences prefs;
    int mode = PRIVATE_MODE;
    private static final int PRIVATE_MODE = 0;

    public AppPreferences(Context context) {
        this.context = context;
        prefs = this.context.getSharedPreferences("fast-charger", mode);
        editor = prefs.edit();
    }

    public void setAccepted(boolean isAccepted){
        editor.putBoolean("IsAccept",isAccepted);
        editor.commit();
    }

    public boolean isAccepted(){
        return prefs.getBoolean("IsAccept", true);
    }

    public void setFirstTimeLaunch(boolean isFirstTimeLaunch) {
        editor.putBoolean("IsFirstTimeLaunch", isFirstTimeLaunch);
        editor.commit();
    }

    public boolean isFirstTimeLaunch() {
        return prefs.getBoolean("IsFirstTimeLaunch", true);
    }
}
