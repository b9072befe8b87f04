/*
 * Keeps a fixed pool of 24 GUI meshes that share one two-triangle vertex buffer and are added to
 * the scene once, hidden. Each frame, callers reuse the slots: clear hides slots from a start
 * index and rewinds the cursor. showNext claims the next slot, resets its matrix, sets its
 * material and optionally its position and scale, then unhides it. The no-stretch variants divide
 * width by the camera's aspect ratio.
 */
package com.fenbefen.starpool.graphics;

import com.fenbefen.starpool.graphics.drawables.GUIMesh;
import com.fenbefen.starpool.graphics.materials.Material;

public class GUI {

    private final Camera    mCamera;
    private int             mCurrentMesh;
    private static final int MAX_GUI_MESHES         = 24;
    private final GUIMesh[] mGuiMeshes = new GUIMesh[MAX_GUI_MESHES];

    public GUI(final Scene scene, final Camera camera, final VertexBuffer vboTwoTriangles) {
        mCamera = camera;

        for (int currentGuiMesh = 0; currentGuiMesh < mGuiMeshes.length; currentGuiMesh++) {
            // Slots start with no material and hidden, so nothing is drawn until a show call gives
            // them one.
            mGuiMeshes[currentGuiMesh] = new GUIMesh(vboTwoTriangles, null);
            mGuiMeshes[currentGuiMesh].hide();

            scene.addMesh(mGuiMeshes[currentGuiMesh]);
        }
    }

    /**
     * Slots below startIndex keep their current state, so they stay on screen across the clear.
     */
    public void clear(final int startIndex) {
        mCurrentMesh = startIndex;

        for (int currentGuiMesh = startIndex; currentGuiMesh < mGuiMeshes.length; currentGuiMesh++) {
            mGuiMeshes[currentGuiMesh].hide();
        }
    }

    public void clear() {
        clear(0);
    }

    public int getNextIndex() {
        // Post-increment returns the current slot and advances it; there is no bound, so the 25th
        // call after clear returns 24, and the show that follows throws
        // ArrayIndexOutOfBoundsException.
        return mCurrentMesh++;
    }

    public void show(final int currentGuiMesh, final Material material) {
        final GUIMesh mesh = mGuiMeshes[currentGuiMesh];
        // Resetting first keeps the previous use's transform from carrying over.
        mesh.resetMatrix();
        mesh.setMaterial(material);
        mesh.show();
    }

    public int showNext(final Material material) {
        final int returnValue = getNextIndex();
        show(returnValue, material);
        return returnValue;
    }

    public void show(final int currentGuiMesh, final Material material, final float width, final float height, final float x, final float y) {
        final GUIMesh mesh = mGuiMeshes[currentGuiMesh];
        mesh.resetMatrix();
        mesh.setMaterial(material);
        mesh.setLocation(x, y, 0);
        mesh.scale(width, height, 1.0f);
        mesh.show();
    }

    public int showNext(final Material material, final float width, final float height, final float x, final float y) {
        final int returnValue = getNextIndex();
        show(returnValue, material, width, height, x, y);
        return returnValue;
    }

    public int showNextNoStretch(final Material material, final float width, final float height, final float x, final float y) {
        final int returnValue = getNextIndex();
        showNoStretch(returnValue, material, width, height, x, y);
        return returnValue;
    }

    public void showNoStretch(final int currentGuiMesh, final Material material, final float width, final float height, final float x, final float y) {
        final GUIMesh mesh = mGuiMeshes[currentGuiMesh];
        mesh.resetMatrix();
        mesh.setMaterial(material);
        mesh.setLocation(x, y, 0);
        // Width is divided by the aspect ratio. At 16:9 (ratio ≈ 1.778), a width of 0.5 becomes an
        // x scale of about 0.281 while height stays unscaled.
        mesh.scale(width / mCamera.getFrustumRatio(), height, 1.0f);
        mesh.show();
    }
}
