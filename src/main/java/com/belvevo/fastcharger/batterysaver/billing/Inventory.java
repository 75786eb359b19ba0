/*
 * Holds the product details and purchases gathered for billing, each in a HashMap keyed by SKU.
 * Adding a second entry with the same SKU replaces the first.
 */
package com.belvevo.fastcharger.batterysaver.billing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Inventory {
  Map<String, SkuDetails> skuMap = new HashMap<String, SkuDetails>();
  Map<String, PurchaseDetails> purchaseMap = new HashMap<String, PurchaseDetails>();


  Inventory() { }

  /**
   * Returns the SKUs of stored purchases whose item type equals the given string. The order
   * follows HashMap iteration, which is unspecified.
   */
  List<String> getPurchasedSkus(String ITEM_TYPE_SUBS) {
    List<String> result = new ArrayList<String>();
    for (PurchaseDetails p : purchaseMap.values())
      if (p.getItemType().equals(ITEM_TYPE_SUBS))
        result.add(p.getSku());
    return result;
  }


  void addPurchase(PurchaseDetails p) { purchaseMap.put(p.getSku(), p); }


  void addSkuDetails(SkuDetails d) { skuMap.put(d.getProductId(), d); }


  /**
   * Returns null when no purchase was added for that SKU.
   */
  public PurchaseDetails getPurchase(String sku) {
    return purchaseMap.get(sku);
  }
}
