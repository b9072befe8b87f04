package com.fenbefen.starpool.views.game;

import com.fenbefen.starpool.SurfaceView;
import com.fenbefen.starpool.entities.RemotePlayerCue;
import com.fenbefen.starpool.physics.PoolPhysicsManager;
import com.fenbefen.starpool.views.View;

/**
 * This class displays a cue that represents the remote player's moves in online games. Its state
 * has to be set by the caller, otherwise no movement will occur on the screen.
 *<br /><br />
 * @see PlayerWatch
 */
public class RemotePlayerAim extends PlayerWatch {

	/**
	 * The cue the remote player aims with
	 */
	private final RemotePlayerCue mCue;

	/** The cue's strike force */
	private float mForce;

	/**
	 * Constructs a view displaying the remote player's cue in online games.
	 * @param surfaceView the parent SurfaceView of this object
	 * @param poolPhysicsManager the physics engine to notify about this object's events
	 * @param cue the cue the remote player plays with
	 */
	public RemotePlayerAim(
			SurfaceView surfaceView, PoolPhysicsManager poolPhysicsManager, RemotePlayerCue cue) {
		super(surfaceView, poolPhysicsManager);
		mCue = cue;
	}

	/** {@inheritDoc} */
	@Override
	public void onEnter(View oldView) {
		super.onEnter(oldView);
		// The cue is shown only while this view is active and is hidden again in onLeave.
		mCue.show();
	}

	/** {@inheritDoc} */
	@Override
	public void onLeave() {
		mCue.hide();
		super.onLeave();
	}

	/**
	 * Sets the cue's direction
	 */
	public void setCueDirection(float x, float y, float z) {
		mCue.setDirection(x, y, z);
	}

	/**
	 * Sets the cue's strike force
	 */
	public void setForce(float force) {
		// This only stores the force; nothing is hit until onCueHit.
		mForce = force;
	}

	/**
	 * Sets the cue's direction and strike force for the strike
	 */
	public void animateCueStrike(float[] xyz, float force) {
		mCue.setDirection(xyz);
		mForce = force;
	}

	/** Hits the cue ball using the cue's direction and the current force */
	public void onCueHit() {
		// Uses the last direction and force set. The force is 0 if neither setForce nor
		// animateCueStrike was called.
		mGameDriver.onCueHit(mCue.getDirection(), mForce);
	}

	/** {@inheritDoc} */
	@Override
    public void onDrawFrame() {
		super.onDrawFrame();
		// The cue is updated after super so the camera for this frame is already rebuilt.
		mCue.update(mPoolPhysicsManager);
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
