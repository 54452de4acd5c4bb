/* Stand-in for the in-app billing inventory (see IabHelper): it holds no purchase. */
package com.ixmerel.fastfollow.util;

public class Inventory {
    /**
     * Ignores the sku; the sample looks it up among queried purchases.
     */
    public boolean hasPurchase(String sku) {
        return false;
    }
}
