// Stand-in for Google Mobile Ads' ad request (see MobileAds): it carries nothing.
package com.google.android.gms.ads;

public class AdRequest {
    /** The error code reported for every request: the stand-in has no ad to fill it with. */
    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
