package com.fenbefen.starpool.content;

import android.opengl.GLES20;
import android.util.Log;

import java.util.ArrayList;

/**
 * A linked GL program whose attribute i is bound to location i.
 */
public class ProgramPrimitive {
	private static final String TAG = "ProgramPrimitive";

	private final String[] mAttributes;
	private final ArrayList<IProgramListener> mListeners = new ArrayList<>();
	private int mHandle;
	private boolean mLoaded;

	ProgramPrimitive(String[] attributes) {
		mAttributes = attributes;
	}

	/**
	 * Compiles both shaders and links them into a new program. A failed status is only logged.
	 */
	void load(String vertexShader, String fragmentShader) {
		mHandle = GLES20.glCreateProgram();
		GLES20.glAttachShader(mHandle, compile(GLES20.GL_VERTEX_SHADER, vertexShader));
		GLES20.glAttachShader(mHandle, compile(GLES20.GL_FRAGMENT_SHADER, fragmentShader));
		for (int i = 0; i < mAttributes.length; i++)
			GLES20.glBindAttribLocation(mHandle, i, mAttributes[i]);
		GLES20.glLinkProgram(mHandle);
		int[] status = new int[1];
		GLES20.glGetProgramiv(mHandle, GLES20.GL_LINK_STATUS, status, 0);
		if (status[0] == 0)
			Log.e(TAG, "Link failed: " + GLES20.glGetProgramInfoLog(mHandle));
		mLoaded = true;
	}

	private static int compile(int type, String source) {
		int shader = GLES20.glCreateShader(type);
		GLES20.glShaderSource(shader, source);
		GLES20.glCompileShader(shader);
		int[] status = new int[1];
		GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
		if (status[0] == 0)
			Log.e(TAG, "Compile failed: " + GLES20.glGetShaderInfoLog(shader));
		return shader;
	}

	/**
	 * Tells every listener that the program was loaded into the current GL context.
	 */
	void notifyLoaded() {
		for (IProgramListener listener : mListeners)
			listener.onProgramLoaded();
	}

	/**
	 * A listener added after the program was loaded hears onProgramLoaded at once.
	 */
	public void addProgramListener(IProgramListener listener) {
		mListeners.add(listener);
		if (mLoaded)
			listener.onProgramLoaded();
	}

	/**
	 * Uses the program and enables its attribute arrays.
	 */
	public void enable() {
		GLES20.glUseProgram(mHandle);
		for (int i = 0; i < mAttributes.length; i++)
			GLES20.glEnableVertexAttribArray(i);
	}

	/**
	 * Disables the program's attribute arrays.
	 */
	public void disable() {
		for (int i = 0; i < mAttributes.length; i++)
			GLES20.glDisableVertexAttribArray(i);
	}

	public int getUniformLocation(String name) {
		return GLES20.glGetUniformLocation(mHandle, name);
	}

	public int getAttributesLength() {
		return mAttributes.length;
	}
}
