// Stand-in for the ad network's interstitial ads, which are not rebuilt. Loading an ad for a unit
// completes at once; showing it opens a plain full-screen dialog naming the unit and counts the show.
package com.google.android.gms.ads;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

public class Interstitial {
    private static int sShownCount;

    private final Context mContext;
    private final String mAdUnitId;
    private boolean mIsLoaded;

    public Interstitial(Context context, String adUnitId) {
        mContext = context;
        mAdUnitId = adUnitId;
    }

    /** Interstitials shown in this process so far. */
    public static int getShownCount() {
        return sShownCount;
    }

    public void load() {
        mIsLoaded = true;
    }

    public boolean isLoaded() {
        return mIsLoaded;
    }

    /** Shows the loaded ad; it is used up and must be loaded again for the next show. */
    public void show() {
        mIsLoaded = false;
        sShownCount++;
        TextView text = new TextView(mContext);
        text.setGravity(Gravity.CENTER);
        text.setText("Ad: " + mAdUnitId);
        Dialog dialog = new Dialog(mContext, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(text);
        dialog.show();
    }
}
