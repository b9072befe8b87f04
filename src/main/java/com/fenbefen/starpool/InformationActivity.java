/*
 * Shows one centred text view holding the app name and, on the next line, the version name read
 * from the package manager.
 */
package com.fenbefen.starpool;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Shows the game's name and version.
 */
public class InformationActivity extends Activity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // The manifest's no-title full-screen theme sets the window.
        super.onCreate(savedInstanceState);

        String version;
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the app's own package is not found, the version is left blank instead of failing,
            // so the name is still shown.
            version = "";
        }
        final TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText(getString(R.string.app_name) + "\n" + getString(R.string.version, version));
        setContentView(text);
    }
}
