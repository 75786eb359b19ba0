// Stand-in for Crashlytics, which no registry here serves: nothing is sent anywhere; logged
// exceptions go to the device log.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {
    public static void logException(Throwable throwable) {
        Log.i("Crashlytics", "logException: " + throwable.getMessage());
    }
}
