package com.fenbefen.starpool.graphics.materials;

import android.opengl.GLES20;

public class Material {
	/**
	 * Indexed by handle position in bind, so a program may pass at most eight texture handles.
	 */
	private static final int[] ACTIVE_TEXTURE_IDS = { GLES20.GL_TEXTURE0, GLES20.GL_TEXTURE1, GLES20.GL_TEXTURE2, GLES20.GL_TEXTURE3, GLES20.GL_TEXTURE4, GLES20.GL_TEXTURE5, GLES20.GL_TEXTURE6, GLES20.GL_TEXTURE7 };
	private final Texture[] mTextures;
	private boolean mIsTwoSided, mDepthTest, mDepthMask;

	/**
	 * Not set in the constructor, so blending is off until setBlending(true) is called.
	 */
	private boolean mBlending;
	private int mSFactor, mDFactor;
	public float opacity, brightness;

	/**
	 * Material constructor. Initializes all fields.
	 *
	 * @param textures texture array.
	 */
	public Material(Texture... textures) {
		// The caller's array is kept as is, so setTexture also changes that array.
		mTextures = textures;
		mIsTwoSided = false;
		mDepthTest = true;
		mDepthMask = true;
		brightness = 1;
		opacity = 1;
		// The default factors give standard alpha blending, src * srcAlpha + dst * (1 - srcAlpha).
		// They apply only while blending is enabled.
		mSFactor = GLES20.GL_SRC_ALPHA;
		mDFactor = GLES20.GL_ONE_MINUS_SRC_ALPHA;
	}

	/**
	 * Sets whether face culling should be disabled or not.
	 *
	 * @param value a boolean value which decides if face culling should be disabled or not.
	 */
	public void setTwoSided(boolean value) {
		mIsTwoSided = value;
	}

	/**
	 * Sets whether depth testing should be enabled or not.
	 *
	 * @param value a boolean value which decides if depth testing should be enabled or not.
	 */
	public void setDepthTest(boolean value) {
		mDepthTest = value;
	}

	/**
	 * Sets whether depth masking should be enabled or not.
	 *
	 * @param value a boolean value which decides if depth masking should be enabled or not.
	 */
	public void setDepthMask(boolean value) {
		mDepthMask = value;
	}

	/**
	 * Sets whether alpha blending should be enabled or not.
	 *
	 * @param value a boolean value which decides if alpha blending should be enabled or not.
	 */
	public void setBlending(boolean value) {
		mBlending = value;
	}

	/**
	 * Sets how the source components-pixel is taken into account.
	 *
	 * @param sFactor the int value of the source component-pixel.
	 */
	public void setSFactor(int sFactor) {
		mSFactor = sFactor;
	}

	/**
	 * Sets how the destination components-pixel is taken into account.
	 *
	 * @param dFactor the int value of the destination component-pixel.
	 */
	public void setDFactor(int dFactor) {
		mDFactor = dFactor;
	}

	/**
	 * Set an existing texture on this material.
	 *
	 * @param index   the texture's id.
	 * @param texture a new texture.
	 */
	public void setTexture(int index, Texture texture) {
		mTextures[index] = texture;
	}

	/**
	 * Get the texture at index on this material.
	 *
	 * @return a texture.
	 */
	public Texture getTexture(int index) {
		return mTextures[index];
	}

	/**
	 * Binds the current brightness of the material to the program.
	 *
	 * @param handle the brightness handle of the program.
	 */
	public void bindBrightness(int handle) {
		GLES20.glUniform1f(handle, brightness);
	}

	/**
	 * Binds the current opacity of the material to the program.
	 *
	 * @param handle the opacity handle of the program.
	 */
	public void bindOpacity(int handle) {
		GLES20.glUniform1f(handle, opacity);
	}

	/**
	 * Bind the material to the program.
	 *
	 * @param handles texture handles.
	 */
	public void bind(int[] handles) {
		// Set the state of OpenGL depending on the material's configuration.
		if (mBlending) {
			// Every flag is set on each bind, either enabled or disabled, so state left by the
			// previous material never carries over.
			GLES20.glEnable(GLES20.GL_BLEND);
			GLES20.glBlendFunc(mSFactor, mDFactor);
		} else
			GLES20.glDisable(GLES20.GL_BLEND);
		GLES20.glDepthMask(mDepthMask);
		if (mIsTwoSided)
			GLES20.glDisable(GLES20.GL_CULL_FACE);
		else
			GLES20.glEnable(GLES20.GL_CULL_FACE);
		if (mDepthTest)
			GLES20.glEnable(GLES20.GL_DEPTH_TEST);
		else
			GLES20.glDisable(GLES20.GL_DEPTH_TEST);
		// The loop runs over the handles, not the textures. Texture i goes to unit i, the array
		// needs at least handles.length entries, and extra textures are ignored.
		for (int i = 0; i < handles.length; ++i) {
			// Bind the texture to the program.
			GLES20.glActiveTexture(ACTIVE_TEXTURE_IDS[i]);
			// The sampler takes the unit index i, not the GL_TEXTUREi constant.
			GLES20.glUniform1i(handles[i], i);
			mTextures[i].bind();
		}
	}
}
