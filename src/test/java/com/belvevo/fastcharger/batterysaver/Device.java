package com.belvevo.fastcharger.batterysaver;

import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.Process;

import org.robolectric.RuntimeEnvironment;

/**
 * Device state that Robolectric stands in for: the battery broadcast, installed apps and the
 * write-settings grant.
 */
public class Device {
    public static final String OTHER_APP = "com.example.other";

    /**
     * Robolectric hands a sticky broadcast to a receiver inside registerReceiver, where a device
     * posts it to the main thread, so a screen gets the battery only once it is up.
     */
    public static void battery(int level, int status, int plugged) {
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, status)
                .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 315)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 4200)
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Installs OTHER_APP as a user app labelled "Other". */
    public static void installOtherApp() {
        PackageInfo other = new PackageInfo();
        other.packageName = OTHER_APP;
        other.applicationInfo = new ApplicationInfo();
        other.applicationInfo.packageName = OTHER_APP;
        other.applicationInfo.nonLocalizedLabel = "Other";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(other);
    }

    public static void setCanWrite(boolean allowed) {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(),
                allowed ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }
}
