/*
 * Computes the matrix for a sprite kept square to the view. The view-model product keeps its
 * translation, its upper 3x3 is reset to the stored uniform scale, a spin by mAngle about the view
 * Z axis follows, and the projection comes last.
 */
package com.fenbefen.starpool.graphics.drawables;

import com.fenbefen.starpool.Matrix;
import com.fenbefen.starpool.graphics.Camera;
import com.fenbefen.starpool.graphics.VertexBuffer;
import com.fenbefen.starpool.graphics.materials.Material;

public class PointSprite extends Mesh {
    /**
     * Scratch matrix shared by all instances and overwritten on each getMatrix call.
     */
    private static final Matrix sVMMatrix = new Matrix();

    protected float mScale = 1;
    protected float mAngle = 0;

    public PointSprite(VertexBuffer vertexBuffer, Material material) {
        super(vertexBuffer, material);
    }

    @Override
    public void scale(float x, float y, float z) {
        // Only the largest factor is kept, and the model matrix is not touched; for example,
        // scale(2, 5, 3) gives a sprite scale of 5.
        mScale = Math.max(Math.max(x, y), z);
    }

    public void setRotation(float angle) {
        mAngle = angle;
    }

    @Override
    public void getMatrix(Matrix mat, Camera camera) {
        camera.VMatrix.multiply(sVMMatrix, mModelMatrix);

        // replace the rotation part with a uniform scale so the sprite faces the camera
        float[] vmm = sVMMatrix.getData();
        vmm[0] = mScale;
        vmm[1] = 0;
        vmm[2] = 0;
        vmm[4] = 0;
        vmm[5] = mScale;
        vmm[6] = 0;
        vmm[8] = 0;
        vmm[9] = 0;
        vmm[10] = mScale;

        sVMMatrix.rotate(mAngle, 0, 0, 1);

        camera.PMatrix.multiply(mat, sVMMatrix);
    }
}
