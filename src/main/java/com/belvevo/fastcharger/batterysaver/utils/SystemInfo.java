/*
 * Static helpers for app state and device memory: a purchase flag stored in the default
 * SharedPreferences, a number-string helper, and available and total RAM in bytes.
 */
package com.belvevo.fastcharger.batterysaver.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.BufferedReader;
import java.io.FileReader;

public class SystemInfo {

    /**
     * Process-wide flags that start false whenever the process starts.
     */
    public static boolean optimizedRecently = false;
    public static boolean cooledRecently = false;

    public static String getPurchaseStatus(Context ctx) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        // Returns "free" until markPurchased has stored "purchased" under the same key.
        String value = prefs.getString("status", "free");
        return value;
    }

    public static void markPurchased(Context ctx) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("status", "purchased");
        editor.commit();
    }

    /**
     * Adds ".0" only when neither a dot nor a comma is present: "42" becomes "42.0", and "4,2" is
     * left as is.
     */
    public static String ensureDecimal(String s) {
        if (s.contains("."))
            return s;
        if (s.contains(","))
            return s;
        else
            return (s + ".0");
    }

    public static long getAvailableMemory(Context ctx) {
        ActivityManager actManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        actManager.getMemoryInfo(memInfo);
        return memInfo.availMem;
    }

    public static long getTotalMemory(Context ctx) {
        long totalMem = 0;
        try {
            FileReader fstream = new FileReader("/proc/meminfo");
            BufferedReader in = new BufferedReader(fstream, 8192);
            // Only the first line is read, which is the MemTotal entry, such as "MemTotal: 3874560
            // kB", so toks[1] is the number.
            String load = in.readLine();

            // Split
            String[] toks = load.split("\\s+");

            for (String s : toks)
                DebugLog.log(SystemInfo.class, s + "\t");

            totalMem = Integer.valueOf(toks[1]).intValue();

            in.close();
        } catch (Exception ex) {
            // Any failure leaves totalMem at 0, so the method returns 0.
            ex.printStackTrace();
        }
        // meminfo reports kB; convert to bytes
        return (totalMem * 1024L);
    }
}
