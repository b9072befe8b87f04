/*
 * Draws the sky around the camera. It takes only the view rotation, so camera movement never
 * shifts it, and adds a slow turn about X that grows with elapsed stopwatch time.
 */
package com.fenbefen.starpool.graphics.drawables;

import com.fenbefen.starpool.Matrix;
import com.fenbefen.starpool.Stopwatch;
import com.fenbefen.starpool.graphics.Camera;
import com.fenbefen.starpool.graphics.VertexBuffer;
import com.fenbefen.starpool.graphics.materials.Material;

public class Sky extends Mesh {
    private static final float ROTATION_SPEED = 1.0f / 1000.0f;

    private final Stopwatch mStopwatch = new Stopwatch();
    private float mAngle;

    public Sky(VertexBuffer vertexBuffer, Material material) {
        super(vertexBuffer, material);
    }

    @Override
    public void getMatrix(Matrix mat, Camera camera) {
        camera.VMatrix.copyRotation(mModelMatrix);

        // With ROTATION_SPEED at 1/1000, a tick of 500 adds 0.5 to the angle.
        mAngle += mStopwatch.tick() * ROTATION_SPEED;
        if (mAngle > 360)
            mAngle -= 360;

        mModelMatrix.rotate(mAngle, 1, 0, 0);

        camera.PMatrix.multiply(mat, mModelMatrix);
    }
}
