package com.fenbefen.starpool.graphics.programs;

import com.fenbefen.starpool.Matrix;
import com.fenbefen.starpool.R;
import com.fenbefen.starpool.content.ContentManager;
import com.fenbefen.starpool.graphics.Camera;
import com.fenbefen.starpool.graphics.VertexBuffer;
import com.fenbefen.starpool.graphics.drawables.Mesh;
import com.fenbefen.starpool.graphics.materials.Material;
import com.fenbefen.starpool.graphics.materials.Texture;

public class MeshProgram extends Program
{
    private static final int FRAGMENT_SHADER = R.raw.fs_mesh;
    private static final int VERTEX_SHADER = R.raw.vs_mesh;
    private static final String[] ATTRIBUTES = { "a_Position", "a_TexCoordinate" };

    // Preallocate a matrix on the heap to avoid creating a new matrix while rendering.
    private static final Matrix sMVPMatrix = new Matrix();

    @SuppressWarnings("FieldCanBeLocal")
    private int mMatrixHandle, mBrightnessHandle, mOpacityHandle, mTexRectangle;
    @SuppressWarnings("FieldCanBeLocal")
    private int[] mTextureHandles;


    /**
     * MeshProgram constructor.
     *
     * @param contentManager ContentManager instance.
     */
    public MeshProgram(ContentManager contentManager)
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
        mBrightnessHandle = mProgramPrimitive.getUniformLocation("u_Brightness");
        mOpacityHandle = mProgramPrimitive.getUniformLocation("u_Opacity");
        mTexRectangle = mProgramPrimitive.getUniformLocation("u_TexRectangle");
        // There is a single sampler, so only the material's first texture is bound and any others
        // are ignored.
        mTextureHandles = new int[] { mProgramPrimitive.getUniformLocation("u_Texture") };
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
        material.bindBrightness(mBrightnessHandle);
        material.bindOpacity(mOpacityHandle);
        // Uploaded after material.bind, so a ConveyorTexture's scroll from that bind is already
        // included.
        Texture texture = material.getTexture(0);
        texture.bindRectangle(mTexRectangle);

        // This fills the shared preallocated matrix, so it must be uploaded before the next mesh
        // reuses it.
        mesh.getMatrix(sMVPMatrix, camera);
        sMVPMatrix.bind(mMatrixHandle);

        VertexBuffer vertexBuffer = mesh.getVertexBuffer();
        vertexBuffer.draw(mProgramPrimitive.getAttributesLength());
    }
}
