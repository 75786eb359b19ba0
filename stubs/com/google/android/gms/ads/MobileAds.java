// Stand-in for Google Mobile Ads, which no registry here serves: the ad service is not rebuilt and
// no ad is ever filled.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String appId) {
    }
}
