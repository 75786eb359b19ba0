package com.belvevo.fastcharger.batterysaver.constants;

/**
 * Names in the app's shared preferences.
 */
public class PrefKeys {
    public static final String PREFS_NAME = "battery_saver";
    /** The last CPU temperature text shown on the battery saver screen, such as "43.2°C". */
    public static final String KEY_TEMPERATURE = "cpu_temperature";
}
