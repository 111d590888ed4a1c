/*
 * Stand-in for Google Play in-app billing: a paid purchase as the store hands it back, with its
 * order id, SKU, purchase token and the developer payload given when it was launched (see
 * IabHelper).
 */
package com.android.vending.billing;

public class Purchase {

    private final String mOrderId;
    private final String mSku;
    private final String mToken;
    private final String mDeveloperPayload;

    public Purchase(String orderId, String sku, String token, String developerPayload) {
        mOrderId = orderId;
        mSku = sku;
        mToken = token;
        mDeveloperPayload = developerPayload;
    }

    public String getOrderId() {
        return mOrderId;
    }

    public String getSku() {
        return mSku;
    }

    public String getToken() {
        return mToken;
    }

    public String getDeveloperPayload() {
        return mDeveloperPayload;
    }
}
