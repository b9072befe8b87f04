/*
 * Checks that MainActivity's audio follows the sound and music preferences under Robolectric. Each
 * test starts the game through GameHost and gets hold of the audio objects. It captures the
 * created MediaPlayer with a ShadowMediaPlayer listener, or reads the SoundPool out of the surface
 * view's audio manager by reflection. setSetting then flips a preference and idles the main looper
 * before the assertions.
 */
package com.fenbefen.starpool;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.media.SoundPool;
import android.preference.PreferenceManager;

import com.fenbefen.starpool.views.menus.PlayModeMenuView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/**
 * The game's audio as MainActivity runs it: background music and the menu click, following the
 * sound and music settings.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioTest {

    private static void setSetting(GameHost host, int key, boolean enabled) {
        PreferenceManager.getDefaultSharedPreferences(host.activity).edit()
                .putBoolean(host.activity.getString(key), enabled).apply();
        host.idle();
    }

    @Test
    public void musicPlaysAfterStartAndFollowsTheMusicSetting() {
        MediaPlayer[] music = new MediaPlayer[1];
        // The listener has to be set before GameHost.start, because the player is created during
        // activity setup; the array keeps the last player created.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> music[0] = player);
        GameHost host = GameHost.start();
        assertNotNull(music[0]);
        assertTrue(music[0].isPlaying());
        assertTrue(music[0].isLooping());

        setSetting(host, R.string.musicEnabledCheckBox, false);
        assertFalse(music[0].isPlaying());

        setSetting(host, R.string.musicEnabledCheckBox, true);
        assertTrue(music[0].isPlaying());
    }

    @Test
    public void menuTapPlaysNoEffectWithSoundOff() {
        GameHost host = GameHost.start();
        SoundPool pool = ReflectionHelpers.getField(host.surfaceView.getAudioManager(), "mSoundPool");

        setSetting(host, R.string.soundEnabledCheckBox, false);
        host.tap(-0.63937503f, -0.81f); // Eight Ball
        assertTrue(host.screen() instanceof PlayModeMenuView);
        // The tap still reaches the play mode menu, yet the pool records no click while sound is
        // off.
        assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.snd_menu_click));

        setSetting(host, R.string.soundEnabledCheckBox, true);
        // With sound back on, leaving the play mode menu by back press makes the click that
        // wasResourcePlayed now reports.
        host.activity.onBackPressed();
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.snd_menu_click));
    }
}
