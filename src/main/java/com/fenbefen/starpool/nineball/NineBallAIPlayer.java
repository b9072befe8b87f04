/*
 * Drives a computer-controlled nine-ball turn. The inherited path finder's suggestion is read into
 * mHitDirection and shown through remote-player views: an animated cue-ball placement, or an
 * animated strike. Before the strike, the direction components and force are each scaled by random
 * factors bounded by the AI deviation setting. The aim camera is then positioned from the cue
 * ball, the object ball and, when available, the target pocket.
 */
package com.fenbefen.starpool.nineball;

import com.fenbefen.starpool.SurfaceView;
import com.fenbefen.starpool.Vector;
import com.fenbefen.starpool.game.GameDriver;
import com.fenbefen.starpool.game.Player;
import com.fenbefen.starpool.managers.SettingsManager;
import com.fenbefen.starpool.physics.PoolBall;
import com.fenbefen.starpool.physics.PoolPhysicsManager;
import com.fenbefen.starpool.physics.pathfinder.PathFinderFactory;
import com.fenbefen.starpool.views.GameMasterView;
import com.fenbefen.starpool.views.game.RemotePlayerAim;
import com.fenbefen.starpool.views.game.RemotePlayerSetBall;

import java.util.Random;

public class NineBallAIPlayer extends NineBallPlayer {
    /**
     * cot(30°) ≈ 1.732, the distance-to-half-width ratio that keeps a span inside a 30-degree
     * half-angle view.
     */
    private static final float FOV_CTG = (float)(1 / Math.tan(Math.toRadians(30)));
    /**
     * Static scratch buffer shared by every instance, used only for temporaries inside setCamera.
     */
    private static final float[] sTemp = new float[3];

    private final float[] mPocket = new float[3];
    private final float[] mEye = new float[3];
    private final float[] mCenter = new float[3];
    private final float[] mHitDirection = new float[3];

    private final SettingsManager mSettingsManager;
    private final Random mRandom;

    private final RemotePlayerSetBall mSetBallView;
    private final RemotePlayerAim mAimView;

    public NineBallAIPlayer(SurfaceView surfaceView, PoolPhysicsManager physicsManager, int team) {
        super(team, PathFinderFactory.createPathFinder(Player.PlayerType.AI_PLAYER, physicsManager));

        mSettingsManager = surfaceView.getSettingsManager();

        mRandom = new Random();
        mSetBallView = new RemotePlayerSetBall(surfaceView, physicsManager);
        mAimView = new RemotePlayerAim(surfaceView, physicsManager, surfaceView.getGraphicsManager().getRemotePlayerCue());
    }

    @Override
    public void setBall(GameDriver game, GameMasterView masterView) {
        suggestSetBall(game.getTableBounds());

        // Fetches what suggestSetBall just computed, used as the placement animation direction.
        getResult(mHitDirection);
        mSetBallView.setGameDriver(game);
        masterView.setSubview(mSetBallView);
        mSetBallView.animateCueBall(mHitDirection);
    }

    @Override
    public void aim(GameDriver game, GameMasterView masterView) {
        suggestAimBall();
        getResult(mHitDirection);

        //Deviation
        final float deviation = mSettingsManager.getAiDeviation();
        // Factor range is [1 - deviation, 1 + deviation); with deviation 0.2 and nextFloat 0.25
        // the factor is -0.5 * 0.2 + 1 = 0.9. Each axis gets its own draw, so the aim angle shifts
        // too.
        mHitDirection[0] *= (mRandom.nextFloat() * 2 - 1) * deviation + 1;
        mHitDirection[1] *= (mRandom.nextFloat() * 2 - 1) * deviation + 1;
        mHitDirection[2] *= (mRandom.nextFloat() * 2 - 1) * deviation + 1;
        final float forceDeviation = (mRandom.nextFloat() * 2 - 1) * deviation + 1;
        // Force gets its own independent factor from the same range.
        final float force = getForce() * forceDeviation;
        mAimView.setGameDriver(game);
        // Called after perturbing mHitDirection, which the fallback camera branch reads.
        setCamera(game);
        masterView.setSubview(mAimView);
        mAimView.animateCueStrike(mHitDirection, force);
    }

    private void setCamera(GameDriver game) {
        // The ball at index 0 is treated as the cue ball.
        final float[] cueBallLocation = game.getPhysicsManager().getBall(0).getLocation();
        final PoolBall objectBall = getObjectBall();
        if (objectBall != null) {
            // True when getPocket wrote a target pocket into mPocket.
            if (getPocket(mPocket)) {
                Vector.subtract(mEye, objectBall.getLocation(), cueBallLocation);
                Vector.subtract(mCenter, mPocket, cueBallLocation);
                // The double cross product toPocket × (toPocket × toObject) yields a vector
                // perpendicular to the cue-to-pocket line, pointing away from the object ball's
                // side of it.
                Vector.cross(sTemp, mCenter, mEye);
                Vector.cross(mEye, mCenter, sTemp);
                Vector.normalize(mEye);
                // Distance = half the cue-to-pocket length × FOV_CTG; for a 6-unit shot that is 3
                // * 1.732 ≈ 5.2, framing the whole shot.
                Vector.multiply(mEye, Vector.length(mCenter) * 0.5f * FOV_CTG);
                // Target is the midpoint between cue ball and pocket, and the eye is placed
                // relative to it.
                Vector.add(mCenter, cueBallLocation, mPocket);
                Vector.multiply(mCenter, 0.5f);
                Vector.add(mEye, mCenter);
            } else {
                // Pocket unknown: look at the object ball from 32 units behind the cue ball along
                // their line, lifted 16 on y.
                final float[] objectBallLocation = objectBall.getLocation();
                Vector.copy(mCenter, objectBall.getLocation());

                Vector.subtract(sTemp, objectBallLocation, cueBallLocation);
                Vector.normalize(sTemp);
                Vector.multiply(mEye, sTemp, -32);
                Vector.add(mEye, cueBallLocation);
                mEye[1] += 16;
            }
        } else {
            // No object ball: aim along the hit direction, from 32 lengths behind the cue ball and
            // 16 up, toward 64 lengths ahead.
            Vector.multiply(sTemp, mHitDirection, 64);
            Vector.add(mCenter, cueBallLocation, sTemp);
            Vector.multiply(mEye, mHitDirection, -32);
            Vector.add(mEye, cueBallLocation);
            mEye[1] += 16;
        }
        mAimView.lookAt(mEye, mCenter);
    }
}
