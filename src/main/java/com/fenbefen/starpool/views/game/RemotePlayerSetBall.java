package com.fenbefen.starpool.views.game;

import com.fenbefen.starpool.SurfaceView;
import com.fenbefen.starpool.physics.PoolPhysicsManager;

/**
 * This class mirrors the remote player's placement of the cue ball in online games, moving the
 * cue ball to the locations it is given.
 *<br /><br />
 * @see PlayerWatch
 */
public class RemotePlayerSetBall extends PlayerWatch {

	/**
	 * The current location of the cue ball
	 */
	private float mCueBallX, mCueBallY, mCueBallZ;

	/**
	 * States whether the cue ball has changed
	 */
	private volatile boolean mCueBallNeedsUpdate;

	/**
	 * Constructs a view that moves the cue ball following what the remote player does.
	 * @param surfaceView the parent SurfaceView of this object
	 * @param poolPhysicsManager the physics engine to notify about this object's events
	 */
	public RemotePlayerSetBall(
			SurfaceView surfaceView, PoolPhysicsManager poolPhysicsManager) {
		super(surfaceView, poolPhysicsManager);
	}

	/**
	 * Sets the cue ball's location; it is applied on the next frame
	 */
	public void setCueBallLocation(float x, float y, float z) {
		// The coordinates are plain fields. The volatile flag is written last so that a reader who
		// sees it set also sees these values.
		mCueBallX = x;
		mCueBallY = y;
		mCueBallZ = z;
		mCueBallNeedsUpdate = true;
	}

	/** Notifies the game driver that the cue ball has been set */
	public void onBallSet() {
		mGameDriver.onBallSet();
	}

	/** This method moves the cue ball to the last received location before drawing */
	@Override
	public void onDrawFrame() {
		if (mCueBallNeedsUpdate) {
			// The flag is cleared before the coordinates are read, so a location arriving in
			// between is applied on the next frame.
			mCueBallNeedsUpdate = false;
			// Ball 0 is the one moved as the cue ball.
			mPoolPhysicsManager.getBall(0).setLocation(mCueBallX, mCueBallY, mCueBallZ);
		}
		// The ball is moved before super draws the frame, so the frame shows its new location.
		super.onDrawFrame();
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
