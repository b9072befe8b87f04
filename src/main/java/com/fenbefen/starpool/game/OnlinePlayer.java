/*
 * Handles the local player's turn in an online match. It works like LocalPlayer, but each step
 * waits for two events: the local game reaching the step (event A) and the opponent's ball
 * locations arriving (event B). Each is reported to mSynchronizer. Only a call that gets true back
 * applies the pending locations and activates the view with its timeout. The views receive this
 * object as their listener, so every local placement, aim, force and strike action is forwarded
 * through mSession.
 */
package com.fenbefen.starpool.game;

import com.fenbefen.starpool.SurfaceView;
import com.fenbefen.starpool.entities.LocalPlayerCue;
import com.fenbefen.starpool.online.PoolBallLocation;
import com.fenbefen.starpool.online.Session;
import com.fenbefen.starpool.online.Synchronizer;
import com.fenbefen.starpool.physics.PoolBall;
import com.fenbefen.starpool.physics.PoolPhysicsManager;
import com.fenbefen.starpool.physics.pathfinder.LocalPlayerPathFinder;
import com.fenbefen.starpool.physics.pathfinder.PathFinder;
import com.fenbefen.starpool.views.GameMasterView;
import com.fenbefen.starpool.views.game.OnlinePlayerAim;
import com.fenbefen.starpool.views.game.OnlinePlayerSetBall;

public class OnlinePlayer extends Player implements IPlayerEventsListener {

    /**
     * Passed to the set-ball view's activate when placement starts.
     */
    public static final long SET_BALL_TIMEOUT = 30000;
    /**
     * Passed to the aim view's activate when aiming starts.
     */
    public static final long AIM_TIMEOUT = 40000;
    private final float[] mHitDirection = new float[3];

    private final Session mSession;
    private final Synchronizer mSynchronizer;
    private PoolPhysicsManager mPoolPhysicsManager;

    private OnlinePlayerSetBall mSetBallView;
    private OnlinePlayerAim mAimView;
    /**
     * Written by the network-facing setBall/aim overloads and read by setBallLocations; volatile
     * makes a write on one thread visible to another.
     */
    private volatile PoolBallLocation[] mPoolBallLocations;

    public OnlinePlayer(String name, Session session) {
        super(name);
        mSession = session;
        mSynchronizer = new Synchronizer();
    }

    @Override
    public PathFinder init(SurfaceView surfaceView, PoolPhysicsManager poolPhysicsManager) {
        mPoolPhysicsManager = poolPhysicsManager;
        mSetBallView = new OnlinePlayerSetBall(surfaceView, poolPhysicsManager, this);
        LocalPlayerCue localPlayerCue = surfaceView.getGraphicsManager().getLocalPlayerCue();
        mAimView = new OnlinePlayerAim(surfaceView, poolPhysicsManager, localPlayerCue, this);
        return new LocalPlayerPathFinder(poolPhysicsManager);
    }

	@Override
	public void setBall(GameDriver gameDriver,
			GameMasterView gameMasterView, PathFinder pathFinder) {
        pathFinder.getResult(mHitDirection);
        mSetBallView.setLookDirection(mHitDirection);
        mSetBallView.setGameDriver(gameDriver);
        gameMasterView.setSubview(mSetBallView);

        // The synchronizer's return value decides whether this call or the incoming-locations call
        // starts the placement.
        if (mSynchronizer.setEventA()) {
            setBallLocations();
            mSetBallView.activate(SET_BALL_TIMEOUT);
        }
	}

    /**
     * Receives the opponent's snapshot for placement. The snapshot is stored before the event is
     * reported, so whichever call activates the view finds it.
     */
    public void setBall(PoolBallLocation[] poolBallLocations) {
        mPoolBallLocations = poolBallLocations;
        if (mSynchronizer.setEventB()) {
            setBallLocations();
            mSetBallView.activate(SET_BALL_TIMEOUT);
        }
    }

	@Override
	public void aim(GameDriver gameDriver, GameMasterView gameMasterView, PathFinder pathFinder) {
		pathFinder.getResult(mHitDirection);
		mAimView.setLookDirection(mHitDirection);
        mAimView.setGameDriver(gameDriver);
        gameMasterView.setSubview(mAimView);

        if (mSynchronizer.setEventA()) {
            mAimView.activate(AIM_TIMEOUT);
        }
	}

    /**
     * Unlike the placement overload, this applies the locations at once, whether or not the local
     * aim step has been reached, and only view activation waits on the synchronizer.
     */
    public void aim(PoolBallLocation[] poolBallLocations) {
        mPoolBallLocations = poolBallLocations;
        setBallLocations();
        if (mSynchronizer.setEventB()) {
            mAimView.activate(AIM_TIMEOUT);
        }
    }

    /**
     * A null field means there is nothing pending. Balls are matched by number, and the field is
     * cleared so a snapshot is applied only once.
     */
    private void setBallLocations() {
        if (mPoolBallLocations != null) {
            for (PoolBallLocation poolBallLocation : mPoolBallLocations) {
                PoolBall poolBall = mPoolPhysicsManager.getBall(poolBallLocation.number);
                poolBall.setLocation(poolBallLocation.x, poolBallLocation.y, poolBallLocation.z);
            }
            mPoolBallLocations = null;
        }
    }

    /**
     * These listener methods each pass the local action unchanged to the session.
     */
    @Override
    public void onSetBall(float x, float y, float z) {
        mSession.sendOnSetBall(x, y, z);
    }

    @Override
    public void onBallSet() {
        mSession.sendOnBallSet();
    }

    @Override
    public void onAim(float x, float y, float z) {
        mSession.sendOnAim(x, y, z);
    }

    @Override
    public void onForceChange(float force) {
        mSession.sendOnForceChange(force);
    }

    @Override
    public void onCueHit() {
        mSession.sendOnCueHit();
    }
}
