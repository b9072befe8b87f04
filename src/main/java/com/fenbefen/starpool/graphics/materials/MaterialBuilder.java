package com.fenbefen.starpool.graphics.materials;

import android.opengl.GLES20;

/**
 * Presets that differ from Material's defaults only in the flags set here.
 */
public class MaterialBuilder {
	/**
	 * Create a material for 2D GUI.
	 *
	 * @param textures texture array.
	 * @return the created material.
	 */
	public static Material createGui(Texture[] textures) {
		Material material = new Material(textures);
		material.setDepthTest(false);
		material.setBlending(true);
		// With GL_ONE as the source factor the result is src + dst * (1 - srcAlpha), which expects
		// colours premultiplied by alpha.
		material.setSFactor(GLES20.GL_ONE);
		return material;
	}

	/**
	 * Create a material for cue trace.
	 *
	 * @param textures texture array.
	 * @return the created material.
	 */
	public static Material createCueTrace(Texture... textures) {
		Material material = new Material(textures);
		// The trace is still depth tested but writes no depth, so it never hides what is drawn
		// after it.
		material.setDepthMask(false);
		material.setBlending(true);
		// Additive blending: src * srcAlpha + dst, which only brightens what is behind it.
		material.setDFactor(GLES20.GL_ONE);
		return material;
	}

	/**
	 * Create a material for ball trace.
	 *
	 * @param textures texture array.
	 * @return the created material.
	 */
	public static Material createBallTrace(Texture... textures) {
		Material material = new Material(textures);
		material.setDepthMask(false);
		material.setBlending(true);
		return material;
	}

	/**
	 * Create a material for skybox.
	 *
	 * @param textures texture array.
	 * @return the created material.
	 */
	public static Material createSky(Texture... textures) {
		Material material = new Material(textures);
		// Without depth testing, the sky is drawn over whatever is already there.
		material.setDepthTest(false);
		return material;
	}

	/**
	 * Create a material for table.
	 *
	 * @param textures texture array.
	 * @return the created material.
	 */
	public static Material createTable(Texture... textures) {
		Material material = new Material(textures);
		material.setDFactor(GLES20.GL_ONE);
		// Culling is off, so both faces of the table are drawn.
		material.setTwoSided(true);
		material.setDepthMask(false);
		material.setBlending(true);
		return material;
	}
}
