package com.belvevo.fastcharger.batterysaver.billing;

/**
 * Texts for the billing service's response codes.
 */
public class BillingHelper {
    private static final String[] RESPONSE_DESCS = {
            "OK",
            "User canceled",
            "Service unavailable",
            "Billing unavailable",
            "Item unavailable",
            "Developer error",
            "Error",
            "Item already owned",
            "Item not owned"
    };

    /** Codes 0 to 8 have their own text; any other code is "Unknown". */
    public static String getResponseDesc(int code) {
        if (code < 0 || code >= RESPONSE_DESCS.length) {
            return "Unknown";
        }
        return RESPONSE_DESCS[code];
    }
}
