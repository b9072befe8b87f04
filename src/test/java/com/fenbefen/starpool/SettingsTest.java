/*
 * Drives MainActivity through GameHost, opens the settings screen from the options button or the
 * menu key, and checks what that screen shows and what its choices change. startedSettings is the
 * single path from a host to a SettingsActivity: it takes the intent MainActivity started for a
 * result and builds the screen from that intent, so each test first has MainActivity make the
 * request and then works on the returned screen. Values are changed through choose, straight on
 * the ListPreference, and the effect is read back from the same host's settings manager, ball
 * trace or cue-ball model matrix.
 */
package com.fenbefen.starpool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.ListPreference;
import android.preference.Preference;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenbefen.starpool.entities.BallTrace;
import com.fenbefen.starpool.managers.SettingsManager;
import com.fenbefen.starpool.views.GameMasterView;
import com.fenbefen.starpool.views.game.LocalPlayerSetBall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/**
 * The settings screen as MainActivity opens it, and the settings reaching the running game.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * The options button is at this x on the main menu's button row at BUTTON_Y, in GUI
     * coordinates.
     */
    private static final float OPTIONS_X = 0.27937502f;
    private static final float BUTTON_Y = -0.81f;

    /** Takes the settings request MainActivity just made and starts the settings screen with it. */
    private static SettingsActivity startedSettings(MainActivity activity) {
        // getNextStartedActivityForResult removes the request it returns, so each call takes the
        // one settings request the previous action made.
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The request is logged as a plain start too; later starts are the settings screen's own.
        shadowOf(activity).clearNextStartedActivities();
        // setup below runs the activity through its whole start, so its preferences exist when the
        // helpers look them up.
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
    }

    private static SettingsActivity pressMenuKey(GameHost host) {
        // The key event goes straight to onKeyDown, and the request it makes is then taken up the
        // same way as the one from the options tap.
        host.activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        return startedSettings(host.activity);
    }

    /**
     * Preferences are looked up by the string a resource key names, so this returns null when the
     * screen has no such entry, as the last test expects for remove ads.
     */
    private static Preference find(SettingsActivity settings, int key) {
        return settings.findPreference(settings.getString(key));
    }

    /**
     * Setting the value alone, with no click on the list, is enough for the tests to see the
     * summary change and the running game follow.
     */
    private static void choose(SettingsActivity settings, int key, String value) {
        ((ListPreference) find(settings, key)).setValue(value);
    }

    @Test
    public void optionsOpenTheSettingsWithTheListSummaries() {
        GameHost host = GameHost.start();
        host.tap(OPTIONS_X, BUTTON_Y);
        SettingsActivity settings = startedSettings(host.activity);

        // Each list summary shows the label of its current value; the remove-ads summary must
        // match the price in the billing details the host's activity holds.
        assertEquals("English", find(settings, R.string.languageList).getSummary());
        assertEquals("Normal", find(settings, R.string.sensitivityList).getSummary());
        assertEquals("Normal", find(settings, R.string.difficultyList).getSummary());
        assertEquals(host.activity.getIabManager().getAdsRemovedDetails().getPrice(),
                find(settings, R.string.removeAdsPreference).getSummary());
    }

    @Test
    public void anotherDifficultyChangesTheAiDeviationAndTheBallTrace() {
        GameHost host = GameHost.start();
        SettingsManager manager = host.activity.getSettingsManager();
        BallTrace trace = host.renderer.getBallTrace();
        // Normal difficulty gives deviation 0.02 and trace opacity 0.125; after choosing High the
        // same manager and trace objects read 0.01, opacity 0, minimum size 0.2 and scale 0.8, so
        // the change reaches the running game without a restart.
        assertEquals(0.02f, manager.getAiDeviation(), 0f);
        assertEquals(0.125f, (float) ReflectionHelpers.getField(trace, "mOpacity"), 0f);
        SettingsActivity settings = pressMenuKey(host);

        choose(settings, R.string.difficultyList, "high");

        assertEquals("High", find(settings, R.string.difficultyList).getSummary());
        assertEquals(0.01f, manager.getAiDeviation(), 0f);
        assertEquals(0f, (float) ReflectionHelpers.getField(trace, "mOpacity"), 0f);
        assertEquals(0.2f, (float) ReflectionHelpers.getField(trace, "mMinSize"), 0f);
        assertEquals(0.8f, (float) ReflectionHelpers.getField(trace, "mScale"), 1e-6f);
    }

    /** Drags 20 pixels to the right in the ball-in-hand view and gives how far the cue ball moved. */
    private static float dragCueBall(GameHost host) {
        // Indices 12 and 14 are the x and z translation in OpenGL's column-major matrix, so the
        // hypot of their change is the distance moved across the table plane.
        float[] before = host.renderer.getBalls()[0].getModelMatrix().getData().clone();
        host.touch(MotionEvent.ACTION_DOWN, 0f, 0.3f);
        // GUI x spans 2 units across WIDTH pixels, so 20 pixels is 20 * 2 / WIDTH in GUI units.
        host.touch(MotionEvent.ACTION_MOVE, 20f * 2 / GameHost.WIDTH, 0.3f);
        host.touch(MotionEvent.ACTION_UP, 20f * 2 / GameHost.WIDTH, 0.3f);
        // One frame lets the renderer apply the drag before the matrix is read again.
        host.frames(1);
        float[] after = host.renderer.getBalls()[0].getModelMatrix().getData();
        return (float) Math.hypot(after[12] - before[12], after[14] - before[14]);
    }

    @Test
    public void anotherSensitivityChangesHowFarADragMoves() throws InterruptedException {
        GameHost host = GameHost.start();
        host.tap(-0.63937503f, BUTTON_Y); // Eight Ball
        host.tap(-0.18f, BUTTON_Y); // 1 vs 1
        GameMasterView game = host.waitFor(GameMasterView.class);
        // Waits up to 500 frames, 10 ms apart, for the ball-in-hand view, since a drag only moves
        // the cue ball there.
        for (int i = 0; i < 500 && !(ReflectionHelpers.getField(game, "mGameSubview") instanceof LocalPlayerSetBall); i++) {
            Thread.sleep(10);
            host.frames(1);
        }
        float normal = dragCueBall(host);
        assertNotEquals(0f, normal, 0f);

        choose(pressMenuKey(host), R.string.sensitivityList, "high");

        // High sensitivity must double the distance of the same 20-pixel drag, within 1e-3.
        assertEquals(2 * normal, dragCueBall(host), 1e-3f);
    }

    @Test
    public void anotherLanguageRestartsTheSettingsScreen() {
        GameHost host = GameHost.start();
        SettingsActivity settings = pressMenuKey(host);

        // languageValues lists English only, so another code stands for a second language.
        choose(settings, R.string.languageList, "ru");

        // The language change finishes this screen and starts a new SettingsActivity; the extras
        // are compared by their string form to show the restart keeps them.
        assertTrue(settings.isFinishing());
        Intent restart = shadowOf(settings).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals(settings.getIntent().getExtras().toString(), restart.getExtras().toString());
    }

    @Test
    public void theInformationEntryOpensTheInformationScreen() {
        GameHost host = GameHost.start();
        SettingsActivity settings = pressMenuKey(host);

        // performClick with the preference screen runs the entry's click handling as a tap on it
        // would.
        find(settings, R.string.infoPreference).performClick(settings.getPreferenceScreen());

        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(InformationActivity.class.getName(), intent.getComponent().getClassName());
        InformationActivity info = Robolectric.buildActivity(InformationActivity.class, intent).setup().get();
        // The information screen's text is the first child of its content view, with the name and
        // version on two lines.
        TextView text = (TextView) ((ViewGroup) info.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Star Pool\nVersion 1.0", text.getText().toString());
    }

    @Test
    public void withoutRemoveAdsDetailsTheEntryIsNotShown() {
        // Billing answers on the main looper; until it idles (setup's visible() would) there are
        // no details.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Built without setup's visible step, so the main looper is not idled and billing has not
        // yet answered; the surface callbacks are then played by hand at GameHost's size.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class)
                .create().start().postCreate(null).resume().get();
        assertNull(activity.getIabManager().getAdsRemovedDetails());
        activity.getSurfaceView().getGraphicsManager().onSurfaceCreated(null, null);
        activity.getSurfaceView().getGraphicsManager().onSurfaceChanged(null, GameHost.WIDTH, GameHost.HEIGHT);
        activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));

        SettingsActivity settings = startedSettings(activity);

        // Without details the request carries no extras, and the screen leaves out the remove-ads
        // entry while keeping the information entry.
        assertNull(settings.getIntent().getExtras());
        assertNull(find(settings, R.string.removeAdsPreference));
        assertNotNull(find(settings, R.string.infoPreference));
    }
}
