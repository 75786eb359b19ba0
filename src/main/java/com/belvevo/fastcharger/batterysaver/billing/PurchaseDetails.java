package com.belvevo.fastcharger.batterysaver.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase of an item type ("inapp" or "subs"), read from the purchase's JSON; its SKU is the
 * productId.
 */
public class PurchaseDetails {
  String itemType;
  String sku;

  /**
   * Throws JSONException when the text is not a JSON object; a missing productId becomes an empty
   * string.
   */
  public PurchaseDetails(String itemType, String json) throws JSONException {
    this.itemType = itemType;
    sku = new JSONObject(json).optString("productId");
  }

  public String getItemType() { return itemType; }

  public String getSku() { return sku; }
}
