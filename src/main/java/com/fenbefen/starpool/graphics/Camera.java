/*
 * Holds the view, projection and combined view-projection matrices used to render a frame, along
 * with the viewport size they were built for. setViewport rebuilds the perspective projection from
 * the screen's aspect ratio. translate, rotate and lookAt change only the view matrix. update must
 * run after those changes: it refreshes the cached location and direction arrays from the view
 * matrix and rebuilds VPMatrix through PMatrix.multiply.
 */
package com.fenbefen.starpool.graphics;

import com.fenbefen.starpool.Matrix;

public class Camera {

    public static final float               FOV         = 60.0f;
    private static final float              NEAR        = 1.0f;
    private static final float              FAR         = 1000.0f;

    /**
     * Half the vertical field of view in radians (FOV * PI / 360) gives the frustum's top edge at
     * the near plane; with FOV 60 that is tan(30°) * 1 ≈ 0.577.
     */
    private static final float              TOP         = (float) (Math.tan(FOV * Math.PI / 360.0f) * NEAR);
    private static final float              BOTTOM      = -TOP;

    /**
     * The view matrix which defines the camera.
     */
    public final Matrix                     VMatrix;

    /**
     * The projection matrix which defines the perspective.
     */
    public final Matrix                     PMatrix;

    /**
     * The view-projection matrix, which is the result of the multiplication of
     * the view matrix and the projection matrix.
     */
    public final Matrix                     VPMatrix;

    /*
     * Viewport
     */
    private int                             mScreenWidth;
    private int                             mScreenHeight;
    private float                           mFrustumRatio;

    private final float[]                   mLocationNoScale;
    private final float[]                   mDirection;

    /**
     * VMatrix starts as identity, so later translate and rotate calls build on an untransformed
     * view; PMatrix is filled only by setViewport.
     */
    public Camera() {
        VMatrix         = new Matrix();
        PMatrix         = new Matrix();
        VPMatrix        = new Matrix();

        mLocationNoScale    = new float[3];
        mDirection          = new float[3];

        VMatrix.setIdentity();
    }

    public void setViewport(final int screenWidth, final int screenHeight) {
        mScreenWidth    = screenWidth;
        mScreenHeight   = screenHeight;
        // Float division, so a height of zero gives an infinite or NaN ratio instead of throwing.
        mFrustumRatio  = mScreenWidth / (float) mScreenHeight;

        /*
         * Update projection matrix
         */
        PMatrix.frustum(mFrustumRatio * BOTTOM, mFrustumRatio * TOP, BOTTOM, TOP, NEAR, FAR);
    }

    public int getScreenWidth() {
        return mScreenWidth;
    }

    public int getScreenHeight() {
        return mScreenHeight;
    }

    public float getFrustumRatio() {
        return mFrustumRatio;
    }

    /**
     * Returns the internal array itself, which update overwrites on each call.
     */
    public float[] getLocationNoScale() {
        return mLocationNoScale;
    }

    public float[] getDirection() {
        return mDirection;
    }

    /**
     * Like rotate and lookAt, this does not touch VPMatrix until update runs.
     */
    public void translate(final float x, final float y, final float z) {
        VMatrix.translate(x, y, z);
    }

    public void rotate(final float a, final float x, final float y, final float z) {
        VMatrix.rotate(a, x, y, z);
    }

    public void lookAt(final float eyeX, final float eyeY, final float eyeZ, final float centerX, final float centerY, final float centerZ,
                       final float upX, final float upY, final float upZ) {
        VMatrix.setLookAt(eyeX, eyeY, eyeZ, centerX, centerY, centerZ, upX, upY, upZ);
    }

    public void update() {
        VMatrix.getLocationNoScale(mLocationNoScale);
        VMatrix.getDirection(mDirection);
        PMatrix.multiply(VPMatrix, VMatrix);
    }
}
