package com.fenbefen.starpool.content;

import android.opengl.GLES20;

/**
 * A GL texture object, either 2D or a cube map.
 */
public class TexturePrimitive {
	private final int mTarget;
	private int mHandle;

	TexturePrimitive(int target) {
		mTarget = target;
	}

	/**
	 * Makes a new texture object with linear filtering and leaves it bound for the upload.
	 *
	 * @param clamp true clamps to the edge, false repeats.
	 */
	void create(boolean clamp) {
		int[] handle = new int[1];
		GLES20.glGenTextures(1, handle, 0);
		mHandle = handle[0];
		bind();
		int wrap = clamp ? GLES20.GL_CLAMP_TO_EDGE : GLES20.GL_REPEAT;
		GLES20.glTexParameteri(mTarget, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(mTarget, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(mTarget, GLES20.GL_TEXTURE_WRAP_S, wrap);
		GLES20.glTexParameteri(mTarget, GLES20.GL_TEXTURE_WRAP_T, wrap);
	}

	/**
	 * Binds the texture to the active texture unit.
	 */
	public void bind() {
		GLES20.glBindTexture(mTarget, mHandle);
	}
}
