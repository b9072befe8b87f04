package com.fenbefen.starpool.managers;

import android.content.Intent;

import com.android.vending.billing.BillingService;
import com.fenbefen.starpool.MainActivity;
import com.fenbefen.starpool.util.SkuDetails;

/**
 * Keeps the details and ownership of the remove-ads product. Both come only from the billing
 * service: they are asked for on creation and again after each purchase attempt.
 */
public class IabManager {

    private static final String SKU_REMOVE_ADS = "remove_ads";
    private static final int PURCHASE_REQUEST_CODE = 10001;

    private final BillingService mBillingService;
    private SkuDetails mAdsRemovedDetails;
    private boolean mIsAdsRemoved;

    public IabManager(MainActivity activity) {
        mBillingService = new BillingService(activity);
        queryAdsRemoved();
    }

    private void queryAdsRemoved() {
        mBillingService.queryProduct(SKU_REMOVE_ADS, new BillingService.ProductListener() {
            @Override
            public void onProduct(String price, boolean isOwned) {
                mAdsRemovedDetails = (price != null) ? new SkuDetails(price) : null;
                mIsAdsRemoved = isOwned;
            }
        });
    }

    /**
     * Null until the billing service has answered, or when it does not sell the product.
     */
    public SkuDetails getAdsRemovedDetails() {
        return mAdsRemovedDetails;
    }

    public boolean isAdsRemoved() {
        return mIsAdsRemoved;
    }

    public void purchaseRemoveAds() {
        mBillingService.purchase(SKU_REMOVE_ADS, new BillingService.PurchaseListener() {
            @Override
            public void onPurchaseResult(int resultCode) {
                handleActivityResult(PURCHASE_REQUEST_CODE, resultCode, null);
            }
        });
    }

    /**
     * Takes the answer to a purchase and returns false for any other request. The answer itself
     * grants nothing: ownership is asked from the billing service again.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != PURCHASE_REQUEST_CODE) {
            return false;
        }
        queryAdsRemoved();
        return true;
    }

    public void onDestroy() {
        mBillingService.release();
    }
}
