/*
 * Shows the opponent's turn on this device. setBall and aim switch to remote views that move the
 * cue ball and cue from network callbacks. Each step also sends a snapshot of every ball to the
 * session, with false for placement and true for aiming. Incoming placement, aim and force
 * messages are applied only while the matching flag is set. onBallSet and onCueHit clear those
 * flags and let the views finish.
 */
package com.fenbefen.starpool.game;

import com.fenbefen.starpool.SurfaceView;
import com.fenbefen.starpool.online.PoolBallLocation;
import com.fenbefen.starpool.online.Session;
import com.fenbefen.starpool.physics.PoolBall;
import com.fenbefen.starpool.physics.PoolPhysicsManager;
import com.fenbefen.starpool.physics.pathfinder.LocalPlayerPathFinder;
import com.fenbefen.starpool.physics.pathfinder.PathFinder;
import com.fenbefen.starpool.views.GameMasterView;
import com.fenbefen.starpool.views.game.RemotePlayerAim;
import com.fenbefen.starpool.views.game.RemotePlayerSetBall;

public class RemotePlayer extends Player {

    private RemotePlayerSetBall mSetBallView;
    private RemotePlayerAim mAimView;
    /**
     * These flags gate the incoming network callbacks, so messages that arrive outside the current
     * step are dropped.
     */
    private boolean mIsSettingBall;
    private boolean mIsAiming;
    private final Session mSession;
    private PoolPhysicsManager mPhysicsManager;

    public RemotePlayer(String name, Session session) {
        super(name);
        mSession = session;
    }

    @Override
    public PathFinder init( SurfaceView surfaceView, PoolPhysicsManager poolPhysicsManager) {
        mPhysicsManager = poolPhysicsManager;
        mSetBallView = new RemotePlayerSetBall(surfaceView, mPhysicsManager);
        mAimView = new RemotePlayerAim(surfaceView, mPhysicsManager, surfaceView.getGraphicsManager().getRemotePlayerCue());
        return new LocalPlayerPathFinder(poolPhysicsManager);
    }

    @Override
	public void setBall(GameDriver gameDriver, GameMasterView gameMasterView, PathFinder pathFinder) {
        mSetBallView.setGameDriver(gameDriver);
        gameMasterView.setSubview(mSetBallView);
        mIsSettingBall = true;

        // The opponent gets the board as this device sees it when placement begins.
        mSession.sendBallLocations(getPoolBallLocations(), false);
	}

    /**
     * Ignored unless placement is in progress, so a late message cannot move the cue ball after
     * onBallSet.
     */
    public void onSetBall(float x, float y, float z) {
        if (mIsSettingBall)
            mSetBallView.setCueBallLocation(x,y,z);
    }

    public void onBallSet() {
        mIsSettingBall = false;
        mSetBallView.onBallSet();
        // Finishing placement moves straight into aiming, whose aim() sends a fresh snapshot.
        mIsAiming = true;
    }

	@Override
	public void aim(GameDriver gameDriver, GameMasterView gameMasterView, PathFinder pathFinder) {
		mAimView.setGameDriver(gameDriver);
        gameMasterView.setSubview(mAimView);
        mIsAiming = true;

        mSession.sendBallLocations(getPoolBallLocations(), true);
	}

    /**
     * Applied only while aiming.
     */
    public void onAim(float x, float y, float z) {
        if (mIsAiming){
            mAimView.setCueDirection(x, y, z);
        }
    }

    public void onForceChange(float force) {
        if (mIsAiming)
            mAimView.setForce(force);
    }

    /**
     * Clearing the flag first makes any aim or force message that arrives after the strike have no
     * effect.
     */
    public void onCueHit() {
        mIsAiming = false;
        mAimView.onCueHit();
    }

    /**
     * Two passes over getBalls: the first counts the non-null entries to size the array, and the
     * second fills it in the same order. For example, [cue, null, ball 2] gives a length-2 array
     * holding the cue ball and ball 2.
     */
    private PoolBallLocation[] getPoolBallLocations() {
        int listSize = 0;
        for (PoolBall ball : mPhysicsManager.getBalls())
            if (ball != null)
                listSize++;
        PoolBallLocation[] poolBallLocations = new PoolBallLocation[listSize];

        int i = 0;
        for (PoolBall ball : mPhysicsManager.getBalls()) {
            if (ball != null) {
                float[] ballLocation = ball.getLocation();
                poolBallLocations[i++] = new PoolBallLocation(ball.getNumber(), ballLocation[0], ballLocation[1], ballLocation[2]);
            }
        }

        return poolBallLocations;
    }
}
