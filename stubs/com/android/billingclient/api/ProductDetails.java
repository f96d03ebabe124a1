// Stand-in for Google Play Billing's product details (see BillingClient).
package com.android.billingclient.api;

public class ProductDetails {
    final String productId;

    ProductDetails(String productId) {
        this.productId = productId;
    }
}
