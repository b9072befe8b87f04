/*
 * Draws a mesh with three textures through shaders fed a position, normal and texture coordinate
 * per vertex. For each draw it uploads the model, model-view, inverse view and
 * model-view-projection matrices. onProgramLoaded caches the uniform locations that draw relies
 * on. Draw binds the material state and textures first, then the matrices, then the vertex buffer.
 */
package com.fenbefen.starpool.graphics.programs;

import com.fenbefen.starpool.Matrix;
import com.fenbefen.starpool.R;
import com.fenbefen.starpool.content.ContentManager;
import com.fenbefen.starpool.graphics.Camera;
import com.fenbefen.starpool.graphics.VertexBuffer;
import com.fenbefen.starpool.graphics.drawables.Mesh;
import com.fenbefen.starpool.graphics.materials.Material;

public class ShadowedMeshProgram extends Program {
	private static final int FRAGMENT_SHADER = R.raw.fs_shadowed_mesh;
	private static final int VERTEX_SHADER = R.raw.vs_shadowed_mesh;
	private static final String[] ATTRIBUTES = {"a_Position", "a_Normal", "a_TexCoordinate"};

	// Preallocate matrices on the heap to avoid creating a new matrix while rendering.
	private static final Matrix sMVPMatrix = new Matrix();
	private static final Matrix sMVMatrix = new Matrix();
	/**
	 * Static scratch matrices shared by every instance of this class and overwritten on each draw.
	 */
	private static final Matrix sInvVMatrix = new Matrix();

	@SuppressWarnings("FieldCanBeLocal")private int mMVPMatrixHandle, mMVMatrixHandle, mMMatrixHandle, mInvVMatrixHandle;
	private int[] mTextureHandles;

	/**
	 * ShadowedMeshProgram constructor.
	 *
	 * @param contentManager ContentManager instance.
	 */
	public ShadowedMeshProgram(ContentManager contentManager) {
		super(contentManager.getProgram(VERTEX_SHADER, FRAGMENT_SHADER, ATTRIBUTES));
	}

	/**
	 * Configures and initializes program on program load.
	 */
	@Override
	public void onProgramLoaded() {
		mMVPMatrixHandle = mProgramPrimitive.getUniformLocation("u_MVPMatrix");
		mMVMatrixHandle = mProgramPrimitive.getUniformLocation("u_MVMatrix");
		mMMatrixHandle = mProgramPrimitive.getUniformLocation("u_MMatrix");
		mInvVMatrixHandle = mProgramPrimitive.getUniformLocation("u_InvVMatrix");
		// Through Material.bind, handle i receives material texture i on unit i. The material
		// therefore needs at least three textures in this order: base, diffuse, specular.
		mTextureHandles = new int[]{mProgramPrimitive.getUniformLocation("u_Texture"), mProgramPrimitive.getUniformLocation("u_DiffuseTexture"), mProgramPrimitive.getUniformLocation("u_SpecularTexture")};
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
		material.bind(mTextureHandles);

		Matrix MMatrix = mesh.getModelMatrix();
		MMatrix.bind(mMMatrixHandle);
		// Fills sMVMatrix from the camera view matrix and the mesh model matrix.
		camera.VMatrix.multiply(sMVMatrix, MMatrix);
		sMVMatrix.bind(mMVMatrixHandle);
		// The inverse view matrix is recomputed from camera.VMatrix on every draw, so it follows
		// camera moves with no separate cache.
		camera.VMatrix.invert(sInvVMatrix);
		sInvVMatrix.bind(mInvVMatrixHandle);
		// getMatrix fills sMVPMatrix from the mesh and camera for u_MVPMatrix.
		mesh.getMatrix(sMVPMatrix, camera);
		sMVPMatrix.bind(mMVPMatrixHandle);

		VertexBuffer vertexBuffer = mesh.getVertexBuffer();
		vertexBuffer.draw(mProgramPrimitive.getAttributesLength());
	}
}
