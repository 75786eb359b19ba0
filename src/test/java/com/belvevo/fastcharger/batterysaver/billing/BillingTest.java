/*
 * Checks the billing data classes without any billing service: IabResult's message and success
 * flag built from a code and a text, BillingHelper's lookup including out-of-range codes,
 * SkuDetails and PurchaseDetails reading productId from JSON, and Inventory keeping one purchase
 * per SKU and listing SKUs by item type.
 */
package com.belvevo.fastcharger.batterysaver.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {

    @Test
    public void resultsCarryTheResponseText() {
        IabResult ok = new IabResult(0, null);
        // With a null text the message is just the code's description.
        assertEquals(BillingHelper.getResponseDesc(0), ok.getMessage());
        assertTrue(ok.isSuccess());

        IabResult owned = new IabResult(7, "Purchase failed");
        // A real text gets the description appended in parentheses, and code 7 counts as a
        // failure.
        assertEquals("Purchase failed (response: " + BillingHelper.getResponseDesc(7) + ")", owned.getMessage());
        assertTrue(owned.isFailure());
        // Whitespace-only text counts as no text, so the message is the bare description; 7 and 8
        // must map to different texts.
        assertEquals(BillingHelper.getResponseDesc(8), new IabResult(8, "  ").getMessage());
        assertFalse(BillingHelper.getResponseDesc(8).equals(BillingHelper.getResponseDesc(7)));
        assertEquals("Unknown", BillingHelper.getResponseDesc(9));
        assertEquals("Unknown", BillingHelper.getResponseDesc(-1));
    }

    @Test
    public void skuDetailsAndPurchasesReadTheirJson() throws JSONException {
        assertEquals("pro", new SkuDetails("inapp", "{\"productId\":\"pro\",\"price\":\"1\"}").getProductId());
        // A missing productId reads as an empty string; a JSON array instead of an object throws
        // JSONException.
        assertEquals("", new SkuDetails("inapp", "{}").getProductId());
        try {
            new SkuDetails("inapp", "[\"pro\"]");
            throw new AssertionError("not a JSON object");
        } catch (JSONException expected) {
        }

        Inventory inventory = new Inventory();
        assertNull(inventory.getPurchase("pro"));
        PurchaseDetails first = new PurchaseDetails("inapp", "{\"productId\":\"pro\",\"orderId\":\"1\"}");
        PurchaseDetails later = new PurchaseDetails("inapp", "{\"productId\":\"pro\",\"orderId\":\"2\"}");
        inventory.addPurchase(first);
        inventory.addPurchase(later);
        // A second purchase with the same SKU replaces the first, so the later one comes back.
        assertEquals(later, inventory.getPurchase("pro"));
        inventory.addPurchase(new PurchaseDetails("subs", "{\"productId\":\"monthly\"}"));
        // Listing filters by item type, so the subs purchase appears only under subs.
        assertEquals(Arrays.asList("monthly"), inventory.getPurchasedSkus("subs"));
        assertEquals(Arrays.asList("pro"), inventory.getPurchasedSkus("inapp"));
    }
}
