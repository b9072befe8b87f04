package com.fenbefen.starpool.graphics.materials;

import android.opengl.GLES20;

import com.fenbefen.starpool.content.TexturePrimitive;

public class Texture {
	/**
	 * Order is x, y, width, height, which bindRectangle uploads as one vec4.
	 */
	protected final float mRectangle[] = new float[4];
	/**
	 * Final, so setHeight or a flip never changes the aspect ratio.
	 */
	protected final float mAspectRatio;
	private final TexturePrimitive mTexturePrimitive;

	/**
	 * Texture constructor. Initializes rectangle and aspect ratio in its entirety.
	 *
	 * @param texturePrimitive a TexturePrimitive object.
	 */
	public Texture(TexturePrimitive texturePrimitive) {
		mTexturePrimitive = texturePrimitive;
		mRectangle[0] = 0;
		mRectangle[1] = 0;
		// The default rectangle spans the whole texture, from 0 to 1 on both axes.
		mRectangle[2] = 1;
		mRectangle[3] = 1;
		mAspectRatio = 1;
	}

	/**
	 * Texture constructor. Initializes rectangle and aspect ratio by passed in attributes.
	 *
	 * @param texturePrimitive a TexturePrimitive object.
	 * @param x                x position.
	 * @param y                y position.
	 * @param width            width in relationship to aspect-ratio.
	 * @param height           height in relationship to aspect-ratio.
	 * @param aspectRatio      the aspect ratio of this texture.
	 */
	public Texture(TexturePrimitive texturePrimitive, float x, float y, float width, float height, float aspectRatio) {
		mTexturePrimitive = texturePrimitive;
		mRectangle[0] = x;
		mRectangle[1] = y;
		mRectangle[2] = width;
		mRectangle[3] = height;
		mAspectRatio = aspectRatio;
	}

	/**
	 * Get x position of texture rectangle.
	 *
	 * @return x position.
	 */
	public float getX() {
		return mRectangle[0];
	}

	/**
	 * Get y position of texture rectangle.
	 *
	 * @return y position.
	 */
	public float getY() {
		return mRectangle[1];
	}

	/**
	 * Get width of texture rectangle.
	 *
	 * @return width.
	 */
	public float getWidth() {
		return mRectangle[2];
	}

	/**
	 * Get height of texture rectangle.
	 *
	 * @return height.
	 */
	public float getHeight() {
		return mRectangle[3];
	}

	/**
	 * Set height of texture rectangle.
	 *
	 * @param value new height.
	 */
	public void setHeight(float value) {
		mRectangle[3] = value;
	}

	/**
	 * Get aspect ratio.
	 *
	 * @return aspect ratio.
	 */
	public float getAspectRatio() {
		return mAspectRatio;
	}

	/**
	 * Bind texture to program.
	 */
	public void bind() {
		mTexturePrimitive.bind();
	}

	/**
	 * Flip the x-coordinate of this texture rectangle.
	 */
	public void flipX() {
		// Moves the origin to the far edge and negates the width, so the same span is read
		// backwards. For example, x=0.25, w=0.5 becomes x=0.75, w=-0.5. Calling it twice restores
		// the original.
		mRectangle[0] += mRectangle[2];
		mRectangle[2] = -mRectangle[2];
	}

	/**
	 * Flip the y-coordinate of this texture rectangle.
	 */
	public void flipY() {
		mRectangle[1] += mRectangle[3];
		mRectangle[3] = -mRectangle[3];
	}

	/**
	 * Bind rectangle of texture to program.
	 *
	 * @param handle texture rectangle handle.
	 */
	public void bindRectangle(int handle) {
		// Uploads the current values, so changes made after this call only reach the shader on the
		// next call.
		GLES20.glUniform4fv(handle, 1, mRectangle, 0);
	}
}
