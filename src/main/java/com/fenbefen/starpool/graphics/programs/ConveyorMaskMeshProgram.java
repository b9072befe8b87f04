/*
 * Draws a mesh with two textures, a base and a mask, through shaders fed a position, normal and
 * texture coordinate per vertex. The Program constructor registers this object as a listener, and
 * its onProgramLoaded caches the uniform locations that draw uses. Draw then binds the material
 * state, the mask rectangle, brightness, opacity and two matrices before drawing the vertex
 * buffer.
 */
package com.fenbefen.starpool.graphics.programs;

import com.fenbefen.starpool.Matrix;
import com.fenbefen.starpool.R;
import com.fenbefen.starpool.content.ContentManager;
import com.fenbefen.starpool.graphics.Camera;
import com.fenbefen.starpool.graphics.VertexBuffer;
import com.fenbefen.starpool.graphics.drawables.Mesh;
import com.fenbefen.starpool.graphics.materials.Material;
import com.fenbefen.starpool.graphics.materials.Texture;

public class ConveyorMaskMeshProgram extends Program {
    private static final int FRAGMENT_SHADER = R.raw.fs_conveyor_mask_mesh;
    private static final int VERTEX_SHADER = R.raw.vs_conveyor_mask_mesh;
    private static final String[] ATTRIBUTES = {"a_Position", "a_Normal", "a_TexCoordinate"};

    // Preallocate matrices on the heap to avoid creating a new matrix while rendering.
    private static final Matrix sMVPMatrix = new Matrix();
    /**
     * Static, so every instance of this class shares one pair of scratch matrices, and each draw
     * call overwrites them.
     */
    private static final Matrix sMVMatrix = new Matrix();

    @SuppressWarnings("FieldCanBeLocal")
    private int mMatrixHandle, mMVMatrixHandle, mBrightnessHandle, mOpacityHandle, mTexRectangle;
    @SuppressWarnings("FieldCanBeLocal")
    private int[] mTextureHandles;

    /**
     * ConveyorMaskMeshProgram constructor.
     *
     * @param contentManager ContentManager instance.
     */
    public ConveyorMaskMeshProgram(ContentManager contentManager) {
        super(contentManager.getProgram(VERTEX_SHADER, FRAGMENT_SHADER, ATTRIBUTES));
    }

    /**
     * Configures and initializes program on program load.
     */
    @Override
    public void onProgramLoaded() {
        mMatrixHandle = mProgramPrimitive.getUniformLocation("u_Matrix");
        mBrightnessHandle = mProgramPrimitive.getUniformLocation("u_Brightness");
        mOpacityHandle = mProgramPrimitive.getUniformLocation("u_Opacity");
        mTexRectangle = mProgramPrimitive.getUniformLocation("u_TexRectangle");
        mMVMatrixHandle = mProgramPrimitive.getUniformLocation("u_MVMatrix");
        // Index 0 feeds u_Texture and index 1 feeds u_MaskTexture. Material.bind puts texture i on
        // unit i for each handle, so the mesh's material needs at least two textures.
        mTextureHandles = new int[]{mProgramPrimitive.getUniformLocation("u_Texture"), mProgramPrimitive.getUniformLocation("u_MaskTexture")};
    }

    /**
     * Draw mesh geometry through the program.
     *
     * @param mesh   the mesh to be drawn.
     * @param camera the camera to be used.
     */
    @Override
    public void draw(Mesh mesh, Camera camera) {
        Material material = mesh.getMaterial();
        // Sets blend, depth mask, culling and depth test from the material and binds its textures.
        // If the mask is a ConveyorTexture, its bind here moves the rectangle's x and y offsets by
        // speed times stopwatch time and keeps only the fraction; for example, x 0.9 plus 0.3
        // gives 0.2.
        material.bind(mTextureHandles);
        Texture maskTexture = material.getTexture(1);
        // Sent after material.bind so the shader gets the rectangle as scrolled for this frame.
        // Only the mask's rectangle is sent, not the base texture's.
        maskTexture.bindRectangle(mTexRectangle);
        material.bindBrightness(mBrightnessHandle);
        material.bindOpacity(mOpacityHandle);

        // getMatrix fills the shared sMVPMatrix from the mesh and camera, and it is uploaded to
        // u_Matrix.
        mesh.getMatrix(sMVPMatrix, camera);
        sMVPMatrix.bind(mMatrixHandle);
        // Fills sMVMatrix from the camera view matrix and the mesh model matrix for u_MVMatrix.
        camera.VMatrix.multiply(sMVMatrix, mesh.getModelMatrix());
        sMVMatrix.bind(mMVMatrixHandle);

        VertexBuffer vertexBuffer = mesh.getVertexBuffer();
        vertexBuffer.draw(mProgramPrimitive.getAttributesLength());
    }
}
