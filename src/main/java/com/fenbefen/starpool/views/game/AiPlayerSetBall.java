/*
 * Confirms a placement only after a wait, and only from within the frame loop. setCueBallLocation
 * ticks the stopwatch and sets mIsEnabled, and onDrawFrame polls getTick on each frame. Because
 * the flag stays set across a new placement, a second call before SET_BALL_DELAY ticks again and
 * still leads to a single onBallSet.
 */
package com.fenbefen.starpool.views.game;

import com.fenbefen.starpool.Stopwatch;
import com.fenbefen.starpool.SurfaceView;
import com.fenbefen.starpool.physics.PoolPhysicsManager;

/**
 * Places the cue ball for a computer opponent. Once SET_BALL_DELAY has passed on the stopwatch, it
 * confirms the placement with onBallSet.
 */
public class AiPlayerSetBall extends RemotePlayerSetBall {
    private static final float SET_BALL_DELAY = 2000.0f;

    private final Stopwatch mStopwatch = new Stopwatch();
    private boolean mIsEnabled;

    public AiPlayerSetBall(SurfaceView surfaceView, PoolPhysicsManager physicsManager) {
        super(surfaceView, physicsManager);
    }

    @Override
    public void setCueBallLocation(float x, float y, float z) {
        super.setCueBallLocation(x, y, z);

        mStopwatch.tick();
        mIsEnabled = true;
    }

    @Override
    public void onDrawFrame() {
        super.onDrawFrame();

        if (mIsEnabled) {
            final long tickTime = mStopwatch.getTick();
            if (tickTime >= SET_BALL_DELAY) {
                // Dropping the flag first means onBallSet runs once per armed wait and not again
                // on the next frame.
                mIsEnabled = false;
                onBallSet();
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public boolean onMenuPressed() {
        return false;
    }
}
