/*
 * Holds back a computer opponent's cue strike for a fixed wait after its strike animation begins.
 * animateCueStrike ticks the stopwatch and arms mIsEnabled. Each onDrawFrame then polls getTick
 * until it reaches STRIKE_DELAY, and at that point calls onCueHit once.
 */
package com.fenbefen.starpool.views.game;

import com.fenbefen.starpool.Stopwatch;
import com.fenbefen.starpool.SurfaceView;
import com.fenbefen.starpool.entities.RemotePlayerCue;
import com.fenbefen.starpool.physics.PoolPhysicsManager;

public class AiPlayerAim extends RemotePlayerAim {
    private static final float STRIKE_DELAY = 3000.0f;

    private final Stopwatch mStopwatch = new Stopwatch();
    private boolean mIsEnabled;

    public AiPlayerAim(SurfaceView surfaceView, PoolPhysicsManager physicsManager, RemotePlayerCue remoteCue) {
        super(surfaceView, physicsManager, remoteCue);
    }

    @Override
    public void animateCueStrike(float[] direction, float force) {
        super.animateCueStrike(direction, force);

        mStopwatch.tick();
        mIsEnabled = true;
    }

    @Override
    public void onDrawFrame() {
        super.onDrawFrame();

        // The flag is cleared before onCueHit, so later frames skip the check and one strike gives
        // one hit.
        if (mIsEnabled) {
            final long tickTime = mStopwatch.getTick();
            if (tickTime >= STRIKE_DELAY) {
                mIsEnabled = false;
                onCueHit();
            }
        }
    }

    /**
     * Both key handlers only return false and do no other work while the computer plays.
     */
    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public boolean onMenuPressed() {
        return false;
    }
}
