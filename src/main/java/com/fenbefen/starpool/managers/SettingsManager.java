/*
 * Applies stored preferences to the running game. It reads the default SharedPreferences for
 * language, sensitivity, difficulty, sound and music, and pushes the values into the activity's
 * resources, the SurfaceView and its graphics and audio managers. The constructor registers the
 * instance as a change listener, so onSharedPreferenceChanged re-applies an edited setting through
 * the same setters used at startup. Sensitivity and difficulty values are matched by position
 * against R.array.gameValues (0 low, 1 normal, 2 high). The difficulty step also stores an AI
 * deviation that getAiDeviation returns later, and isFirstGame and shouldDisplayRateMessage write
 * back to the preferences on each call.
 */
package com.fenbefen.starpool.managers;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import com.fenbefen.starpool.MainActivity;
import com.fenbefen.starpool.R;
import com.fenbefen.starpool.SurfaceView;
import com.fenbefen.starpool.graphics.PoolGraphicsManager;

import java.util.Locale;

public class SettingsManager implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Multipliers passed to SurfaceView.setSensitivity: low halves the normal value and high
     * doubles it.
     */
    private static final float SENSITIVITY_NORMAL = 1.0f;
    private static final float SENSITIVITY_HIGH = 2.0f;

    private static final float SENSITIVITY_LOW = 0.5f;
    /**
     * Easier levels draw the ball trace more opaque (0.5 low, 0.125 normal, 0 high) and over a
     * wider size range (0.5 to 1.5 low, 0.2 to 1.0 high).
     */
    private static final float DIFFICULTY_NORMAL_BALL_TRACE_OPACITY = 0.125f;
    private static final float DIFFICULTY_HIGH_BALL_TRACE_OPACITY = 0.0f;
    private static final float DIFFICULTY_NORMAL_BALL_TRACE_MIN_SIZE = 0.25f;
    private static final float DIFFICULTY_HIGH_BALL_TRACE_MIN_SIZE = 0.2f;
    private static final float DIFFICULTY_NORMAL_BALL_TRACE_MAX_SIZE = 1.25f;
    private static final float DIFFICULTY_HIGH_BALL_TRACE_MAX_SIZE = 1.0f;
    private static final float DIFFICULTY_LOW_BALL_TRACE_OPACITY = 0.5f;
    private static final float DIFFICULTY_LOW_BALL_TRACE_MIN_SIZE = 0.5f;
    private static final float DIFFICULTY_LOW_BALL_TRACE_MAX_SIZE = 1.5f;
    /**
     * Deviation shrinks as difficulty rises, from 0.03 at low to 0.01 at high; this class only
     * stores it for getAiDeviation.
     */
    private static final float DIFFICULTY_LOW_AI_DEVIATION = 0.03f;
    private static final float DIFFICULTY_NORMAL_AI_DEVIATION = 0.02f;
    private static final float DIFFICULTY_HIGH_AI_DEVIATION = 0.01f;
    /**
     * Counter start when nothing is stored yet; with a start of 1 and a threshold of 5, the rate
     * check first returns true on its fifth call.
     */
    private static final int GAMES_COMPLETED_DEFAULT = 1;
    private static final int SHOW_RATE_MESSAGE_THRESHOLD = 5;
    private final MainActivity mActivity;
    /**
     * Written only by setDifficulty, so it stays 0 until a stored difficulty matches one of the
     * three game values.
     */
    private float mAiDeviation;

    public SettingsManager(MainActivity activity) {
        mActivity = activity;
        // Once registered, every later write to these preferences calls onSharedPreferenceChanged,
        // including the writes this class makes itself.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mActivity);
        sharedPreferences.registerOnSharedPreferenceChangeListener(this);
    }

    /**
     * Static so it can run for any Activity, even before a SettingsManager exists; it sets both
     * the JVM default Locale and the activity's resource configuration.
     */
    public static void setLocale(Activity activity) {

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
        String preferenceKey = activity.getString(R.string.languageList);
        String lang = sharedPreferences.getString(preferenceKey, null);
        // No language is stored yet. If the system language is in R.array.languageValues it is
        // stored and the method returns there; otherwise R.string.languageDefault is stored and
        // applied below. While a SettingsManager is registered, that write reaches
        // onSharedPreferenceChanged, which calls setLocale again and then finds the stored value.
        if (lang == null) {
            lang = Locale.getDefault().getLanguage();
            String[] langs = activity.getResources().getStringArray(R.array.languageValues);
            for (String supportedLang : langs)
                if (supportedLang.equals(lang)) {
                    // save the preference
                    editPreferences(sharedPreferences, preferenceKey, lang);
                    // and exit
                    return;
                }

            // set default language
            lang = activity.getString(R.string.languageDefault);
            // then, save it
            editPreferences(sharedPreferences, preferenceKey, lang);
        }

        // set language
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        // A fresh Configuration carrying only the locale is handed to updateConfiguration, so
        // strings loaded afterwards come from the chosen language's resources.
        Configuration config = new Configuration();
        config.locale = locale;
        activity.getResources().updateConfiguration(config, activity.getResources().getDisplayMetrics());

    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background, so a
     * read straight after this call already sees the value.
     */
    private static void editPreferences(SharedPreferences sharedPreferences, String key, String value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    private static void editPreferences(SharedPreferences sharedPreferences, String key, int value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    /**
     * An unmatched stored value matches none of the three branches and leaves the view's
     * sensitivity unchanged.
     */
    public void setSensitivity(SurfaceView surfaceView) {
        String preferencesValue = getSensitivity();
        String[] array = mActivity.getResources().getStringArray(R.array.gameValues);
        if (preferencesValue.equals(array[0])) {
            surfaceView.setSensitivity(SENSITIVITY_LOW);
        } else if (preferencesValue.equals(array[1])) {
            surfaceView.setSensitivity(SENSITIVITY_NORMAL);
        } else if (preferencesValue.equals(array[2])) {
            surfaceView.setSensitivity(SENSITIVITY_HIGH);
        }
    }

    /**
     * Returns true only while the firstGame key is absent, and stores that key (with its own name
     * as value) in the same call, so later calls return false until the preferences are cleared.
     */
    public boolean isFirstGame() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mActivity);
        String preferenceKey = mActivity.getString(R.string.firstGame);
        boolean result = !sharedPreferences.contains(preferenceKey);
        if (result) {
            editPreferences(sharedPreferences, preferenceKey, preferenceKey);
        }
        return result;
    }

    /**
     * Stores the value read plus one, then compares the value read with the threshold. Trace:
     * successive calls read 1, 2, 3, 4, 5, so the fifth call returns true, and later calls read 6
     * and up and return false.
     */
    public boolean shouldDisplayRateMessage() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mActivity);
        String preferenceKey = mActivity.getString(R.string.gamesCompleted);
        int gamesCompleted = sharedPreferences.getInt(preferenceKey, GAMES_COMPLETED_DEFAULT);
        editPreferences(sharedPreferences, preferenceKey, gamesCompleted + 1);
        return gamesCompleted == SHOW_RATE_MESSAGE_THRESHOLD;
    }

    public boolean isSoundEnabled() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mActivity);
        return isSoundEnabled(sharedPreferences);
    }

    public boolean isMusicEnabled() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mActivity);
        return isMusicEnabled(sharedPreferences);
    }

    public String getDifficulty() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mActivity);
        String difficultyKey = mActivity.getString(R.string.difficultyList);
        String difficultyDef = mActivity.getString(R.string.difficultyDefault);
        return sharedPreferences.getString(difficultyKey, difficultyDef);
    }

    /**
     * Same positional match as setSensitivity, but it sets the ball-trace parameters and the AI
     * deviation together; an unmatched value changes neither.
     */
    public void setDifficulty(SurfaceView surfaceView) {
        String preferencesValue = getDifficulty();
        String[] array = mActivity.getResources().getStringArray(R.array.gameValues);
        if (preferencesValue.equals(array[0])) {
            setDifficulty(surfaceView.getGraphicsManager(),
                    DIFFICULTY_LOW_BALL_TRACE_OPACITY,
                    DIFFICULTY_LOW_BALL_TRACE_MIN_SIZE,
                    DIFFICULTY_LOW_BALL_TRACE_MAX_SIZE,
                    DIFFICULTY_LOW_AI_DEVIATION);
        } else if (preferencesValue.equals(array[1])) {
            setDifficulty(surfaceView.getGraphicsManager(),
                    DIFFICULTY_NORMAL_BALL_TRACE_OPACITY,
                    DIFFICULTY_NORMAL_BALL_TRACE_MIN_SIZE,
                    DIFFICULTY_NORMAL_BALL_TRACE_MAX_SIZE,
                    DIFFICULTY_NORMAL_AI_DEVIATION);
        } else if (preferencesValue.equals(array[2])) {
            setDifficulty(surfaceView.getGraphicsManager(),
                    DIFFICULTY_HIGH_BALL_TRACE_OPACITY,
                    DIFFICULTY_HIGH_BALL_TRACE_MIN_SIZE,
                    DIFFICULTY_HIGH_BALL_TRACE_MAX_SIZE,
                    DIFFICULTY_HIGH_AI_DEVIATION);
        }
    }

    private void setDifficulty(PoolGraphicsManager graphicsManager, float ballTraceOpacity, float ballTraceMinSize, float ballTraceMaxSize, float aiDeviation) {
        graphicsManager.getBallTrace().setParams(ballTraceOpacity, ballTraceMinSize, ballTraceMaxSize);
        mAiDeviation = aiDeviation;
    }

    /**
     * Reflects the last setDifficulty call, so the result is 0 before one has matched a
     * difficulty.
     */
    public float getAiDeviation() {
        return mAiDeviation;
    }

    public String getSensitivity() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mActivity);
        String sensitivityKey = mActivity.getString(R.string.sensitivityList);
        String sensitivityDef = mActivity.getString(R.string.sensitivityDefault);
        return sharedPreferences.getString(sensitivityKey, sensitivityDef);
    }

    /**
     * The default is a string resource, and Boolean.parseBoolean yields true only for "true" in
     * any letter case.
     */
    private boolean isSoundEnabled(SharedPreferences sharedPreferences) {
        String soundEnabledKey = mActivity.getString(R.string.soundEnabledCheckBox);
        String soundEnabledDef = mActivity.getString(R.string.soundEnabledDefault);
        return sharedPreferences.getBoolean(soundEnabledKey, Boolean.parseBoolean(soundEnabledDef));
    }

    private boolean isMusicEnabled(SharedPreferences sharedPreferences) {
        String musicEnabledKey = mActivity.getString(R.string.musicEnabledCheckBox);
        String musicEnabledDef = mActivity.getString(R.string.musicEnabledDefault);
        return sharedPreferences.getBoolean(musicEnabledKey, Boolean.parseBoolean(musicEnabledDef));
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Dispatches on the changed key and ignores keys not listed. The sound, music, sensitivity
        // and difficulty branches go through mActivity.getSurfaceView(), so that view must exist
        // when those preferences change.
        Resources res = mActivity.getResources();
        if (key.equals(res.getString(R.string.languageList))) {
            setLocale(mActivity);
        } else if (key.equals(res.getString(R.string.soundEnabledCheckBox))) {
            mActivity.getSurfaceView().getAudioManager().enableSound(isSoundEnabled(sharedPreferences));
        } else if (key.equals(res.getString(R.string.musicEnabledCheckBox))) {
            mActivity.getSurfaceView().getAudioManager().enableMusic(isMusicEnabled(sharedPreferences));
        } else if (key.equals(res.getString(R.string.sensitivityList))) {
            setSensitivity(mActivity.getSurfaceView());
        } else if (key.equals(res.getString(R.string.difficultyList))) {
            setDifficulty(mActivity.getSurfaceView());
        }
    }
}
