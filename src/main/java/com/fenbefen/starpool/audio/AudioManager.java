package com.fenbefen.starpool.audio;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.SoundPool;

/**
 * Plays the sound effects through a {@link SoundPool} and the looping background music through a
 * {@link MediaPlayer}. The music plays only while it is enabled and the activity is not paused.
 */
public class AudioManager {

    private static final int MAX_STREAMS = 8;

    private final Context mContext;
    private final SoundPool mSoundPool;
    private MediaPlayer mMusicPlayer;
    private boolean mSoundEnabled;
    private boolean mMusicEnabled;
    private boolean mPaused;

    public AudioManager(Context context) {
        mContext = context;
        mSoundPool = new SoundPool(MAX_STREAMS, android.media.AudioManager.STREAM_MUSIC, 0);
    }

    /**
     * Loads a sound effect from a raw resource.
     *
     * @return the sound id to pass to {@link #playSound}.
     */
    public int getSound(int rawId) {
        return mSoundPool.load(mContext, rawId, 1);
    }

    public void playSound(int soundId, float leftVolume, float rightVolume) {
        if (mSoundEnabled) {
            mSoundPool.play(soundId, leftVolume, rightVolume, 1, 0, 1f);
        }
    }

    /**
     * Loads the looping background music, which starts at once if music is enabled and the
     * activity is not paused.
     */
    public void playMusic(int rawId) {
        mMusicPlayer = MediaPlayer.create(mContext, rawId);
        mMusicPlayer.setLooping(true);
        updateMusic();
    }

    public void enableSound(boolean enabled) {
        mSoundEnabled = enabled;
    }

    public void enableMusic(boolean enabled) {
        mMusicEnabled = enabled;
        updateMusic();
    }

    public void pause() {
        mPaused = true;
        updateMusic();
    }

    public void resume() {
        mPaused = false;
        updateMusic();
    }

    public void destroy() {
        mMusicPlayer.release();
        mSoundPool.release();
    }

    /**
     * Starts or pauses the music to match the settings and the activity. The player is null until
     * playMusic is called, as enableMusic comes first.
     */
    private void updateMusic() {
        if (mMusicPlayer == null) {
            return;
        }
        boolean play = mMusicEnabled && !mPaused;
        if (play && !mMusicPlayer.isPlaying()) {
            mMusicPlayer.start();
        } else if (!play && mMusicPlayer.isPlaying()) {
            mMusicPlayer.pause();
        }
    }
}
