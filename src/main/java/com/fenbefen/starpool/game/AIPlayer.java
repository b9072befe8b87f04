/*
 * Drives a computer opponent through the same turn steps as other players, using the path finder
 * built in init and views that animate a cue instead of taking touch input. For ball placement the
 * path finder's result becomes the cue ball location. For aiming, each direction component and the
 * force are scaled by their own random factor between 1 minus and 1 plus the configured deviation.
 * The strike is then animated. init must run before setBall or aim, since both use the views it
 * creates, and mHitDirection is reused as scratch space by both steps.
 */
package com.fenbefen.starpool.game;

import com.fenbefen.starpool.SurfaceView;
import com.fenbefen.starpool.managers.SettingsManager;
import com.fenbefen.starpool.physics.PoolPhysicsManager;
import com.fenbefen.starpool.physics.pathfinder.AIPathFinder;
import com.fenbefen.starpool.physics.pathfinder.PathFinder;
import com.fenbefen.starpool.views.GameMasterView;
import com.fenbefen.starpool.views.game.AiPlayerAim;
import com.fenbefen.starpool.views.game.AiPlayerSetBall;
import com.fenbefen.starpool.views.game.RemotePlayerAim;
import com.fenbefen.starpool.views.game.RemotePlayerSetBall;

import java.util.Random;

public class AIPlayer extends Player {

    /**
     * Cotangent of 30 degrees, about 1.732.
     */
    private static final float FOV_CTG = (float) (1 / Math.tan(Math.toRadians(30)));

    private static final float[] sTemp = new float[3];
    private final float[] mHitDirection = new float[3];
    private final float[] mPocket = new float[3];
    private final float[] mEye = new float[3];
    private final float[] mCenter = new float[3];
    private final SettingsManager mSettingsManager;
    private final Random mRandom;

    private RemotePlayerSetBall mSetBallView;
    private RemotePlayerAim mAimView;

    public AIPlayer(String name, SettingsManager settingsManager) {
        super(name);
        mSettingsManager = settingsManager;
        mRandom = new Random();
    }

    @Override
    public PathFinder init( SurfaceView surfaceView, PoolPhysicsManager poolPhysicsManager) {
        // The AI views are held through the remote-player view types, so setBall and aim call only
        // methods those types declare.
        mSetBallView = new AiPlayerSetBall(surfaceView, poolPhysicsManager);
        mAimView = new AiPlayerAim(surfaceView, poolPhysicsManager, surfaceView.getGraphicsManager().getRemotePlayerCue());
        return new AIPathFinder(poolPhysicsManager);
    }

    @Override
    public void setBall(GameDriver gameDriver,
            GameMasterView gameMasterView, PathFinder pathFinder) {
        mSetBallView.setGameDriver(gameDriver);
        gameMasterView.setSubview(mSetBallView);
        // Here the result is read as a cue ball position, not a direction, and passed on component
        // by component.
        pathFinder.getResult(mHitDirection);
        mSetBallView.setCueBallLocation(mHitDirection[0], mHitDirection[1], mHitDirection[2]);
    }

    @Override
    public void aim(GameDriver gameDriver, GameMasterView gameMasterView, PathFinder pathFinder) {
        pathFinder.getResult(mHitDirection);
        float deviation = mSettingsManager.getAiDeviation();
        // Each factor lies in [1 - deviation, 1 + deviation); for example, deviation 0.1 and
        // nextFloat 0.75 give 0.5 * 0.1 + 1 = 1.05.
        mHitDirection[0] *= (mRandom.nextFloat() * 2 - 1) * deviation + 1;
        mHitDirection[1] *= (mRandom.nextFloat() * 2 - 1) * deviation + 1;
        mHitDirection[2] *= (mRandom.nextFloat() * 2 - 1) * deviation + 1;
        // getForce caps the base force at 1, but this random factor is applied after the cap, so
        // the final force can reach up to 1 + deviation.
        float force = getForce(pathFinder) * ((mRandom.nextFloat() * 2 - 1) * deviation + 1);

        mAimView.setGameDriver(gameDriver);
        gameMasterView.setSubview(mAimView);
        mAimView.animateCueStrike(mHitDirection, force);
    }
}
