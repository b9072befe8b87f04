package com.fenbefen.starpool.content;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.opengl.ETC1;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Hands out one primitive per resource. Requests made before the first surfaceCreated are only
 * recorded; every recorded item is loaded again into each new GL context, and later requests load
 * at once.
 */
public class ContentManager {
	private static final int PKM_HEADER_SIZE = 16;

	private final Resources mResources;
	private final HashMap<List<Object>, Object> mPrimitives = new HashMap<>();
	private final ArrayList<Runnable> mLoaders = new ArrayList<>();
	private boolean mSurfaceCreated;

	public ContentManager(Resources resources) {
		mResources = resources;
	}

	/**
	 * Loads every recorded item into the new GL context, then tells the programs' listeners.
	 */
	public void surfaceCreated() {
		mSurfaceCreated = true;
		for (Runnable loader : mLoaders)
			loader.run();
		for (Object primitive : mPrimitives.values())
			if (primitive instanceof ProgramPrimitive)
				((ProgramPrimitive) primitive).notifyLoaded();
	}

	/**
	 * @param id    an R.raw ETC1 PKM or an R.drawable PNG.
	 * @param clamp true clamps to the edge, false repeats.
	 */
	public TexturePrimitive getTexture2D(final int id, final boolean clamp) {
		final TexturePrimitive tp = new TexturePrimitive(GLES20.GL_TEXTURE_2D);
		return request(tp, () -> {
			tp.create(clamp);
			loadImage(GLES20.GL_TEXTURE_2D, id);
		}, "2D", id, clamp);
	}

	/**
	 * Faces are given in GL order: +X, -X, +Y, -Y, +Z, -Z.
	 */
	public TexturePrimitive getTextureCubeMap(int px, int nx, int py, int ny, int pz, int nz) {
		final TexturePrimitive tp = new TexturePrimitive(GLES20.GL_TEXTURE_CUBE_MAP);
		final int[] faces = {px, nx, py, ny, pz, nz};
		return request(tp, () -> {
			tp.create(true);
			for (int i = 0; i < faces.length; i++)
				loadImage(GLES20.GL_TEXTURE_CUBE_MAP_POSITIVE_X + i, faces[i]);
		}, "cube", px, nx, py, ny, pz, nz);
	}

	public TexturePrimitive getText(int stringId, Typeface typeface, float height, float aspect, int color,
									int glowColor, float glowSize) {
		return getText(mResources.getString(stringId), typeface, height, aspect, color, glowColor, glowSize);
	}

	/**
	 * The text is drawn centred over a glow of glowSize * height, in a texture height pixels high
	 * and height * aspect wide, and shrunk to fit.
	 */
	public TexturePrimitive getText(final String text, final Typeface typeface, final float height, final float aspect,
									final int color, final int glowColor, final float glowSize) {
		final TexturePrimitive tp = new TexturePrimitive(GLES20.GL_TEXTURE_2D);
		return request(tp, () -> {
			tp.create(true);
			int width = Math.round(height * aspect);
			Bitmap bitmap = Bitmap.createBitmap(width, Math.round(height), Bitmap.Config.ARGB_8888);
			float glow = glowSize * height;
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setTypeface(typeface);
			paint.setColor(color);
			paint.setTextAlign(Paint.Align.CENTER);
			paint.setShadowLayer(glow, 0, 0, glowColor);
			paint.setTextSize(height - 2 * glow);
			float textWidth = paint.measureText(text);
			if (textWidth > width - 2 * glow)
				paint.setTextSize(paint.getTextSize() * (width - 2 * glow) / textWidth);
			Paint.FontMetrics metrics = paint.getFontMetrics();
			new Canvas(bitmap).drawText(text, width / 2f, (height - metrics.ascent - metrics.descent) / 2, paint);
			GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
			bitmap.recycle();
		}, "text", text, typeface, height, aspect, color, glowColor, glowSize);
	}

	public VertexBufferPrimitive getVertexBuffer(final int rawId) {
		final VertexBufferPrimitive vbp = new VertexBufferPrimitive();
		return request(vbp, () -> vbp.load(read(rawId)), "buffer", rawId);
	}

	/**
	 * @param attributes attribute i is bound to location i.
	 */
	public ProgramPrimitive getProgram(final int vsRawId, final int fsRawId, String[] attributes) {
		final ProgramPrimitive pp = new ProgramPrimitive(attributes);
		return request(pp, () -> pp.load(new String(read(vsRawId)), new String(read(fsRawId))),
				"program", vsRawId, fsRawId, Arrays.asList(attributes));
	}

	/**
	 * Hands back the primitive already made for the key, or records the new one with its loader,
	 * which runs at once when a GL context exists.
	 */
	@SuppressWarnings("unchecked")
	private <T> T request(T primitive, Runnable loader, Object... key) {
		List<Object> k = Arrays.asList(key);
		T known = (T) mPrimitives.get(k);
		if (known != null)
			return known;
		mPrimitives.put(k, primitive);
		mLoaders.add(loader);
		if (mSurfaceCreated)
			loader.run();
		return primitive;
	}

	/**
	 * Uploads a drawable as a PNG and a raw resource as an ETC1 PKM to the bound texture.
	 */
	private void loadImage(int target, int id) {
		if (mResources.getResourceTypeName(id).equals("drawable")) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inScaled = false;
			Bitmap bitmap = BitmapFactory.decodeResource(mResources, id, options);
			GLUtils.texImage2D(target, 0, bitmap, 0);
			bitmap.recycle();
			return;
		}
		// Header: "PKM 10", format, then big-endian 16-bit padded width, padded height, width, height.
		byte[] pkm = read(id);
		ByteBuffer header = ByteBuffer.wrap(pkm);
		ByteBuffer data = ByteBuffer.allocateDirect(pkm.length - PKM_HEADER_SIZE);
		data.put(pkm, PKM_HEADER_SIZE, data.capacity());
		data.position(0);
		GLES20.glCompressedTexImage2D(target, 0, ETC1.ETC1_RGB8_OES, header.getShort(12) & 0xffff,
				header.getShort(14) & 0xffff, 0, data.capacity(), data);
	}

	private byte[] read(int id) {
		try (InputStream in = mResources.openRawResource(id)) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1; )
				out.write(buffer, 0, n);
			return out.toByteArray();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
}
