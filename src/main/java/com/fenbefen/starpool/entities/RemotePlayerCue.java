/*
 * Shows another player's cue from a direction set from outside, with no angles or zoom of its own.
 * Each visible update asks the physics manager for the cue ball's path along that direction,
 * places the stick at the cue ball facing against it, and draws a line from the ball to where the
 * path ends. Unlike the local cue, it draws no crosshair and no path for a struck ball.
 */
package com.fenbefen.starpool.entities;

import com.fenbefen.starpool.Constants;
import com.fenbefen.starpool.Matrix;
import com.fenbefen.starpool.Vector;
import com.fenbefen.starpool.graphics.drawables.AxisSprite;
import com.fenbefen.starpool.graphics.drawables.Mesh;
import com.fenbefen.starpool.graphics.drawables.PointSprite;
import com.fenbefen.starpool.physics.Collision;
import com.fenbefen.starpool.physics.PoolBall;
import com.fenbefen.starpool.physics.PoolPhysicsManager;

public class RemotePlayerCue {
    /**
     * Scratch array shared by every instance; it holds the inverted direction while the stick is
     * oriented.
     */
    private static final float[] sTemp = new float[3];

    /**
     * Not normalized here: the trace end is the ball location plus this vector times the path
     * length, so the caller's scaling shows in the trace.
     */
    private final float[] mCueDirection = new float[3];

    private final Mesh mCueStick;
    private final AxisSprite mCueTrace;
    private final PointSprite mCueTraceEnd;

    private final Collision mTraceCollision = new Collision();

    private volatile boolean mIsVisible;

    public RemotePlayerCue(Mesh cueStick, AxisSprite cueTrace, PointSprite cueTraceEnd)
    {
        mCueStick = cueStick;
        mCueTrace = cueTrace;
        mCueTraceEnd = cueTraceEnd;

        // Starts hidden, so update does nothing until show is called.
        hide();
    }

    public float[] getDirection()
    {
        return mCueDirection;
    }

    public void setDirection(float x, float y, float z) {
        mCueDirection[0] = x;
        mCueDirection[1] = y;
        mCueDirection[2] = z;
    }

    public void setDirection(final float[] v) {
        Vector.copy(mCueDirection, v);
    }

    public Matrix getModelMatrix()
    {
        return mCueStick.getModelMatrix();
    }

    public void show()
    {
        mCueStick.show();
        mCueTrace.show();
        mCueTraceEnd.show();

        mIsVisible = true;
    }

    public void hide()
    {
        mCueStick.hide();
        mCueTrace.hide();
        mCueTraceEnd.hide();

        mIsVisible = false;
    }

    public void update(PoolPhysicsManager poolPhysicsManager) {
        // get ball info
        if (mIsVisible) {
            PoolBall cueBall = poolPhysicsManager.getBall(0);
            // The direction comes only from setDirection, so the path can be computed before the
            // stick is placed.
            float traceLength = poolPhysicsManager.calcBallPath(cueBall, getDirection(), mTraceCollision);

            final float[] cueBallLocation = cueBall.getLocation();

            // update direction
            updateCueStick(cueBallLocation);

            // update vector trace
            updateCueTrace(poolPhysicsManager, cueBallLocation, traceLength);
        }
    }

    private void updateCueStick(float[] cueBallLocation) {
        Matrix matrix = mCueStick.getModelMatrix();

        // updating direction -reversed
        matrix.setIdentity();
        matrix.translate(cueBallLocation[0], cueBallLocation[1], cueBallLocation[2]);
        // setDirectionZ gets the inverted shot direction, the same reversal the local cue applies
        // when it reads its direction from the matrix.
        Vector.invert(sTemp, mCueDirection);
        matrix.setDirectionZ(sTemp, Constants.UP_VECTOR);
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
        mCueTraceEnd.setLocation(cueBallLocation[0] + x, cueBallLocation[1] + y, cueBallLocation[2] + z);
    }
}
