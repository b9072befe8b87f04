/*
 * Batches meshes that share one Program: drawObjects enables the program once, draws each visible
 * mesh in insertion order with the given camera, then disables it.
 */
package com.fenbefen.starpool.graphics;

import com.fenbefen.starpool.graphics.drawables.Mesh;
import com.fenbefen.starpool.graphics.programs.Program;

import java.util.LinkedList;

public class DrawGroup {

    private Program     mProgram;
    private LinkedList<Mesh> mDrawList;

    public DrawGroup(final Program program) {
        mProgram    = program;
        mDrawList   = new LinkedList<>();
    }

    public Program getProgram() {
        return mProgram;
    }

    public void add(final Mesh drawable) {
        mDrawList.add(drawable);
    }

    public void clear() {
        mDrawList.clear();
    }

    public void drawObjects(final Camera camera) {
        mProgram.enable();

        for (Mesh mesh : mDrawList) {
            // Hidden meshes stay in the list and are only skipped, so show and hide need no
            // re-adding.
            if (mesh.isVisible()) {
                mProgram.draw(mesh, camera);
            }
        }

        mProgram.disable();
    }

}
