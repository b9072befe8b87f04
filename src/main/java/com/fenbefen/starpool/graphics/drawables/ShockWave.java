/*
 * A mesh whose whole model matrix is rebuilt by setScale from a location, the stored pan and tilt,
 * and a uniform scale.
 */
package com.fenbefen.starpool.graphics.drawables;

import com.fenbefen.starpool.graphics.VertexBuffer;
import com.fenbefen.starpool.graphics.materials.Material;

public class ShockWave extends Mesh {
    private float mPan;
    private float mTilt;

    public ShockWave(VertexBuffer vertexBuffer, Material material) {
        super(vertexBuffer, material);
    }

    /**
     * Only stores the angles; they take effect at the next setScale call.
     */
    public void setPanTilt(float pan, float tilt) {
        mPan = pan;
        mTilt = tilt;
    }

    public void setScale(float[] location, float scale) {
        mModelMatrix.setIdentity();
        mModelMatrix.translate(location[0], location[1], location[2]);
        mModelMatrix.rotate(mPan, 0, 1, 0);
        mModelMatrix.rotate(mTilt, 1, 0, 0);
        mModelMatrix.scale(scale, scale, scale);
    }

}
