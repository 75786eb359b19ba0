// Stand-in for the Fabric SDK, which no registry here serves: crash reporting is a remote service
// and is not rebuilt. with() only hands the kits their context.
package io.fabric.sdk.android;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

public class Fabric {
    public static void with(Context context, Crashlytics... kits) {
    }
}
