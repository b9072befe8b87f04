/*
 * Abstract base for the screens a SurfaceView switches between, declaring the lifecycle, input and
 * per-frame callbacks each screen implements. It keeps the surface view, loads the menu click
 * sound once at construction, and offers hit tests that map touch pixels into the -1 to 1 range.
 * It also holds decal constants shared by subclasses.
 */
package com.fenbefen.starpool.views;

import com.fenbefen.starpool.Constants;
import com.fenbefen.starpool.R;
import com.fenbefen.starpool.SurfaceView;
import com.fenbefen.starpool.graphics.Camera;

public abstract class View
{
	protected static final long DECAL_LIFE_TIME = 1000;
	/**
	 * This works out to 0.000875 scale per unit of speed, added to DECAL_MIN_SCALE by callers.
	 */
	protected static final float DECAL_SCALE = 3.5f / 4000;
	protected static final float DECAL_MIN_SCALE = 0.125f;
	protected static final float DECAL_MAX_SCALE = 1.0f;
	
	protected final SurfaceView mSurfaceView;
	
	private final int mMenuClickSound;
	
	protected View(SurfaceView surfaceView)
	{
		mSurfaceView = surfaceView;

		mMenuClickSound = mSurfaceView.getAudioManager().getSound(R.raw.snd_menu_click);
	}
	
	protected static boolean test(float x, float y, float w, float h, float rectCx, float rectCy, float rectHw, float rectHh)
	{
		// Converts the pixel touch to the -1 to 1 range first, then tests it against a rectangle
		// given by centre and half-extents.
		return test(xToScreen(x, w), yToScreen(y, h), rectCx, rectCy, rectHw, rectHh);
	}
	
	protected static boolean test(float x, float y, float rectCx, float rectCy, float rectHw, float rectHh)
	{
		// Edges are inclusive, so a point exactly on a border counts as a hit.
		return x >= rectCx - rectHw && x <= rectCx + rectHw && y >= rectCy - rectHh && y <= rectCy + rectHh;
	}
	
	// Converters for testing
	protected static float xToScreen(float x, float surfaceViewWidth)
	{
		// Maps pixel 0 to -1 and surfaceViewWidth to 1.
		return 2 * x / surfaceViewWidth - 1;
	}
	
	protected static float yToScreen(float y, float surfaceViewHeight)
	{
		// The y axis is flipped: pixel 0 (top) maps to 1 and the full height maps to -1.
		return 1 - 2 * y / surfaceViewHeight;
	}
	
	public void setActive()
	{
		// Only delegates; the surface view handles the switch.
		mSurfaceView.setActiveView(this);
	}
	
	public abstract void onPause();
	
	public abstract void onResume();
	
	public abstract void onDestroy();
	
	public abstract void onEnter(View oldView);
	
	public abstract void onLeave();
	
	public abstract boolean onDown(float x, float y);
	
	public abstract void onUp(float x, float y);
	
	public abstract void onTap(float x, float y);
	
	public abstract void onDrag1(float x, float y, float dx, float dy);
	
	public abstract void onZoom(float z);
	
	public abstract boolean onBackPressed();
	
	public abstract boolean onMenuPressed();
	
	public abstract void onDrawFrame();
	
	protected void playMenuClick()
	{
		mSurfaceView.getAudioManager().playSound(mMenuClickSound, 1f, 1f);
	}
	
	public void lookAt(float[] eye, float[] center)
	{
		Camera camera = mSurfaceView.getGraphicsManager().getCamera();
		// Always uses the shared up vector, so callers supply only eye and target points.
		camera.lookAt(eye[0], eye[1], eye[2], center[0], center[1], center[2], Constants.UP_VECTOR[0], Constants.UP_VECTOR[1], Constants.UP_VECTOR[2]);
	}
}
