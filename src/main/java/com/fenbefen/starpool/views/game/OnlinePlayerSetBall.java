package com.fenbefen.starpool.views.game;

import com.fenbefen.starpool.R;
import com.fenbefen.starpool.Stopwatch;
import com.fenbefen.starpool.SurfaceView;
import com.fenbefen.starpool.content.ContentManager;
import com.fenbefen.starpool.game.IPlayerEventsListener;
import com.fenbefen.starpool.graphics.GUI;
import com.fenbefen.starpool.graphics.PoolGraphicsManager;
import com.fenbefen.starpool.graphics.materials.Material;
import com.fenbefen.starpool.graphics.materials.MaterialBuilder;
import com.fenbefen.starpool.graphics.materials.Texture;
import com.fenbefen.starpool.physics.PoolBall;
import com.fenbefen.starpool.physics.PoolPhysicsManager;
import com.fenbefen.starpool.views.View;

/**
 * Special version of the LocalPlayerSetBall view that displays a timeline indicating how long
 * before the player times out.
 * <br /><br />
 * @see LocalPlayerSetBall
 */
public class OnlinePlayerSetBall extends LocalPlayerSetBall {

	private static final float TIMELINE_WIDTH    = 0.6f;
	private static final float TIMELINE_HEIGHT   = (1.0f / 256);
	private static final float TIMELINE_MARGIN_X = 0.0f;
	private static final float TIMELINE_MARGIN_Y = 0.99f;

	private static final long TIMEOUT_DISABLED = -1;

	/**
	 * The time line displays how far before the ball placement times out.
	 */
	private final Material mTimeLine;

	/**
	 * The timeout for placing the cue ball.
	 */
	private long mTimeout;

	/**
	 * The event listener notified of the player's actions.
	 */
	private IPlayerEventsListener mPlayerEventsListener;

	/** The stopwatch used to keep track of the elapsed time for the time line */
	private final Stopwatch mStopwatch;

	/** The time line GUI's mesh's unique ID */
	private int mTimelineMesh;

	/**
	 * This initialises the view of the OnlinePlayerSetBall view. There's nothing much to do here
	 * than initialise the timeline meshes and the Stopwatch to keep track of its progress.
	 * @param surfaceView the parent surface view where the GUI is drawn to
	 * @param poolPhysicsManager the physics engine used to compute collisions
	 * @param playerEventsListener the listener notified of the player's actions
	 */
	public OnlinePlayerSetBall(SurfaceView surfaceView, PoolPhysicsManager poolPhysicsManager,
							   IPlayerEventsListener playerEventsListener) {
		super(surfaceView, poolPhysicsManager);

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
				// For example, with a timeout of 20000 and 5000 elapsed, the ratio is 0.75 and the
				// bar width is 0.45.
				float timeLineRatio = 1.0f - ((float) elapsed / mTimeout);
				mSurfaceView.getGraphicsManager().getGUI().show(mTimelineMesh, mTimeLine,
						timeLineRatio * TIMELINE_WIDTH, TIMELINE_HEIGHT,
						TIMELINE_MARGIN_X, TIMELINE_MARGIN_Y);
			} else {
				// The view is disabled before placing the ball so that onBallSet fires only once
				// and touches are ignored afterwards.
				mTimeout = TIMEOUT_DISABLED;
				onBallSet();
			}
		}
	}

	/**
	 * Activates the view; the ball is set automatically once the timeout has elapsed
	 * @param timeout the timeout value
	 */
	public void activate(long timeout) {
		// Passing -1 keeps the view inactive, and passing 0 sets the ball on the next frame.
		mTimeout = timeout;
		mStopwatch.tick();
	}

	/** Returns whether the view is currently active or not */
	private boolean isActive() {
		return mTimeout != TIMEOUT_DISABLED;
	}

	/** {@inheritDoc} */
	@Override
	protected void moveCueBall(PoolBall cueBall) {
		super.moveCueBall(cueBall);
		// The location is read after super moves the ball, so the listener receives the new
		// position.
		float[] location = cueBall.getLocation();
		mPlayerEventsListener.onSetBall(location[0], location[1], location[2]);
	}

	/** {@inheritDoc} */
	@Override
	protected void onBallSet() {
		// The listener is told before the local placement is completed.
		mPlayerEventsListener.onBallSet();
		super.onBallSet();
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

	/** This method does nothing in this class */
	@Override
	public boolean onMenuPressed() {
		return true; // Did nothing
	}
}
