/*
 * Wraps one 16-float column-major array in instance methods that call the static
 * android.opengl.Matrix helpers. The two-argument forms write into a result matrix and leave this
 * one unchanged, while the others modify it in place. It also builds orientation from direction
 * vectors or a quaternion, and uploads the array to a shader uniform.
 */
package com.fenbefen.starpool;

import android.opengl.GLES20;

public class Matrix extends android.opengl.Matrix {
    private static final int SIZE = 16;
    private static final int ROTATION_SIZE = 12;

    private final float[] mData;

    public Matrix() {
        mData = new float[SIZE];
    }

    /**
     * Copies this matrix into the argument, not the other way round.
     */
    public void copy(final Matrix copy) {
        System.arraycopy(mData, 0, copy.mData, 0, SIZE);
    }

    /**
     * Copies the first three columns, the rotation and scale part, and leaves the target's
     * translation column unchanged.
     */
    public void copyRotation(final Matrix copy) {
        System.arraycopy(mData, 0, copy.mData, 0, ROTATION_SIZE);
    }

    public void setIdentity() {
        setIdentityM(mData, 0);
    }

    public float[] getData() {
        return mData;
    }

    /**
     * Reads the first row (elements 0, 4 and 8), which is the camera's right axis when this is a
     * view matrix.
     */
    public void getDirection(final float[] result) {
        result[0] = mData[0];
        result[1] = mData[4];
        result[2] = mData[8];
    }

    /**
     * Multiplies the translation by the transposed rotation and negates it, which recovers the eye
     * position from a view matrix whose rotation is orthonormal. For example, identity rotation
     * with translation (0, 0, -5) gives (0, 0, 5).
     */
    public void getLocationNoScale(final float[] result) {
        result[0] = -(mData[0] * mData[12] + mData[1] * mData[13] + mData[2] * mData[14]);
        result[1] = -(mData[4] * mData[12] + mData[5] * mData[13] + mData[6] * mData[14]);
        result[2] = -(mData[8] * mData[12] + mData[9] * mData[13] + mData[10] * mData[14]);
    }

    public void setLocation(final float[] position) {
        mData[12] = position[0];
        mData[13] = position[1];
        mData[14] = position[2];
    }

    public void setLocation(final float x, final float y, final float z) {
        mData[12] = x;
        mData[13] = y;
        mData[14] = z;
    }

    /**
     * Column 1 becomes direction, column 0 the normalized direction × up, and column 2 column 0 ×
     * column 1. Direction must not be parallel to up, or the first cross product is zero.
     */
    public void setDirectionY(final float[] direction, final float[] up) {
        Vector.copy(mData, 4, direction, 0);
        Vector.cross(mData, 0, direction, 0, up, 0);
        Vector.normalize(mData, 0);
        Vector.cross(mData, 8, mData, 0, mData, 4);
    }

    /**
     * Column 2 becomes direction, column 0 the normalized up × direction, and column 1 column 2 ×
     * column 0. The translation and last row are left as they were.
     */
    public void setDirectionZ(final float[] direction, final float[] up) {
        Vector.copy(mData, 8, direction, 0);
        Vector.cross(mData, 0, up, 0, direction, 0);
        Vector.normalize(mData, 0);
        Vector.cross(mData, 4, mData, 8, mData, 0);
    }

    public void translate(final Matrix result, final float x, final float y, final float z) {
        translateM(result.mData, 0, mData, 0, x, y, z);
    }

    public void translate(final float x, final float y, final float z) {
        translateM(mData, 0, x, y, z);
    }

    public void rotate(final float a, final float x, final float y, final float z) {
        rotateM(mData, 0, a, x, y, z);
    }

    public void scale(final Matrix result, final float x, final float y, final float z) {
        scaleM(result.mData, 0, mData, 0, x, y, z);
    }

    public void scale(final float x, final float y, final float z) {
        scaleM(mData, 0, x, y, z);
    }

    public void multiply(final Matrix result, final Matrix right) {
        multiplyMM(result.mData, 0, mData, 0, right.mData, 0);
    }

    public void invert(final Matrix result) {
        invertM(result.mData, 0, mData, 0);
    }

    public void frustum(final float left, final float right,
                        final float bottom, final float top,
                        final float near, final float far) {
        frustumM(mData, 0, left, right, bottom, top, near, far);
    }

    public void setLookAt(final float eyeX, final float eyeY, final float eyeZ,
                          final float centerX, final float centerY, final float centerZ,
                          final float upX, final float upY, final float upZ) {
        setLookAtM(mData, 0, eyeX, eyeY, eyeZ, centerX, centerY, centerZ, upX, upY, upZ);
    }

    /**
     * Writes the 3×3 rotation of a unit quaternion (x, y, z, w) into the upper-left block. The
     * doubled components avoid repeated factors of 2. The identity quaternion (0, 0, 0, 1) gives
     * the identity rotation.
     */
    public void setOrientation(final float[] quaternion) {
        float x2 = quaternion[0] + quaternion[0];
        float y2 = quaternion[1] + quaternion[1];
        float z2 = quaternion[2] + quaternion[2];
        float xx = quaternion[0] * x2;
        float xy = quaternion[0] * y2;
        float xz = quaternion[0] * z2;
        float yy = quaternion[1] * y2;
        float yz = quaternion[1] * z2;
        float zz = quaternion[2] * z2;
        float wx = quaternion[3] * x2;
        float wy = quaternion[3] * y2;
        float wz = quaternion[3] * z2;

        mData[0] = 1 - (yy + zz);
        mData[4] = xy - wz;
        mData[8] = xz + wy;

        mData[1] = xy + wz;
        mData[5] = 1 - (xx + zz);
        mData[9] = yz - wx;

        mData[2] = xz - wy;
        mData[6] = yz + wx;
        mData[10] = 1 - (xx + yy);
    }

    /**
     * Transpose is false because the array is already column-major, as OpenGL expects.
     */
    public void bind(final int handle) {
        GLES20.glUniformMatrix4fv(handle, 1, false, mData, 0);
    }
}
