/*
 * Shows the preference screen for sensitivity, difficulty, language, an information page and an
 * optional remove-ads item. Whether remove-ads appears depends on the extras from the starting
 * activity: no extras removes it, a null price shows it as purchased and disabled, and a price
 * makes a click return RESULT_OK. It listens for preference changes only between resume and pause,
 * keeping list summaries current. A language change restarts the screen.
 */
package com.fenbefen.starpool;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.view.Window;
import android.view.WindowManager;

import com.fenbefen.starpool.managers.SettingsManager;

public class SettingsActivity extends PreferenceActivity implements OnSharedPreferenceChangeListener {
    public static final String REMOVE_ADS_PRICE_KEY = "removeAdsPrice";

    /**
     * Shows the human-readable label of the selected entry rather than the stored value.
     */
    private static void setSummary(final ListPreference preference) {
        preference.setSummary(preference.getEntry());
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);

        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The locale is set before the preferences are inflated so their titles load in the chosen
        // language.
        SettingsManager.setLocale(this);

        addPreferencesFromResource(R.xml.menu_settings);

        // Show information screen if requested
        final Preference informationPreference = findPreference(getResources().getString(R.string.infoPreference));
        informationPreference.setOnPreferenceClickListener(new OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(final Preference preference) {
                final Intent intent = new Intent(SettingsActivity.this, InformationActivity.class);
                startActivity(intent);
                return true;
            }
        });

        // Set remove ads option if available
        final Preference removeAdsPreference = findPreference(getResources().getString(R.string.removeAdsPreference));
        // Extras are present only when product details were available to the starting activity.
        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String summary = extras.getString(REMOVE_ADS_PRICE_KEY);
            if (summary != null) {
                removeAdsPreference.setOnPreferenceClickListener(new OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(final Preference preference) {
                        // Closing with RESULT_OK is the signal the starting activity uses to start
                        // the purchase.
                        setResult(RESULT_OK, new Intent());
                        finish();
                        return true;
                    }
                });
            } else {
                summary = getString(R.string.Purchased);
                removeAdsPreference.setEnabled(false);
            }
            removeAdsPreference.setTitle(getString(R.string.Remove_Ads));
            removeAdsPreference.setSummary(summary);
        } else {
            // Remove remove ads from the system category
            final PreferenceCategory systemCategory =
                    (PreferenceCategory) findPreference(getString(R.string.systemCategory));
            // Without product details the option cannot be bought, so it is removed from the
            // screen.
            systemCategory.removePreference(removeAdsPreference);

        }
    }

    @Override
    public void onSharedPreferenceChanged(final SharedPreferences sharedPreferences, final String key) {
        // The activity is restarted with its own intent so every string reloads in the new
        // language, and no summary is updated here.
        if (key.equals(getResources().getString(R.string.languageList))) {
            final Intent intent = getIntent();
            startActivity(intent);
            finish();
            return;
        }
        final Preference preference = findPreference(key);

        if (preference instanceof ListPreference) {
            setSummary((ListPreference) preference);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The listener is registered here and removed in onPause, so changes are handled only
        // while the screen is in front.
        sharedPreferences.registerOnSharedPreferenceChangeListener(this);

        // Summaries are filled in on each resume because the listener fires only on later changes.
        setSummary((ListPreference) findPreference(getResources().getString(R.string.sensitivityList)));
        setSummary((ListPreference) findPreference(getResources().getString(R.string.difficultyList)));
        setSummary((ListPreference) findPreference(getResources().getString(R.string.languageList)));
    }

    @Override
    protected void onPause() {
        super.onPause();

        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        sharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
    }
}
