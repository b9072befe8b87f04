/*
 * A mesh whose orientation is recomputed on every getMatrix call from a stored direction and the
 * offset between the camera and the model's translation. The extra rotation and scale set here are
 * applied after that, and the result is multiplied by the view-projection matrix. Translation
 * itself comes from the Mesh setters.
 */
package com.fenbefen.starpool.graphics.drawables;

import com.fenbefen.starpool.Matrix;
import com.fenbefen.starpool.Vector;
import com.fenbefen.starpool.graphics.Camera;
import com.fenbefen.starpool.graphics.VertexBuffer;
import com.fenbefen.starpool.graphics.materials.Material;

public class AxisSprite extends Mesh {
    /**
     * Scratch vector shared by all instances; it holds only the camera offset for the current
     * call.
     */
    private static final float[] sTemp = new float[3];

    private final float[] mDirection = new float[3];
    private final float[] mRotation = new float[4];
    private final float[] mScale = new float[3];

    public AxisSprite(VertexBuffer vertexBuffer, Material material) {
        super(vertexBuffer, material);
        setRotation(0f, 0, 1f, 0);
        setScale(1f, 1f, 1f);
    }

    @Override
    public void getMatrix(Matrix mat, Camera camera) {
        float[] cameraLocation = camera.getLocationNoScale();
        // offset 12 holds the translation part of the model matrix
        Vector.subtract(sTemp, 0, cameraLocation, 0, mModelMatrix.getData(), 12);
        mModelMatrix.setDirectionY(mDirection, sTemp);
        // The rotation is angle first, then axis. The constructor's default is angle 0 about Y,
        // which adds no turn.
        mModelMatrix.rotate(mRotation[0], mRotation[1], mRotation[2], mRotation[3]);
        mModelMatrix.scale(mScale[0], mScale[1], mScale[2]);
        camera.VPMatrix.multiply(mat, mModelMatrix);
    }

    public void setScale(float x, float y, float z) {
        mScale[0] = x;
        mScale[1] = y;
        mScale[2] = z;
    }

    /**
     * Reads three consecutive values starting at i. It goes through the three-float overload, so a
     * subclass override of that overload runs as well.
     */
    public void setDirection(float[] direction, int i) {
        setDirection(direction[i], direction[i + 1], direction[i + 2]);
    }

    public void setDirection(float dx, float dy, float dz) {
        mDirection[0] = dx;
        mDirection[1] = dy;
        mDirection[2] = dz;
    }

    public void setRotation(float a, float x, float y, float z) {
        mRotation[0] = a;
        mRotation[1] = x;
        mRotation[2] = y;
        mRotation[3] = z;
    }
}
