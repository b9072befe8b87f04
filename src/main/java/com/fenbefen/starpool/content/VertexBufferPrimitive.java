package com.fenbefen.starpool.content;

import android.opengl.GLES20;

import java.nio.ByteBuffer;

/**
 * A GL array buffer holding the raw bytes of a model.
 */
public class VertexBufferPrimitive {
	private int mHandle;

	/**
	 * Makes a new array buffer holding data.
	 */
	void load(byte[] data) {
		int[] handle = new int[1];
		GLES20.glGenBuffers(1, handle, 0);
		mHandle = handle[0];
		ByteBuffer buffer = ByteBuffer.allocateDirect(data.length);
		buffer.put(data);
		buffer.position(0);
		bind();
		GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, data.length, buffer, GLES20.GL_STATIC_DRAW);
	}

	/**
	 * Binds the buffer as the array buffer.
	 */
	public void bind() {
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mHandle);
	}
}
