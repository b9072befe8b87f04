/*
 * Aims the local player's shot from pan, tilt and zoom. Each visible update rebuilds the cue
 * stick's matrix around the cue ball and reads the shot direction back from it. It then asks the
 * physics manager for the cue ball's path and draws a line from the ball to where the path ends.
 * If the path ends on another ball, a second path is computed for that ball and drawn with one of
 * two textures, depending on whether the player may hit it; otherwise a crosshair marks the end.
 */
package com.fenbefen.starpool.entities;

import com.fenbefen.starpool.Matrix;
import com.fenbefen.starpool.game.GamePlayer;
import com.fenbefen.starpool.graphics.drawables.AxisSprite;
import com.fenbefen.starpool.graphics.drawables.Mesh;
import com.fenbefen.starpool.graphics.drawables.PointSprite;
import com.fenbefen.starpool.graphics.materials.Texture;
import com.fenbefen.starpool.physics.Collision;
import com.fenbefen.starpool.physics.PoolBall;
import com.fenbefen.starpool.physics.PoolPhysicsManager;

public class LocalPlayerCue {
    private static final float
            BALLS_DISTANCE_INV = 0.087565675f,
            MAX_TILT = 90f,
            MIN_TILT = -MAX_TILT;

    private static final float
            MAX_ZOOM = 40f,
            MIN_ZOOM = 5.71f,
            ZOOM = 34.29f;

    /**
     * Null means no player is set, and validate then accepts every ball.
     */
    private GamePlayer mPlayer;

    /**
     * rotate clamps this to [-90, 90]; the pan is never wrapped.
     */
    private float mTilt; // up and down
    private float mPan; // left to right

    private float mZoom;

    /**
     * Written by updateCueStick and returned without copying, so callers see each update.
     */
    private final float[] mCueDirection = new float[3];
    private final float[] mTempDirection = new float[3];

    private final Mesh mCueStick;
    private final PointSprite mCrosshair;

    private final AxisSprite mCueTrace;
    private final PointSprite mCueTraceEnd;

    private final BallTrace mBallTrace;
    private final Texture mBallTraceGTexture;
    private final Texture mBallTraceRTexture;

    /**
     * Reused for both path queries of one update; the second query overwrites the first.
     */
    private final Collision mTraceCollision = new Collision();

    private volatile boolean mIsVisible;

    public LocalPlayerCue(Mesh cueStick, PointSprite crosshair, AxisSprite cueTrace, PointSprite cueTraceEnd, BallTrace ballTrace, Texture ballTraceGTexture, Texture ballTraceRTexture)
    {
        mCueStick = cueStick;
        mCrosshair = crosshair;

        mCueTrace = cueTrace;
        mCueTraceEnd = cueTraceEnd;

        mBallTrace = ballTrace;
        mBallTraceGTexture = ballTraceGTexture;
        mBallTraceRTexture = ballTraceRTexture;

        // Starts hidden, so update does nothing until show is called.
        hide();
    }

    public void setPlayer(GamePlayer player) {
        mPlayer = player;
    }

    private boolean validate(PoolBall ball) {
        return mPlayer == null || mPlayer.validateObjectBall(ball);
    }

    // derives the pan and tilt angles from a direction vector
    public void setDirection(final float[] v, int offset)
    {
        // Reads three floats from offset, and a zero z leaves both angles unchanged. Example: (1,
        // 0, 1) gives atan(1) = 45 and a pan of -45, then z > 0 turns it into -180 + 45 = -135.
        final float x = v[offset], y = v[offset + 1], z = v[offset + 2];
        if (z != 0) {
            mPan = -(float) Math.toDegrees(Math.atan(x / Math.abs(z)));
            if (z > 0)
                mPan = (mPan>0) ? 180f - mPan : -180f - mPan;
            // Tilt is the angle above the horizontal plane; (0, 1, 1) gives atan(1 / 1) = 45.
            mTilt = (float) Math.toDegrees(Math.atan(y / Math.sqrt(x * x + z * z)));
        }
    }

    public void rotate(float pan, float tilt)
    {
        mPan += pan;
        mTilt += tilt;
        if (mTilt > MAX_TILT)
            mTilt = MAX_TILT;
        else if (mTilt < MIN_TILT)
            mTilt = MIN_TILT;
    }

    public float getZoom() {
        return mZoom;
    }

    public void setZoom(float dZoom) {
        // A dZoom of 0 gives 5.71 and 1 gives 40; 0.5 gives 22.855, and values outside [0, 1] are
        // clamped.
        mZoom = MIN_ZOOM + ZOOM * dZoom; // range: [MIN_ZOOM, MAX_ZOOM]
        if (mZoom < MIN_ZOOM) {
            mZoom = MIN_ZOOM;
        } else if (mZoom > MAX_ZOOM) {
            mZoom = MAX_ZOOM;
        }
    }

    public float[] getDirection()
    {
        return mCueDirection;
    }

    public Matrix getModelMatrix()
    {
        return mCueStick.getModelMatrix();
    }

    public void show()
    {
        mCueStick.show();
        mCrosshair.show();
        mCueTrace.show();
        mCueTraceEnd.show();
        mBallTrace.show();

        mIsVisible = true;
    }

    public void hide()
    {
        mCueStick.hide();
        mCrosshair.hide();
        mCueTrace.hide();
        mCueTraceEnd.hide();
        mBallTrace.hide();

        mIsVisible = false;
    }

    /**
     * The path is computed from the direction this update sets, so a rotation shows in the trace
     * at once.
     */
    public void update(PoolPhysicsManager poolPhysicsManager) {
        // get ball info
        if (mIsVisible) {
            PoolBall cueBall = poolPhysicsManager.getBall(0);

            final float[] cueBallLocation = cueBall.getLocation();

            // update direction
            updateCueStick(cueBallLocation);
            // Relies on the direction updateCueStick just wrote; it fills mTraceCollision and
            // returns the travel length.
            float traceLength = poolPhysicsManager.calcBallPath(cueBall, getDirection(), mTraceCollision);

            // update vector trace
            updateCueTrace(poolPhysicsManager, cueBallLocation, traceLength);
        }
    }

    private void updateCueStick(float[] cueBallLocation) {
        Matrix matrix = mCueStick.getModelMatrix();
        matrix.setIdentity();
        matrix.translate(cueBallLocation[0], cueBallLocation[1], cueBallLocation[2]);
        // Order matters: move to the ball, turn by pan about Y, then tilt about X, then push the
        // stick out by mZoom along its own turned Z axis.
        matrix.rotate(mPan, 0f, 1f, 0f);
        matrix.rotate(mTilt, 1f, 0f, 0f);
        matrix.translate(0f, 0f, mZoom);

        // updating direction -reversed
        final float[] data = matrix.getData();
        // Entries 8 to 10 of the matrix just built, negated, become the shot direction, so pan and
        // tilt set both the stick and the shot.
        mCueDirection[0] = -data[8];
        mCueDirection[1] = -data[9];
        mCueDirection[2] = -data[10];
    }

    private void updateCueTrace(PoolPhysicsManager poolPhysicsManager, float[] cueBallLocation, float traceLength) {
        // update vector ball-to-location length
        float x = mCueDirection[0] * traceLength;
        float y = mCueDirection[1] * traceLength;
        float z = mCueDirection[2] * traceLength;

        // update axe start point - ball
        mCueTrace.setLocation(cueBallLocation);
        // update orientation - scale of distance
        mCueTrace.setDirection(x, y, z);

        // update vector end point
        x += cueBallLocation[0];
        y += cueBallLocation[1];
        z += cueBallLocation[2];
        mCueTraceEnd.setLocation(x, y, z);

        // B stays null when the cue ball's path reaches no other ball.
        if (mTraceCollision.B == null) {
            // no ball collision trace...
            mBallTrace.hide();

            // show crosshair
            mCrosshair.setLocation(x, y, z);
            mCrosshair.show();
        } else {
            mCrosshair.hide();

            // ball-trace
            float[] hitBallLocation = mTraceCollision.B.getLocation();

            // find the second ball trace direction (collision with cushion depends on the direction)
            mTempDirection[0] = (hitBallLocation[0] - x) * BALLS_DISTANCE_INV;
            mTempDirection[1] = (hitBallLocation[1] - y) * BALLS_DISTANCE_INV;
            mTempDirection[2] = (hitBallLocation[2] - z) * BALLS_DISTANCE_INV;

            // find collision (if any) of trace
            // - using traceCollision.B as the pool ball -> in order to calculate the trace
            boolean isBallValid = validate(mTraceCollision.B);

            // validate and hitBallLocation are taken before this call, because it reuses
            // mTraceCollision and replaces its B.
            float traceLength2D = poolPhysicsManager.calcBallPath(mTraceCollision.B, mTempDirection, mTraceCollision);

            // The first texture marks a ball the player may hit, the second a ball they may not.
            mBallTrace.setTexture(isBallValid ? mBallTraceGTexture : mBallTraceRTexture);

            mBallTrace.setLocation(hitBallLocation);
            mBallTrace.setDirection(mTempDirection, traceLength2D);
            mBallTrace.show();
        }
    }
}
