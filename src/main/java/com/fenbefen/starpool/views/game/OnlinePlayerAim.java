package com.fenbefen.starpool.views.game;

import com.fenbefen.starpool.R;
import com.fenbefen.starpool.Stopwatch;
import com.fenbefen.starpool.SurfaceView;
import com.fenbefen.starpool.content.ContentManager;
import com.fenbefen.starpool.entities.LocalPlayerCue;
import com.fenbefen.starpool.game.IPlayerEventsListener;
import com.fenbefen.starpool.graphics.GUI;
import com.fenbefen.starpool.graphics.PoolGraphicsManager;
import com.fenbefen.starpool.graphics.materials.Material;
import com.fenbefen.starpool.graphics.materials.MaterialBuilder;
import com.fenbefen.starpool.graphics.materials.Texture;
import com.fenbefen.starpool.physics.PoolPhysicsManager;
import com.fenbefen.starpool.views.View;

/**
 * Special version of the LocalPlayerAim view that displays a timeline indicating how long before
 * the player times out. A class can listen to the events the player triggers such as cue
 * rotations, cue hits or cue force changes.
 * <br /><br />
 * @see LocalPlayerAim
 * @see IPlayerEventsListener
 */
public class OnlinePlayerAim extends LocalPlayerAim {

	private static final float TIMELINE_WIDTH    = 0.6f;
	/**
	 * 1 / 256 = 0.00390625 of the height, a thin line at the top (Y = 0.99).
	 */
	private static final float TIMELINE_HEIGHT   = (1.0f / 256);
	private static final float TIMELINE_MARGIN_X = 0.0f;
	private static final float TIMELINE_MARGIN_Y = 0.99f;

	/**
	 * Sentinel meaning "inactive". Passing -1 to activate leaves the view inactive, and passing 0
	 * makes the cue hit on the next frame.
	 */
	private static final long TIMEOUT_DISABLED = -1;

	/**
	 * The time line displays how far before the shot times out.
	 */
	private final Material mTimeLine;

	/**
	 * The timeout of the next cue stroke.
	 */
	private long mTimeout;

	/**
	 * The event listener that listens to this cue's strokes.
	 */
	private IPlayerEventsListener mPlayerEventsListener;

	/** The stopwatch used to keep track of the elapsed time for the time line */
	private final Stopwatch mStopwatch;

	/** The time line GUI's mesh's unique ID */
	private int mTimelineMesh;

	/**
	 * Constructs a view that lets the local player aim in an online game, notifying a listener of
	 * the player's actions.
	 * @param surfaceView the parent surface view where the GUI is drawn to
	 * @param poolPhysicsManager the physics engine used to compute collisions
	 * @param cue the cue used to hit the cue ball
	 * @param playerEventsListener the listener notified of the player's actions
	 */
	public OnlinePlayerAim(SurfaceView surfaceView, PoolPhysicsManager poolPhysicsManager,
						   LocalPlayerCue cue, IPlayerEventsListener playerEventsListener) {
		super(surfaceView, poolPhysicsManager, cue);
		ContentManager contentManager = mSurfaceView.getGraphicsManager().getContentManager();

		/* Creating time line meshes */
		Texture tex = new Texture(contentManager.getTexture2D(R.raw.tex_etc1_timeline, true));
		mTimeLine = MaterialBuilder.createGui(new Texture[]{tex});


		mPlayerEventsListener = playerEventsListener;
		mStopwatch = new Stopwatch();
	}

	/** {@inheritDoc} */
	@Override
	public void onEnter(View oldView) {
		super.onEnter(oldView);

		// Input is ignored from here until activate is called, so activate must come after
		// onEnter.
		mTimeout = TIMEOUT_DISABLED;
        PoolGraphicsManager poolGraphicsManager = mSurfaceView.getGraphicsManager();
        GUI gui = poolGraphicsManager.getGUI();

		/* Drawing full time line */
		mTimelineMesh = gui.showNext(mTimeLine, TIMELINE_WIDTH, TIMELINE_HEIGHT,
                TIMELINE_MARGIN_X, TIMELINE_MARGIN_Y);
	}

	/** {@inheritDoc} */
	@Override
	public void onDrawFrame() {
		super.onDrawFrame();

		if (isActive()) {
			long elapsed = mStopwatch.getTick();
			if (elapsed < mTimeout) {
				// The bar shrinks from full width to zero. For example, with a timeout of 20000
				// and 5000 elapsed, the ratio is 0.75 and the width is 0.45.
				float timeLineRatio = 1.0f - ((float) elapsed / mTimeout);
				mSurfaceView.getGraphicsManager().getGUI().show(mTimelineMesh, mTimeLine,
						timeLineRatio * TIMELINE_WIDTH, TIMELINE_HEIGHT,
						TIMELINE_MARGIN_X, TIMELINE_MARGIN_Y);
			} else {
				// The view is disabled before the hit so that onCueHit fires only once and touches
				// are ignored afterwards.
				mTimeout = TIMEOUT_DISABLED;
				onCueHit();
			}
		}
	}

	/**
	 * Activates the view; the cue is hit automatically once the timeout has elapsed
	 * @param timeout the timeout value
	 */
	public void activate(long timeout) {
		// Flags the cue for an update at the start of the turn.
		mCueNeedsUpdate = true;
		mTimeout = timeout;
		// Restarts the count that getTick measures in onDrawFrame.
		mStopwatch.tick();
	}

	/** {@inheritDoc} */
	@Override
	protected void updateCue() {
		float[] direction = mCue.getDirection();
		// The listener receives the direction read before super.updateCue runs.
		mPlayerEventsListener.onAim(direction[0], direction[1], direction[2]);
		super.updateCue();
	}

	/** {@inheritDoc} */
	@Override
	protected void setCueForce(float forceRatio) {
		super.setCueForce(forceRatio);
		// This runs after super so that mCueForce already holds the new force.
		mPlayerEventsListener.onForceChange(mCueForce);
	}

	/** {@inheritDoc} */
	@Override
	protected void onCueHit() {
		// The listener is told before the local hit is carried out.
		mPlayerEventsListener.onCueHit();
		super.onCueHit();
	}

	/** Returns whether the view is currently active or not */
	private boolean isActive() {
		return mTimeout != TIMEOUT_DISABLED;
	}

	/** {@inheritDoc} */
	@Override
	public boolean onDown(float touchX, float touchY) {
		// Short-circuits, so super.onDown is never called while inactive.
		return isActive() && super.onDown(touchX, touchY);
	}

	/** {@inheritDoc} */
	@Override
	public void onTap(float touchX, float touchY) {
		if(isActive()) super.onTap(touchX, touchY);
	}

	/** {@inheritDoc} */
	@Override
	public void onDrag1(float posX, float posY, float deltaX, float deltaY) {
		if(isActive()) super.onDrag1(posX, posY, deltaX, deltaY);
	}

	/** {@inheritDoc} */
	@Override
	public void onZoom(float deltaZ) {
		if(isActive()) super.onZoom(deltaZ);
	}

	/** {@inheritDoc} */
	@Override
	public boolean onBackPressed() {
		mSurfaceView.showPauseDialog(false);
		return true;
	}

	/** <strong>This doesn't do anything in this class!</strong> */
	@Override
	public boolean onMenuPressed() {
		return true; // Did nothing
	}
}
