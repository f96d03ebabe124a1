/*
 * Runs Google Play in-app purchases for the Lua side. Every public method is reached by name
 * through the router's reflective routes. easilyBluff must run first to build and connect the
 * billing client, and modifyChoke does nothing until that client is ready. A purchase request
 * first consumes an already-owned copy, then replays a cached record, and only then launches the
 * billing flow. New purchases are cached under their product id and then consumed. A successful
 * consume reports code 41, and a failed flow reports 42. The cached record stays until
 * worthyHairpin clears it.
 */
package dcxl.eeiag.krts.model;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.common.collect.ImmutableList;

import dcxl.eeiag.krts.SubsequentlySanctimonious;

import java.util.List;
import java.util.Objects;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONObject;

public class TrophyLinkedModel {

    private BillingClient billingClient;
    private Activity activity;

    /**
     * Shared by the purchase and consume callbacks. Each modifyChoke overwrites it, so callbacks
     * always attach the most recent request's payload.
     */
    private String lastPayload = "";

    /**
     * Private, so the router creates it by reflection with the current activity.
     */
    private TrophyLinkedModel(Activity activity) {
        this.activity = activity;
    }

    public void modifyChoke(final String payload) {
        lastPayload = payload;
        // The product id is the payload's first "|" field. For example, "gem_pack|3" gives
        // "gem_pack".
        String productId = payload.split("\\|")[0];

        // Before the connection is ready, the request is dropped with no reply to Lua.
        if (billingClient == null || !billingClient.isReady()) return;

        billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                (billingResult, purchases) -> {
                    // The order matters. An owned copy is consumed first, so it is not bought
                    // twice. A cached record comes next. Only then is a new billing flow opened.
                    if (handlePurchasedSku(productId, billingResult, purchases)) return;
                    if (tryCachedPurchase(productId)) return;

                    QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
                            .setProductList(
                                    ImmutableList.of(
                                            QueryProductDetailsParams.Product.newBuilder()
                                                    .setProductId(productId)
                                                    .setProductType(BillingClient.ProductType.INAPP)
                                                    .build()))
                            .build();

                    ProductDetailsResponseListener listener = (detailsResult, productDetails) -> {
                        // An unknown product id yields no details, and Lua gets no reply.
                        if (productDetails == null || productDetails.isEmpty()) {
                            return;
                        }
                        ImmutableList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList =
                                ImmutableList.of(
                                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                                .setProductDetails(productDetails.get(0))
                                                .build()
                                );
                        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                .setProductDetailsParamsList(productDetailsParamsList)
                                .build();
                        billingClient.launchBillingFlow(activity, billingFlowParams);
                    };

                    billingClient.queryProductDetailsAsync(queryProductDetailsParams, listener);
                });
    }

    private boolean tryCachedPurchase(String productId) {
        // The cache is keyed by product id, and the "" default means no record.
        String cached = Cocos2dxHelper.getStringForKey(productId, "");
        if (Objects.equals(cached, "") || cached == null) {
            return false;
        }

        // Replays the stored "payload|purchaseJson" string as a success (41) without contacting
        // billing.
        SubsequentlySanctimonious.sendToLua(41, cached, 0);
        return true;
    }

    private boolean handlePurchasedSku(String productId, BillingResult billingResult, List<Purchase> purchases) {
        // A failed or empty owned-purchases query returns false, so modifyChoke falls through to
        // the cache and the purchase flow.
        if (billingResult == null || billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            return false;
        }
        if (purchases == null || purchases.isEmpty()) {
            return false;
        }

        for (Purchase p : purchases) {
            // Only fully PURCHASED items for this product count. Pending ones are skipped, and
            // only the first match is consumed.
            if (p.getPurchaseState() == Purchase.PurchaseState.PURCHASED && p.getSkus().contains(productId)) {
                consumePurchase(p);
                return true;
            }
        }
        return false;
    }

    public void easilyBluff(String payload) {
        billingClient = BillingClient.newBuilder(activity)
                .setListener((billingResult, purchases) -> {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                        for (Purchase purchase : purchases) {
                            try {
                                String originalJson = purchase.getOriginalJson();
                                JSONObject jsonObject = new JSONObject(originalJson);
                                // The product id is read from the purchase's JSON, so the cache
                                // key matches the one modifyChoke and tryCachedPurchase use.
                                String productId = jsonObject.getString("productId");
                                Cocos2dxHelper.setStringForKey(productId, lastPayload + "|" + purchase.getOriginalJson());
                                consumePurchase(purchase);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                        // Cancellation and every other failure both report 42 with an empty value.
                        SubsequentlySanctimonious.sendToLua(42, "", 0);
                    } else {
                        SubsequentlySanctimonious.sendToLua(42, "", 0);
                    }
                })
                .enablePendingPurchases()
                .build();

        // The connection is only requested here. The client becomes ready asynchronously, and
        // modifyChoke checks isReady() before using it.
        connectBilling();
    }

    // Clears the cached purchase stored under the given product id
    public void worthyHairpin(final String productId) {
        Cocos2dxHelper.setStringForKey(productId, "");
    }

    private void connectBilling() {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Reconnects immediately on every disconnect, with no delay or retry limit.
                connectBilling();
            }
        });
    }

    /**
     * Consuming lets the same one-time product be bought again.
     */
    private void consumePurchase(final Purchase purchase) {
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();

        ConsumeResponseListener listener = (billingResult, purchaseToken) -> {
            // Only a successful consume notifies Lua. The 41 value matches the cached format
            // "lastPayload|purchaseJson".
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                SubsequentlySanctimonious.sendToLua(41, lastPayload + "|" + purchase.getOriginalJson(), 0);
            }
        };

        billingClient.consumeAsync(consumeParams, listener);
    }
}
