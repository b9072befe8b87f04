/*
 * Keeps four shader programs and an ordered list of draw groups, each group tied to one program.
 * Adding a mesh appends it to the last group when that group uses the same program, and otherwise
 * opens a new group. draw walks the groups in the order they were created, so the order of add
 * calls is the draw order.
 */
package com.fenbefen.starpool.graphics;

import com.fenbefen.starpool.content.ContentManager;
import com.fenbefen.starpool.graphics.drawables.Mesh;
import com.fenbefen.starpool.graphics.programs.ConveyorMaskMeshProgram;
import com.fenbefen.starpool.graphics.programs.LightmapMeshProgram;
import com.fenbefen.starpool.graphics.programs.MeshProgram;
import com.fenbefen.starpool.graphics.programs.Program;
import com.fenbefen.starpool.graphics.programs.ShadowedMeshProgram;

import java.util.LinkedList;

public class Scene {

    private final MeshProgram mMeshProgram;
    private final LightmapMeshProgram mLightmapMeshProgram;
    private final ShadowedMeshProgram mShadowedMeshProgram;
    private final ConveyorMaskMeshProgram mConveyorMaskMeshProgram;

    private final LinkedList<DrawGroup> mDrawGroups = new LinkedList<>();

    public Scene(ContentManager contentManager) {
        mMeshProgram = new MeshProgram(contentManager);
        mLightmapMeshProgram = new LightmapMeshProgram(contentManager);
        mShadowedMeshProgram = new ShadowedMeshProgram(contentManager);
        mConveyorMaskMeshProgram = new ConveyorMaskMeshProgram(contentManager);
    }

    public void draw(Camera camera) {
        for (DrawGroup dg : mDrawGroups) {
            dg.drawObjects(camera);
        }
    }

    public void addMesh(Mesh mesh) {
        addMesh(mMeshProgram, mesh);
    }

    public void addLightmapMesh(Mesh mesh) {
        addMesh(mLightmapMeshProgram, mesh);
    }

    public void addShadowedMesh(Mesh mesh) {
        addMesh(mShadowedMeshProgram, mesh);
    }

    public void addConveyorMaskMesh(Mesh mesh) {
        addMesh(mConveyorMaskMeshProgram, mesh);
    }

    /**
     * The program check is by identity. For example, addMesh, addMesh, addLightmapMesh, addMesh
     * gives three groups (mesh, lightmap, mesh), not two. When the list is empty, the first call
     * always creates a group.
     */
    private void addMesh(Program program, Mesh mesh) {
        DrawGroup drawGroup = mDrawGroups.peekLast();
        if (drawGroup == null || drawGroup.getProgram() != program) {
            drawGroup = new DrawGroup(program);
            mDrawGroups.add(drawGroup);
        }
        drawGroup.add(mesh);
    }

}
