/*
 * Serves as the base for game subviews that GameMasterView forwards its lifecycle, input and frame
 * calls to. The shared pool physics manager is the source of truth for the balls: onEnter shows a
 * mesh only for each ball the physics manager holds, and onDrawFrame copies each physics ball's
 * location and orientation into its mesh every frame. Input and key handlers do nothing and return
 * false, so the master view's default behaviour applies unless a subclass overrides them.
 */
package com.fenbefen.starpool.views;

import com.fenbefen.starpool.SurfaceView;
import com.fenbefen.starpool.game.GameDriver;
import com.fenbefen.starpool.graphics.GUI;
import com.fenbefen.starpool.graphics.PoolGraphicsManager;
import com.fenbefen.starpool.graphics.drawables.Mesh;
import com.fenbefen.starpool.graphics.materials.Material;
import com.fenbefen.starpool.physics.PoolBall;
import com.fenbefen.starpool.physics.PoolPhysicsManager;

public abstract class GameView extends View {

	private static final float BUTTON_ICON_SIZE = 0.12f;
	private static final float BUTTON_SIZE = 0.16f;
	protected static final float BUTTON_L_MARGIN_X = -0.88f;
	protected static final float BUTTON_R_MARGIN_X = 0.88f;
	private static final float BUTTON_MARGIN_Y = -0.80f;

	protected static final float MIN_ZOOM = -20f;
	protected static final float DRAG_SPEED = 0.25f;
	protected static final float ZOOM_SPEED = 0.5f;
	protected static final float MAX_TILT = 90f;
	protected static final float MIN_TILT = -MAX_TILT;

	protected final PoolPhysicsManager mPoolPhysicsManager;

	protected GameDriver mGameDriver;

	public GameView(SurfaceView context, PoolPhysicsManager physicsManager) {
		super(context);

		mPoolPhysicsManager = physicsManager;
	}

	/**
	 * Draws the 0.16 background first and the smaller 0.12 icon on top at the same spot. Only the
	 * background's index is returned, because setButtonBackground later redraws that slot by
	 * index.
	 */
	protected static int setButton(GUI gui, Material background, Material icon,
			float xMargin) {
		// show menu button
		int button = gui.showNextNoStretch(//
				background, //
				BUTTON_SIZE, BUTTON_SIZE, //
				xMargin, BUTTON_MARGIN_Y);

		gui.showNextNoStretch(//
				icon, //
				BUTTON_ICON_SIZE, BUTTON_ICON_SIZE, // scale
				xMargin, BUTTON_MARGIN_Y);

		return button;
	}

	protected static void setButtonBackground(GUI gui, int button,
			Material background, float xMargin) {
		gui.showNoStretch(//
				button, // index
				background, BUTTON_SIZE, BUTTON_SIZE, // scale
				xMargin, BUTTON_MARGIN_Y);
	}

	/**
	 * The hit box is the full BUTTON_SIZE background at xMargin and BUTTON_MARGIN_Y, not the
	 * smaller icon.
	 */
	protected static boolean testButton(float x, float y, float width,
			float height, float xMargin) {
		return test(x, y, width, height, //
				xMargin, BUTTON_MARGIN_Y, BUTTON_SIZE, BUTTON_SIZE);
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public void onEnter(View old) {
		// set the table material
		PoolGraphicsManager graphicsManager = mSurfaceView
				.getGraphicsManager();
		graphicsManager.setTableMaterial(graphicsManager.getTableMaterial());

		// hide all balls
		Mesh[] balls = graphicsManager.getBalls();
		// Every mesh is hidden first, so a ball number with no matching physics ball stays hidden
		// after the loop below.
		for (Mesh ball : balls) {
			ball.hide();
		}
		// show all balls on physics manager
		PoolBall[] poolBalls = mPoolPhysicsManager.getBalls();
		for (PoolBall ball : poolBalls) {
			// Null slots in the physics array are skipped, so their meshes remain hidden.
			if (ball != null) {
				// draw the ball
				balls[ball.getNumber()].show();
			}
		}
	}

	@Override
	public void onLeave() {
	}

	@Override
	public boolean onDown(float x, float y) {
		// Returning false means the touch is not consumed here.
		return false;
	}

	@Override
	public void onUp(float x, float y) {
	}

	@Override
	public void onTap(float x, float y) {
	}

	@Override
	public void onDrag1(float x, float y, float dx, float dy) {
	}

	@Override
	public void onZoom(float z) {
	}

	@Override
	public boolean onBackPressed() {
		// Returning false makes GameMasterView open the pause dialog; onMenuPressed below likewise
		// leads to the settings menu.
		return false;
	}

	@Override
	public boolean onMenuPressed() {
		return false;
	}

	@Override
	public void onDrawFrame() {
		// get the balls graphics and physics
		Mesh[] graphicBalls = mSurfaceView.getGraphicsManager().getBalls();
		PoolBall[] physicBalls = mPoolPhysicsManager.getBalls();

		// update ball locations and orientations
		for (PoolBall ball : physicBalls) {
			if (ball != null) {
				// Meshes are indexed by the ball's number, not by its position in the physics
				// array.
				graphicBalls[ball.getNumber()].setLocation(ball.getLocation());
				graphicBalls[ball.getNumber()].setOrientation(ball
						.getOrientation());
			}
		}
	}

	public void setGameDriver(GameDriver driver) {
		mGameDriver = driver;
	}

	/**
	 * sets the game driver on this view and makes this view active
	 */
	public void setActive(GameDriver driver) {
		// The driver is stored before the inherited setActive runs.
		setGameDriver(driver);
		setActive();
	}
}
