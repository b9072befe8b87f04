/*
 * Drives the app through Robolectric by tapping menu buttons on the game host, opening the
 * settings screen and passing its result back to the main activity. It then plays and leaves
 * games, checking the remove-ads entry, IabManager's ownership, the static interstitial shown
 * count and the rate dialog with its store link. The static sIsPaid flag on BillingService decides
 * whether a purchase ends with the product owned.
 */
package com.fenbefen.starpool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceManager;

import com.android.vending.billing.BillingService;
import com.fenbefen.starpool.views.GameMasterView;
import com.fenbefen.starpool.views.menus.MainMenuView;
import com.fenbefen.starpool.views.menus.PlayModeMenuView;
import com.google.android.gms.ads.Interstitial;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Ads, the remove-ads purchase and the rate prompt, driven through the menus and dialogs.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    // Menu buttons sit at y = -0.81; x is the left/middle/right margin of three buttons.
    private static final float LEFT = -0.63937503f;
    private static final float MIDDLE = -0.18f;
    private static final float RIGHT = 0.27937502f;
    private static final float ROW = -0.81f;

    private GameHost mHost;
    private Intent mSettingsIntent;

    @Before
    public void setUp() {
        // An earlier game was played, so a game loads an interstitial instead of the tutorial prompt.
        Context context = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(context.getString(R.string.firstGame), context.getString(R.string.firstGame))
                .commit();
    }

    @After
    public void tearDown() {
        // sIsPaid is static, so it is cleared after every test; otherwise the paid state set in
        // paidPurchaseRemovesTheAds could reach a later test.
        ReflectionHelpers.setStaticField(BillingService.class, "sIsPaid", false);
    }

    @Test
    public void unpaidPurchaseKeepsTheAds() throws Exception {
        mHost = GameHost.start();

        clickRemoveAds();
        // With sIsPaid false the purchase attempt completes, but the renewed ownership query still
        // finds the product not owned.
        assertFalse(mHost.activity.getIabManager().isAdsRemoved());
        Preference removeAds = removeAdsEntry(openSettings());
        // An unbought product keeps its entry clickable, with the price as its summary.
        assertEquals("$0.99", removeAds.getSummary());
        assertTrue(removeAds.isEnabled());

        // The shown count is static and can carry over from earlier tests, so it is compared
        // against the value taken just before.
        int shown = Interstitial.getShownCount();
        playAndLeave();
        assertEquals(shown + 1, Interstitial.getShownCount());
    }

    @Test
    public void paidPurchaseRemovesTheAds() throws Exception {
        mHost = GameHost.start();
        // The store takes the payment: the purchase's answer now finds the product owned.
        ReflectionHelpers.setStaticField(BillingService.class, "sIsPaid", true);

        clickRemoveAds();
        assertTrue(mHost.activity.getIabManager().isAdsRemoved());
        Preference removeAds = removeAdsEntry(openSettings());
        // Once owned, the entry shows the Purchased string instead of a price and can no longer be
        // clicked.
        assertEquals(mHost.activity.getString(R.string.Purchased), removeAds.getSummary());
        assertFalse(removeAds.isEnabled());

        int shown = Interstitial.getShownCount();
        playAndLeave();
        assertEquals(shown, Interstitial.getShownCount());
    }

    @Test
    public void fifthFinishedGameAsksForARatingInsteadOfAnAd() throws Exception {
        // Four finished games before this one.
        Context context = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putInt(context.getString(R.string.gamesCompleted), 5).commit();
        mHost = GameHost.start();
        startGame();

        int shown = Interstitial.getShownCount();
        // The game-over dialog is opened directly on the surface view, without playing a game to
        // its end.
        mHost.surfaceView.showGameOverDialog("Player 1 wins");
        mHost.idle();
        AlertDialog gameOver = ShadowAlertDialog.getLatestAlertDialog();
        // Its negative button returns to the main menu, where the rate dialog takes the
        // interstitial's place for this finished game.
        gameOver.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        mHost.idle();

        assertTrue(mHost.screen() instanceof MainMenuView);
        assertEquals(shown, Interstitial.getShownCount());
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        // The reference check makes sure the latest dialog is a new one, not the game-over dialog
        // still being the latest.
        assertTrue(rate != gameOver && rate.isShowing());
        assertEquals(context.getString(R.string.rate_message), shadowOf(rate).getMessage());
        rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        mHost.idle();
        // RateManager starts the market link first; the web page would be started only if that
        // threw ActivityNotFoundException.
        Intent store = shadowOf(mHost.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + context.getPackageName(), store.getDataString());
    }

    /** Options -> settings screen; returns it as started for a result by MainActivity. */
    private SettingsActivity openSettings() {
        mHost.tap(RIGHT, ROW);
        // MainActivity starts settings for a result, so the request is read from the shadow's
        // started-for-result record.
        Intent intent = shadowOf(mHost.activity).getNextStartedActivityForResult().intent;
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        // Kept so clickRemoveAds can hand the result back under the same request.
        mSettingsIntent = intent;
        // The shadow only records the start, so the activity is built and set up by hand from that
        // intent.
        return Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
    }

    private static Preference removeAdsEntry(SettingsActivity settings) {
        return settings.findPreference(settings.getString(R.string.removeAdsPreference));
    }

    /** Options -> Remove ads; the result goes back to MainActivity as the framework would. */
    private void clickRemoveAds() {
        SettingsActivity settings = openSettings();
        removeAdsEntry(settings).performClick(settings.getPreferenceScreen());
        // Clicking the entry must finish the settings screen with RESULT_OK for MainActivity to
        // act on it.
        assertTrue(settings.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        // The result is delivered by hand with the original intent, so that it matches the request
        // the activity made.
        shadowOf(mHost.activity).receiveResult(mSettingsIntent, Activity.RESULT_OK,
                shadowOf(settings).getResultIntent());
        mHost.idle();
    }

    /** Eight Ball -> 1 vs 1, and waits until the game is on. */
    private void startGame() throws InterruptedException {
        mHost.tap(LEFT, ROW);
        assertTrue(mHost.screen() instanceof PlayModeMenuView);
        mHost.tap(MIDDLE, ROW);
        assertNotNull(mHost.waitFor(GameMasterView.class));
        mHost.idle();
    }

    /** Plays a game and leaves it: Back -> pause dialog -> Leave. */
    private void playAndLeave() throws InterruptedException {
        startGame();
        mHost.activity.onBackPressed();
        mHost.idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        mHost.idle();
        // Reaching the main menu confirms the game was left, so callers compare the interstitial
        // count only after this.
        assertTrue(mHost.screen() instanceof MainMenuView);
    }
}
