/*
 * Plays a one-shot explosion: a growing, rotating flame, a short flash, sparks thrown toward the
 * camera, an expanding shockwave and a full-screen flash. show places every piece at the given
 * point and draws its frame for time zero. Each later update reads one time stamp from the
 * stopwatch and hands it to every piece. Each piece scales and fades by its own life time and
 * hides itself once that time has passed.
 */
package com.fenbefen.starpool.entities;

import com.fenbefen.starpool.Stopwatch;
import com.fenbefen.starpool.Vector;
import com.fenbefen.starpool.graphics.Camera;
import com.fenbefen.starpool.graphics.drawables.Mesh;
import com.fenbefen.starpool.graphics.drawables.PointSprite;
import com.fenbefen.starpool.graphics.drawables.ShockWave;
import com.fenbefen.starpool.graphics.drawables.Spark;

import java.util.Random;

// responsible for making the Explosion pretty, running the effects
public class Explosion {
    // explosion effect times
    private static final float
            SCREEN_FLASH_LIFE_TIME = 250f,
            FLAME_LIFE_TIME = 1000f,
            FLASH_LIFE_TIME = 150f,
            FLAME_FADE_IN_TIME = FLAME_LIFE_TIME * 0.0625f,
            FLAME_FADE_OUT_TIME = FLAME_LIFE_TIME * (1f - 0.0625f),
            FLASH_FADE_IN_TIME = FLASH_LIFE_TIME * 0.5f,
            FLASH_FADE_OUT_TIME = FLASH_LIFE_TIME * 0.5f,
            SPARK_LIFE_TIME = 400f,
            SHOCKWAVE_LIFE_TIME = 400f,
            SHOCKWAVE_FADE_IN_TIME = SHOCKWAVE_LIFE_TIME * 0.75f,
            SHOCKWAVE_FADE_OUT_TIME = SHOCKWAVE_LIFE_TIME * 0.25f;

    // explosion sizes
    private static final float SHOCKWAVE_SIZE = 0.2f;
    /**
     * Sizes are growth per time unit, since each scale is the time stamp times the size. The flame
     * reaches 0.08 * 1000 = 80 at the end of its life, and the flash reaches 0.512 * 150 = 76.8.
     */
    private static final float FLASH_SIZE = 0.512f;
    private static final float FLAME_SIZE = 0.08f;

    // explosion speeds & rates
    private static final float SPARK_SPEED = SHOCKWAVE_SIZE;
    private static final float FLAME_ROTATION_SPEED = 0.015f;
    /**
     * The screen flash starts at this opacity and falls linearly to 0 over 250 units; at 125 it is
     * 0.75 * 0.5 = 0.375.
     */
    private static final float SCREEN_FLASH_MAX_OPACITY = 0.75f;

    /**
     * This class itself iterates over whatever spark array it receives, not over this count.
     */
    public static final int SPARKS_COUNT = 16;
    private static final float SPARK_WIDTH = 16f;
    private static final float SPARK_HEIGHT = 16f;

    /**
     * Private copy of the explosion point, so the caller may reuse its array after show.
     */
    private final float[] mLocation = new float[3];
    private final float[] mSparksDirection = new float[3];

    private final Random mRandom = new Random(); // sparks direction
    private final Camera mCamera;

    // explosion pieces
    private final PointSprite mFlame;
    private final PointSprite mFlash;
    private final Spark[] mSparks;
    private final ShockWave mShockWave;
    private final Mesh mScreenFlash;

    // control
    private final Stopwatch mStopwatch;

    /**
     * Every piece starts hidden, and the sparks get their fixed 16 x 16 x 1 scale once here.
     */
    public Explosion(Camera camera, PointSprite flame, PointSprite flash, Spark[] sparks, ShockWave shockWave, Mesh screenFlash) {
        mCamera = camera;

        mFlame = flame;
        mFlame.hide();

        mFlash = flash;
        mFlash.hide();

        mSparks = sparks;
        for (Spark spark : mSparks) {
            spark.setScale(SPARK_WIDTH, SPARK_HEIGHT, 1f);
            spark.hide();
        }

        mShockWave = shockWave;
        mShockWave.hide();

        mScreenFlash = screenFlash;
        mScreenFlash.hide();

        mStopwatch = new Stopwatch();
    }

    public void show(float[] point){
        // set location, show the object, update etc.
        Vector.copy(mLocation, point);

        // flame
        updateFlame(0f);
        mFlame.show();

        // flash
        updateFlash(0f);
        mFlash.show();

        // spark
        showSparks();
        updateSparks(0f);

        // shockwave
        mShockWave.setPanTilt(mRandom.nextFloat() * 360f, mRandom.nextFloat() * 360f);
        updateShockWave(0f);
        mShockWave.show();

        // screen flash
        updateScreenFlash(0f);
        mScreenFlash.show();

        // Ticking last marks the moment every piece was drawn at time zero; update measures from
        // here.
        mStopwatch.tick();
    }

    private void showSparks() {
        // base sparks direction - from the explosion towards the camera
        float[] cameraLocation = mCamera.getLocationNoScale();
        Vector.subtract(mSparksDirection, cameraLocation, mLocation);
        Vector.normalize(mSparksDirection);

        // start moving all sparks
        for (Spark spark : mSparks) {
            // Each axis gets a random offset in [-1, 1) on top of the unit direction to the
            // camera, so sparks spread around that line. For example, (0, 0, 1) can become (0.3,
            // -0.8, 1.5).
            spark.setDirection(mSparksDirection[0] + (mRandom.nextFloat() * 2.0f - 1.0f),
                               mSparksDirection[1] + (mRandom.nextFloat() * 2.0f - 1.0f),
                               mSparksDirection[2] + (mRandom.nextFloat() * 2.0f - 1.0f)); // -1 <= x < 1
            spark.show();
        }
    }

    /**
     * Call once per frame after show; pieces whose life time has passed are hidden again on every
     * later call.
     */
    public void update() {
        // get uniform time stamp
        final float timeStamp = mStopwatch.getTick();

        updateFlame(timeStamp);

        updateFlash(timeStamp);

        // move sparks
        updateSparks(timeStamp);

        updateShockWave(timeStamp);

        updateScreenFlash(timeStamp);
    }

    private void updateFlame(float timeStamp) {
        // flame
        if(timeStamp < FLAME_LIFE_TIME) {
            // enlarge (constant flame speed)
            final float scale = timeStamp * FLAME_SIZE;
            mFlame.scale(scale, scale, scale);

            // rotate
            mFlame.setRotation(FLAME_ROTATION_SPEED * timeStamp);

            // update the active flame locations
            mFlame.setLocation(mLocation);

            // update flame particle brightness
            float opacity, brightness;
            // The fade-in and fade-out times add up to the life time (62.5 + 937.5 = 1000), so
            // opacity and brightness reach 0 just as the flame is hidden. At 531.25 both are 0.5.
            if (timeStamp < FLAME_FADE_IN_TIME) {
                opacity = timeStamp/FLAME_FADE_IN_TIME;

                brightness = 1.0f;
            } else {
                // normalized fade-out time
                float t = (timeStamp - FLAME_FADE_IN_TIME) / FLAME_FADE_OUT_TIME;

                opacity = 1.0f - t;

                brightness = 1.0f - t;
            }

            mFlame.setBrightness(brightness);
            mFlame.getMaterial().opacity = opacity;
        } else {
            mFlame.hide();
        }
    }

    private void updateFlash(float timeStamp) {
        // flash
        if(timeStamp < FLASH_LIFE_TIME) {
            final float scale = timeStamp * FLASH_SIZE;
            mFlash.scale(scale, scale, scale);
            mFlash.setLocation(mLocation);

            final float opacity;
            // The fade is symmetric, 75 + 75: opacity peaks at 1 at 75 and returns to 0 at 150.
            if (timeStamp < FLASH_FADE_IN_TIME) {
                opacity = timeStamp /FLASH_FADE_IN_TIME;
            } else {
                float t = (timeStamp - FLASH_FADE_IN_TIME) / FLASH_FADE_OUT_TIME;
                opacity = 1f - t;
            }

            mFlash.getMaterial().opacity = opacity;
        } else {
            mFlash.hide();
        }
    }

    private void updateSparks(float timeStamp) {
        if(timeStamp < SPARK_LIFE_TIME) {
            for(Spark spark : mSparks) {
                // The distance passed to move grows by 0.2 per unit and reaches 80 at the 400 life
                // time.
                spark.move(mLocation, SPARK_SPEED * timeStamp);
            }
        } else {
            for(Spark spark : mSparks){
                spark.hide();
            }
        }
    }

    private void updateShockWave(float timeStamp) {
        // shockwave
        if (timeStamp < SHOCKWAVE_LIFE_TIME) {
            // Scale grows like the sparks, 0.2 per unit, reaching 80 at the end.
            mShockWave.setScale(mLocation, SHOCKWAVE_SIZE * timeStamp);

            // calculate opacity
            float opacity = 1f;
            // The shockwave holds full opacity for its first 300 units and fades over the last
            // 100; at 350 it is 1 - 50/100 = 0.5.
            if (timeStamp > SHOCKWAVE_FADE_IN_TIME) {
                float t = (timeStamp - SHOCKWAVE_FADE_IN_TIME) / SHOCKWAVE_FADE_OUT_TIME;
                opacity = 1f - t;
            }
            mShockWave.getMaterial().opacity = opacity;
        } else {
            mShockWave.hide();
        }
    }

    private void updateScreenFlash(float timeStamp) {
        // flash screen if needed
        if(timeStamp < SCREEN_FLASH_LIFE_TIME) {
            final float opacity = (1f - timeStamp/SCREEN_FLASH_LIFE_TIME);
            mScreenFlash.getMaterial().opacity = SCREEN_FLASH_MAX_OPACITY * opacity;
        } else {
            mScreenFlash.hide();
        }
    }
}
