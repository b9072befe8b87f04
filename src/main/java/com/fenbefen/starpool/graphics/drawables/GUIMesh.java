/*
 * A mesh drawn without any camera transform: getMatrix ignores the camera, so the model matrix
 * must already be in the final coordinate space.
 */
package com.fenbefen.starpool.graphics.drawables;

import com.fenbefen.starpool.Matrix;
import com.fenbefen.starpool.graphics.Camera;
import com.fenbefen.starpool.graphics.VertexBuffer;
import com.fenbefen.starpool.graphics.materials.Material;

public class GUIMesh extends Mesh {
    public GUIMesh(VertexBuffer vertexBuffer, Material material) {
        super(vertexBuffer, material);
    }

    @Override
    public void getMatrix(Matrix mat, Camera camera) {
        mModelMatrix.copy(mat);
    }

}
