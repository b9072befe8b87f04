/*
 * A decal that appears through show(...) and then fades out. Each getMatrix call grows it linearly
 * from zero and lowers its material opacity until its lifetime has passed, then hides it.
 */
package com.fenbefen.starpool.graphics.drawables;

import com.fenbefen.starpool.Matrix;
import com.fenbefen.starpool.Stopwatch;
import com.fenbefen.starpool.graphics.Camera;
import com.fenbefen.starpool.graphics.VertexBuffer;
import com.fenbefen.starpool.graphics.materials.Material;

public class PoolTableDecal extends Mesh {
    private final static float DECAL_SIZE = 32.0f;

    private final Matrix mModelMatrixNoScale = new Matrix();
    protected final Stopwatch mStopwatch = new Stopwatch();
    protected long mLifeTime;
    private float mScale = 1.0f;

    public PoolTableDecal(VertexBuffer vertexBuffer, Material material) {
        super(vertexBuffer, material);
        hide();
    }

    public void show(long lifeTime, float x, float y, float z, float angle, float ax, float ay, float az, float scale) {
        mModelMatrixNoScale.setIdentity();
        mModelMatrixNoScale.translate(x, y, z);
        mModelMatrixNoScale.rotate(angle, ax, ay, az);

        mScale = scale;
        mLifeTime = lifeTime;

        mStopwatch.tick();

        super.show();
    }

    @Override
    public void getMatrix(Matrix mat, Camera camera) {
        long runTime = mStopwatch.getTick();

        // A lifetime of 0 hides the decal on the first call when runTime is 0 or more, so the
        // division below never sees a zero lifetime.
        if (runTime >= mLifeTime) {
            hide();
        } else {
            // This is the fraction of the lifetime used, below 1 here. At 0.25, opacity is 2 ×
            // 0.75 = 1.5 and the scale is 0.25 × mScale × 32 = 8 × mScale; opacity only drops
            // under 1 after the half-way point.
            float scale = (float) runTime / (float) mLifeTime;

            mMaterial.opacity = 2.0f * (1.0f - scale);
            scale *= mScale * DECAL_SIZE;
            mModelMatrixNoScale.scale(mModelMatrix, scale, scale, scale);
            camera.VPMatrix.multiply(mat, mModelMatrix);
        }
    }

}
