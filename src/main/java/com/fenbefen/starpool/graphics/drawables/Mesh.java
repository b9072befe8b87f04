/*
 * Base drawable that ties a vertex buffer and a replaceable material to a model matrix and a
 * visibility flag. Setters edit the model matrix in place, and getMatrix combines it with the
 * camera to give the matrix to draw with. Subclasses override getMatrix to change how that final
 * matrix is built.
 */
package com.fenbefen.starpool.graphics.drawables;

import com.fenbefen.starpool.Matrix;
import com.fenbefen.starpool.graphics.Camera;
import com.fenbefen.starpool.graphics.VertexBuffer;
import com.fenbefen.starpool.graphics.materials.Material;

public class Mesh {
    protected final Matrix mModelMatrix = new Matrix();
    protected final VertexBuffer mVertexBuffer;
    protected Material mMaterial;

    /**
     * Declared volatile so that a change made on one thread, such as hide(), is seen by another
     * thread reading isVisible().
     */
    private volatile boolean mIsVisible;

    public Mesh(VertexBuffer vertexBuffer, Material material) {
        mVertexBuffer = vertexBuffer;
        mMaterial = material;

        // Every mesh starts at the identity transform and visible; subclasses that should start
        // hidden call hide() after this.
        resetMatrix();
        show();
    }

    public VertexBuffer getVertexBuffer() {
        return mVertexBuffer;
    }

    public Material getMaterial() {
        return mMaterial;
    }

    public void setMaterial(Material material) {
        mMaterial = material;
    }

    public boolean isVisible() {
        return mIsVisible;
    }

    public void show() {
        mIsVisible = true;
    }

    public void hide() {
        mIsVisible = false;
    }

    public void setLocation(float x, float y, float z) {
        mModelMatrix.setLocation(x, y, z);
    }

    public void resetMatrix() {
        mModelMatrix.setIdentity();
    }

    public void getMatrix(Matrix mat, Camera camera) {
        camera.VPMatrix.multiply(mat, mModelMatrix);
    }

    public Matrix getModelMatrix() {
        return mModelMatrix;
    }

    /**
     * Writes into the Material object itself, so every mesh holding the same instance changes
     * brightness too.
     */
    public void setBrightness(float brightness) {
        mMaterial.brightness = brightness;
    }

    public void setLocation(float[] xyz) {
        mModelMatrix.setLocation(xyz);
    }

    public void scale(float x, float y, float z) {
        mModelMatrix.scale(x, y, z);
    }

    public void scale(float[] scale, int offset) {
        scale(scale[offset], scale[offset + 1], scale[offset + 2]);
    }

    public void setOrientation(float[] quaternion) {
        mModelMatrix.setOrientation(quaternion);
    }

}
