// Stand-in for the store's in-app billing service, which is not rebuilt. It knows the price of the
// one product it sells, answers it as not owned and every purchase as cancelled, so nothing is ever
// bought. Nothing here sets sIsPaid: only test code may make the product owned.
package com.android.vending.billing;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import java.util.Collections;
import java.util.Map;

public class BillingService {
    public interface ProductListener {
        /** price is null for a product the store does not sell. */
        void onProduct(String price, boolean isOwned);
    }

    public interface PurchaseListener {
        void onPurchaseResult(int resultCode);
    }

    private static final Map<String, String> PRICES = Collections.singletonMap("remove_ads", "$0.99");
    private static boolean sIsPaid;

    private final Handler mHandler;

    public BillingService(Context context) {
        mHandler = new Handler(context.getMainLooper());
    }

    /** Answers later, on the main thread. */
    public void queryProduct(final String productId, final ProductListener listener) {
        mHandler.post(() -> {
            String price = PRICES.get(productId);
            listener.onProduct(price, price != null && sIsPaid);
        });
    }

    /** Answers later, on the main thread, that the purchase was cancelled. */
    public void purchase(String productId, final PurchaseListener listener) {
        mHandler.post(() -> listener.onPurchaseResult(Activity.RESULT_CANCELED));
    }

    /** Drops the answers not yet given. */
    public void release() {
        mHandler.removeCallbacksAndMessages(null);
    }
}
