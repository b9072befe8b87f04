/*
 * Hosts the game as a full-screen activity whose only content is the surface view, and creates the
 * settings, ads, in-app billing and play services managers once in onCreate. Other code reaches
 * those objects through the getters. Lifecycle calls, back and menu keys are forwarded to the
 * surface view and managers before the platform default runs. The settings screen is started for a
 * result, and a positive result starts the remove-ads purchase.
 */
package com.fenbefen.starpool;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.fenbefen.starpool.managers.AdsManager;
import com.fenbefen.starpool.managers.IabManager;
import com.fenbefen.starpool.managers.PlayServicesManager;
import com.fenbefen.starpool.managers.SettingsManager;
import com.fenbefen.starpool.util.SkuDetails;

public class MainActivity extends Activity {

    private static final int SETTINGS_REQUEST_CODE = 10003;

    private SurfaceView mSurfaceView;
    private AdsManager mAdsManager;
    private IabManager mIabManager;
    private SettingsManager mSettingsManager;
    private PlayServicesManager mPlayServicesManager;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this comes ahead of
        // setContentView below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);

        // Set window to full screen
        final Window window = getWindow();
        window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Keeps the display from dimming while the game is on screen.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Set volume keys to control game music
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // Create the settings manager
        mSettingsManager = new SettingsManager(this);

        // Create the new surface view
        mSurfaceView = new SurfaceView(this);

        // Create the ads manager
        mAdsManager = new AdsManager(this, getString(R.string.interstitial_ad_unit_id));

        // Create the iab manager
        mIabManager = new IabManager(this);

        // Create the play services manager
        mPlayServicesManager = new PlayServicesManager(this);

        // All managers exist before the view becomes visible, so the getters return non-null
        // values from here on.
        setContentView(mSurfaceView);
    }

    public SettingsManager getSettingsManager() {
        return mSettingsManager;
    }

    public SurfaceView getSurfaceView() {
        return mSurfaceView;
    }

    public AdsManager getAdsManager() {
        return mAdsManager;
    }

    public IabManager getIabManager() {
        return mIabManager;
    }

    public PlayServicesManager getPlayServicesManager() {
        return mPlayServicesManager;
    }

    /**
     * The price extra goes to the settings screen only when the product details are known. A null
     * price means the ads are already removed, and no extras at all makes the settings screen drop
     * the remove-ads option.
     */
    public void showSettingsMenu() {
        final Intent intent = new Intent(this, SettingsActivity.class);
        final SkuDetails details = mIabManager.getAdsRemovedDetails();
        if (details != null) {
            final Bundle extras = new Bundle();
            extras.putString(SettingsActivity.REMOVE_ADS_PRICE_KEY, mIabManager.isAdsRemoved() ? null : details.getPrice());
            intent.putExtras(extras);
        }
        startActivityForResult(intent, SETTINGS_REQUEST_CODE);
    }

    /**
     * Only a RESULT_OK from the settings screen starts the purchase. Any other request code is
     * offered first to billing, then to play services, and reaches the default handler only if
     * neither claims it.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (requestCode == SETTINGS_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                mIabManager.purchaseRemoveAds();
            }
        } else {
            if (!mIabManager.handleActivityResult(requestCode, resultCode, data)) {
                if (!mPlayServicesManager.onActivityResult(requestCode, resultCode, data)) {
                    super.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    @Override
    protected void onPause() {
        // The surface view is paused before the activity itself pauses, so rendering stops first.
        mSurfaceView.onPause();
        super.onPause();
    }

    @Override
    protected void onStart() {
        mPlayServicesManager.onStart();
        super.onStart();
    }

    @Override
    protected void onStop() {
        mPlayServicesManager.onStop();
        super.onStop();
    }

    @Override
    protected void onResume() {
        // The locale is reapplied on every resume, so a language chosen in the settings screen
        // takes effect on return.
        SettingsManager.setLocale(this);
        mSurfaceView.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        mSurfaceView.onDestroy();
        mIabManager.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Check if there was something handling the back button
        if (!mSurfaceView.onBackPressed()) {
            super.onBackPressed();
        }
    }

    /**
     * A menu press the surface view consumes returns true. Otherwise control falls through into
     * default, and the platform decides the result.
     */
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        boolean result = true;

        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                if (mSurfaceView.onMenuPressed()) {
                    break;
                }
            default:
                result = super.onKeyDown(keyCode, event);
        }

        return result;
    }
}
