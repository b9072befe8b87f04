package com.fenbefen.starpool.util;

/**
 * Store details of an in-app product, as shown to the player.
 */
public class SkuDetails {

    private final String mPrice;

    public SkuDetails(String price) {
        mPrice = price;
    }

    /**
     * The price as the store formats it, for example "$0.99".
     */
    public String getPrice() {
        return mPrice;
    }
}
