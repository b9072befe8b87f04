package com.fenbefen.starpool.managers;

import android.app.Activity;

import com.google.android.gms.ads.Interstitial;

/**
 * Loads an interstitial ad while a game is played and shows it when the player leaves the game.
 */
public class AdsManager {

    private final Interstitial mInterstitial;

    public AdsManager(Activity activity, String adUnitId) {
        mInterstitial = new Interstitial(activity, adUnitId);
    }

    public void loadInterstitial() {
        mInterstitial.load();
    }

    /**
     * Does nothing unless an interstitial has loaded since the last one was shown.
     */
    public void showInterstitial() {
        if (mInterstitial.isLoaded()) {
            mInterstitial.show();
        }
    }
}
