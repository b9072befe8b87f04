package com.fenbefen.starpool.views.game;

import com.fenbefen.starpool.SurfaceView;
import com.fenbefen.starpool.graphics.Camera;
import com.fenbefen.starpool.physics.PoolPhysicsManager;
import com.fenbefen.starpool.views.GameView;
import com.fenbefen.starpool.views.View;

/**
 * This is the parent class of all classes that display the entire table with few or no controls
 * besides the camera. The class provides control of the tilt, pan and zoom of the camera. The
 * event handlers of this class set mCameraNeedsUpdate so that the camera's view matrix is rebuilt
 * on the next frame.
 * <br /><br />
 * @see GameView
 */
public class PlayerWatch extends GameView {

	/** The furthest the camera may be zoomed out */
	private static final float MAX_ZOOM = -176;

	/** The angle in degrees to rotate the camera around the Y axis */
	protected float mPan;

	/** The angle in degrees to rotate the camera around the X axis */
	protected float mTilt;

	/** The camera's translation along the Z axis (zero or negative) */
	protected float mZoom;

	/**
	 * States whether the camera's eye point has changed
	 */
	protected volatile boolean mCameraNeedsUpdate;

	/**
	 * Returns the polar angle, in degrees within [0, 360), of the cartesian point (x, z)
	 */
	protected static final float toPolar(final float x, final float z) {
		float out;
		// (0, 0) falls into this branch and gives 270.
		if (x == 0.0f) {
			out = z > 0 ? 90.0f : 270.0f;
		} else {
			// atan only covers (-90, 90) degrees, so the quadrant is restored below. For example,
			// (-1, 1) gives -45 + 180 = 135, and (1, -1) gives -45 + 360 = 315.
			double result = Math.atan(z / x);
			if (x < 0) {
				result += Math.PI;
			} else if (z < 0) {
				result += 2.0 * Math.PI;
			}
			out = (float) Math.toDegrees(result);
		}
		return out;
	}

	/**
	 * Constructs a view that provides access to the OpenGL context and the pool physics engine.
	 * @param surfaceView the parent SurfaceView where the view will be drawn to
	 * @param poolPhysicsManager the pool physics manager used to compute the scene
	 */
	public PlayerWatch(SurfaceView surfaceView, PoolPhysicsManager poolPhysicsManager) {
		super(surfaceView, poolPhysicsManager);
	}

	/** This method initialises the zoom, tilt and pan parameters of the view */
	@Override
	public void onEnter(View oldView) {
		super.onEnter(oldView);

		float[] location = mSurfaceView.getGraphicsManager().getCamera().getLocationNoScale();

		// The arguments are swapped (z, x) and the result is negated to form the pan angle.
		mPan = -toPolar(location[2], location[0]);
		mTilt = (float) Math.sqrt(location[0] * location[0] + location[2] * location[2]);
		// This is the elevation: atan(y / horizontal distance). With a horizontal distance of 0 it
		// gives ±90 degrees, or NaN if y is also 0.
		mTilt = (float) Math.toDegrees(Math.atan(location[1] / mTilt));
		// The zoom is the negated distance to the origin, and it is not clamped to MAX_ZOOM here.
		mZoom = -((float) Math.sqrt(
				location[0] * location[0] +
				location[1] * location[1] +
				location[2] * location[2]));
	}

	/** The drag handler pans and tilts the camera */
	@Override
	public void onDrag1(float posX, float posY, float deltaX, float deltaY) {
		// A drag of 1 unit turns 0.25 degrees. The pan is unbounded, while the tilt is clamped to
		// [-90, 90].
		mPan += deltaX * DRAG_SPEED;
		mTilt += deltaY * DRAG_SPEED;
		if(mTilt > MAX_TILT) mTilt = MAX_TILT;
		else if(mTilt < MIN_TILT) mTilt = MIN_TILT;
		mCameraNeedsUpdate = true;
	}

	/**
     * The zoom handler allows zooming in and out of the table.
     */
	@Override
	public void onZoom(float deltaZ) {
		// The zoom is kept within [MAX_ZOOM, 0], i.e. [-176, 0].
		mZoom -= deltaZ * ZOOM_SPEED;
		if(mZoom > 0.0f) mZoom = 0.0f;
		else if(mZoom < MAX_ZOOM) mZoom = MAX_ZOOM;
		mCameraNeedsUpdate = true;
	}

	/**This method updates the camera's view matrix if the camera needs to be updated */
	@Override
	public void onDrawFrame() {
		super.onDrawFrame();
		if (mCameraNeedsUpdate) {
			// The flag is volatile, so a set from the input handlers is seen here. It is cleared
			// before the camera is rebuilt, so a set made during the rebuild is handled on the
			// next frame.
			mCameraNeedsUpdate = false;
			Camera camera = mSurfaceView.getGraphicsManager().getCamera();

			// Order matters: translate by the zoom, then tilt about X, then pan about Y.
			camera.VMatrix.setIdentity();
			camera.VMatrix.translate(0, 0, mZoom);
			camera.VMatrix.rotate(mTilt, 1, 0, 0);
			camera.VMatrix.rotate(mPan, 0, 1, 0);
			camera.update();
		}
	}

	/** Shows the pause dialog */
	@Override
	public boolean onBackPressed() {
		mSurfaceView.showPauseDialog(false);
		return true;
	}

    /** This doesn't do anything in this class */
	@Override
	public boolean onMenuPressed() {
		return true; // Did nothing
	}
}
