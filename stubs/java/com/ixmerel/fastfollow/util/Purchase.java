/* Stand-in for an in-app billing purchase (see IabHelper): its sku and token. */
package com.ixmerel.fastfollow.util;

public class Purchase {
    private final String mSku;
    private final String mToken;

    /**
     * Takes sku and token directly; the sample parses them from purchase JSON.
     */
    Purchase(String sku, String token) {
        mSku = sku;
        mToken = token;
    }

    public String getSku() {
        return mSku;
    }

    public String getToken() {
        return mToken;
    }
}
