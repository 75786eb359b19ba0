/*
 * Parses one product's JSON, keeping the raw text and its productId. The constructor throws
 * JSONException on malformed JSON, and a missing productId becomes an empty string because
 * optString returns empty for absent keys.
 */
package com.belvevo.fastcharger.batterysaver.billing;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
  String productId;
  String itemJson;

  public SkuDetails(String ITEM_TYPE_INAPP, String json) throws JSONException {
    itemJson = json;
    JSONObject o = new JSONObject(itemJson);
    productId = o.optString("productId");
    o.optString("type");
    o.optString("price");
    o.optString("title");
    o.optString("description");
  }


  public String getProductId() { return productId; }


  @Override
  public String toString() {
    return "SkuDetails:" + itemJson;
  }
}
