/*
 * Draws a mesh with a base texture and a lightmap through shaders fed a position, a texture
 * coordinate and a lightmap coordinate per vertex. onProgramLoaded caches the uniform locations.
 * Draw binds the material state and both textures, uploads the camera's view-projection matrix and
 * draws the vertex buffer.
 */
package com.fenbefen.starpool.graphics.programs;

import com.fenbefen.starpool.R;
import com.fenbefen.starpool.content.ContentManager;
import com.fenbefen.starpool.graphics.Camera;
import com.fenbefen.starpool.graphics.VertexBuffer;
import com.fenbefen.starpool.graphics.drawables.Mesh;
import com.fenbefen.starpool.graphics.materials.Material;

public class LightmapMeshProgram extends Program
{
    private static final int FRAGMENT_SHADER = R.raw.fs_lightmap_mesh;
    private static final int VERTEX_SHADER = R.raw.vs_lightmap_mesh;
    private static final String[] ATTRIBUTES = { "a_Position", "a_TexCoordinate", "a_LightmapCoordinate" };

    private int mMatrixHandle;
    @SuppressWarnings("FieldCanBeLocal")
    private int[] mTextureHandles;

    /**
     * LightmapMeshProgram constructor.
     *
     * @param contentManager ContentManager instance.
     */
    public LightmapMeshProgram(ContentManager contentManager)
    {
        super(contentManager.getProgram(VERTEX_SHADER, FRAGMENT_SHADER, ATTRIBUTES));
    }

    /**
     * Configures and initializes program on program load.
     */
    @Override
    public void onProgramLoaded()
    {
        mMatrixHandle = mProgramPrimitive.getUniformLocation("u_Matrix");
        // Material.bind binds texture i to unit i for each handle, so u_Texture takes the
        // material's texture 0 and u_Lightmap its texture 1. The material must therefore hold at
        // least two textures.
        mTextureHandles = new int[] { mProgramPrimitive.getUniformLocation("u_Texture"),
                mProgramPrimitive.getUniformLocation("u_Lightmap") };
    }

    /**
     * Draw mesh geometry through the program.
     *
     * @param mesh the mesh to be drawn.
     * @param camera the camera to be used.
     */
    @Override
    public void draw(Mesh mesh, Camera camera)
    {
        Material material = mesh.getMaterial();
        material.bind(mTextureHandles);

        // Only the camera's view-projection matrix is uploaded, and no mesh model matrix is
        // applied here. No brightness, opacity or texture rectangle is sent either.
        camera.VPMatrix.bind(mMatrixHandle);

        VertexBuffer vertexBuffer = mesh.getVertexBuffer();
        vertexBuffer.draw(mProgramPrimitive.getAttributesLength());
    }
}
