/*
 * Logs at info level, tagged with the class's full name, unless enabled is false.
 */
package com.belvevo.fastcharger.batterysaver.utils;

import android.util.Log;

public class DebugLog {
  public static boolean enabled = true;
  
  public static void log(Class<?> cls, String msg) {
    if (!enabled) return;
    Log.i(cls.getName(), msg);
  }
}
