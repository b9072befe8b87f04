package com.fenbefen.starpool.views.game;

import com.fenbefen.starpool.R;
import com.fenbefen.starpool.SurfaceView;
import com.fenbefen.starpool.content.ContentManager;
import com.fenbefen.starpool.game.GameDriver;
import com.fenbefen.starpool.graphics.GUI;
import com.fenbefen.starpool.graphics.PoolGraphicsManager;
import com.fenbefen.starpool.graphics.materials.Material;
import com.fenbefen.starpool.graphics.materials.MaterialBuilder;
import com.fenbefen.starpool.graphics.materials.Texture;
import com.fenbefen.starpool.views.GameMasterView;
import com.fenbefen.starpool.views.View;

/**
 * This is the master view for the Nine Ball game view. It displays both players' names, each on
 * its own side of the display, with a different background marking whose turn it is.
 * <br />
 * In addition to that, this view also shows indicators for the nine balls under the players'
 * names.
 */
public class NineBallMasterView extends GameMasterView {

	/** The brightness of the ball indicator of the ball to shoot at */
	private static final float BRIGHTNESS_TARGET_BALL = 1.0f;

	/** The brightness of the ball indicator when the ball is still on the table */
	private static final float BRIGHTNESS_PRESENT_BALL = 0.5f;

	/** The brightness of the ball indicator when the ball has been pocketed */
	private static final float BRIGHTNESS_POCKETED_BALL = 0.125f;

	/** The number of balls indicators */
	private static final int BALLS_INDICATORS_COUNT = 9;

	/* GUI Coordinates */
	private static final float PLAYER_BACKGROUND_WIDTH    = 0.380f;
	/**
	 * Player 1's background is drawn at the negated X margin (left side) and player 2's at the
	 * positive one (right side).
	 */
	private static final float PLAYER_BACKGROUND_HEIGHT   = 0.120f;
	private static final float PLAYER_BACKGROUND_MARGIN_X = 0.380f;
	private static final float PLAYER_BACKGROUND_MARGIN_Y = 0.880f;

	/**
	 * The name box is 0.304 by 0.0408, and 0.304 / 0.0408 = 7.45098, which is the
	 * PLAYER_TEXT_ASPECT_RATIO passed to loadText.
	 */
	private static final float PLAYER_TEXT_WIDTH       = 0.304f;
	private static final float PLAYER_TEXT_HEIGHT      = 0.040799998f;
	private static final float PLAYER_TEXT_MARGIN_X    = 0.280f;
	private static final float PLAYER_TEXT_MARGIN_Y    = 0.94079995f;
	private static final float PLAYER_TEXT_ASPECT_RATIO = 7.4509807f;

	private static final float PLAYER_ICON_SIZE     = 0.0672f;
	private static final float PLAYER_ICON_MARGIN_Y = 0.8492f;

	/**
	 * Indicator i (0 to 8) sits at (i - 4) * 0.0714, e.g. i = 0 gives -0.2856, so the nine icons
	 * are evenly spaced and centred on X = 0.
	 */
	private static final float PLAYER_ICON_1_MARGIN_X = -0.28559998f;
	private static final float PLAYER_ICON_2_MARGIN_X = -0.21419999f;
	private static final float PLAYER_ICON_3_MARGIN_X = -0.14279999f;
	private static final float PLAYER_ICON_4_MARGIN_X = -0.071399994f;
	private static final float PLAYER_ICON_5_MARGIN_X =  0.00000f;
	private static final float PLAYER_ICON_6_MARGIN_X =  0.071399994f;
	private static final float PLAYER_ICON_7_MARGIN_X =  0.14279999f;
	private static final float PLAYER_ICON_8_MARGIN_X =  0.21419999f;
	private static final float PLAYER_ICON_9_MARGIN_X =  0.28559998f;

	/**
	 * The materials used to display the balls indicators.
	 */
	private final Material[] mBallsIndicators = new Material[BALLS_INDICATORS_COUNT];

	/** The background texture for player 1's name */
	private final Material mTextBackground1;

	/** The background texture for player 2's name */
	private final Material mTextBackground2;

	/** The texture of player 1's name */
	private final Material mPlayer1Text;

	/** The texture of player 2's name */
	private final Material mPlayer2Text;

	/** Indicates whether it's player 1's turn or not */
	private boolean mIsPlayer1Turn;

	/**
	 * Constructs a new NineBallMasterView with a parent SurfaceView, a GameDriver and two player
	 * names.
	 * @param gameDriver the GameDriver handlers of the game view
	 * @param surfaceView the parent SurfaceView where the GUI can rendered to
	 * @param player1Name the name of player 1
	 * @param player2Name the name of player 2
	 */
	public NineBallMasterView(GameDriver gameDriver, SurfaceView surfaceView,
							  String player1Name, String player2Name) {
		super(surfaceView, gameDriver);

		PoolGraphicsManager graphicsManager = mSurfaceView.getGraphicsManager();
		ContentManager contentManager = graphicsManager.getContentManager();

		/* Creating player name text meshes */
		Texture tex1 = new Texture(contentManager.getTexture2D(R.drawable.item_background_2, true));
		mTextBackground1 = MaterialBuilder.createGui(new Texture[]{tex1});

		// A second Texture is built from the same drawable so that flipping it leaves player 1's
		// background unflipped.
		Texture tex2 = new Texture(contentManager.getTexture2D(R.drawable.item_background_2, true));
		tex2.flipX();
		mTextBackground2 = MaterialBuilder.createGui(new Texture[]{tex2});

		tex1 = graphicsManager.loadText(player1Name, PLAYER_TEXT_ASPECT_RATIO);
		mPlayer1Text = MaterialBuilder.createGui(new Texture[]{tex1});

		tex2 = graphicsManager.loadText(player2Name, PLAYER_TEXT_ASPECT_RATIO);
		mPlayer2Text = MaterialBuilder.createGui(new Texture[]{tex2});

		/* Creating balls indicators meshes */
		mBallsIndicators[0] = MaterialBuilder.createGui(new Texture[]{new Texture(
				contentManager.getTexture2D(R.drawable.ball_1, true))});
		mBallsIndicators[1] = MaterialBuilder.createGui(new Texture[]{new Texture(
				contentManager.getTexture2D(R.drawable.ball_2, true))});
		mBallsIndicators[2] = MaterialBuilder.createGui(new Texture[]{new Texture(
				contentManager.getTexture2D(R.drawable.ball_3, true))});
		mBallsIndicators[3] = MaterialBuilder.createGui(new Texture[]{new Texture(
				contentManager.getTexture2D(R.drawable.ball_4, true))});
		mBallsIndicators[4] = MaterialBuilder.createGui(new Texture[]{new Texture(
				contentManager.getTexture2D(R.drawable.ball_5, true))});
		mBallsIndicators[5] = MaterialBuilder.createGui(new Texture[]{new Texture(
				contentManager.getTexture2D(R.drawable.ball_6, true))});
		mBallsIndicators[6] = MaterialBuilder.createGui(new Texture[]{new Texture(
				contentManager.getTexture2D(R.drawable.ball_7, true))});
		mBallsIndicators[7] = MaterialBuilder.createGui(new Texture[]{new Texture(
				contentManager.getTexture2D(R.drawable.ball_8, true))});
		mBallsIndicators[8] = MaterialBuilder.createGui(new Texture[]{new Texture(
				contentManager.getTexture2D(R.drawable.ball_9, true))});
	}

	/** {@inheritDoc} */
	@Override
	public void onEnter(View oldView) {
		super.onEnter(oldView);
		// The GUI is cleared and rebuilt on every entry, so this view's meshes are shown again
		// after another view used the GUI.
		redrawGui();
	}

	/**
	 * Sets the state of the balls indicators
	 * @param currentBall the current ball to shoot at
	 * @param presenceMask a mask indicating whether or not a ball is still present on the table
	 */
	public void setBallsIndicators(int currentBall, boolean[] presenceMask) {
		// presenceMask is read from index 1 to 9, so it must hold at least 10 entries; entry 0 is
		// never read here. Indicator i stands for ball i + 1.
		for (int i = 0; i < mBallsIndicators.length; i++) {
			mBallsIndicators[i].brightness = (presenceMask[i + 1] ?
					BRIGHTNESS_PRESENT_BALL : BRIGHTNESS_POCKETED_BALL);
		}
		// currentBall is 1-based (1 to 9); other values throw ArrayIndexOutOfBoundsException. This
		// must come after the loop so the target brightness overrides the present or pocketed one.
		mBallsIndicators[currentBall - 1].brightness = BRIGHTNESS_TARGET_BALL;
		redrawGui();
	}

	/**
	 * Sets the current player
	 * @param isPlayer1Turn true if it's player 1's turn, false if it's player 2's turn
	 */
	public void setPlayerTurn(boolean isPlayer1Turn) {
		// This does not redraw; the new turn shows only on the next redrawGui, from onEnter or
		// setBallsIndicators.
		mIsPlayer1Turn = isPlayer1Turn;
	}

	/** Redraws the whole GUI */
	private void redrawGui() {
		GUI gui = mSurfaceView.getGraphicsManager().getGUI();

		// Everything is shown again in one pass. The current player's background is added before
		// both names and the other player's after them, so the two branches below must stay
		// mirrored and keep each background on its own side.
		gui.clear();

		/* Drawing the player names */
		if(mIsPlayer1Turn) {
			gui.showNext(mTextBackground1, PLAYER_BACKGROUND_WIDTH, PLAYER_BACKGROUND_HEIGHT,
                    -PLAYER_BACKGROUND_MARGIN_X, PLAYER_BACKGROUND_MARGIN_Y);
		} else {
			gui.showNext(mTextBackground2, PLAYER_BACKGROUND_WIDTH, PLAYER_BACKGROUND_HEIGHT,
					PLAYER_BACKGROUND_MARGIN_X, PLAYER_BACKGROUND_MARGIN_Y);
		}

		gui.showNext(mPlayer1Text, PLAYER_TEXT_WIDTH, PLAYER_TEXT_HEIGHT,
                -PLAYER_TEXT_MARGIN_X, PLAYER_TEXT_MARGIN_Y);
		gui.showNext(mPlayer2Text, PLAYER_TEXT_WIDTH, PLAYER_TEXT_HEIGHT,
                PLAYER_TEXT_MARGIN_X, PLAYER_TEXT_MARGIN_Y);

		if(mIsPlayer1Turn) {
			gui.showNext(mTextBackground2, PLAYER_BACKGROUND_WIDTH, PLAYER_BACKGROUND_HEIGHT,
					PLAYER_BACKGROUND_MARGIN_X, PLAYER_BACKGROUND_MARGIN_Y);
		} else {
			gui.showNext(mTextBackground1, PLAYER_BACKGROUND_WIDTH, PLAYER_BACKGROUND_HEIGHT,
					-PLAYER_BACKGROUND_MARGIN_X, PLAYER_BACKGROUND_MARGIN_Y);
		}

		/* Drawing the ball indicators */
		drawBallsIcons(gui);
	}

	/**
	 * Draws the balls indicators on a GUI object.
	 * @param gui the GUI to give the meshes to
	 */
	private void drawBallsIcons(GUI gui) {
		// Indicators are added after the names and backgrounds, in ball order.
		gui.showNextNoStretch(mBallsIndicators[0], PLAYER_ICON_SIZE, PLAYER_ICON_SIZE,
                PLAYER_ICON_1_MARGIN_X, PLAYER_ICON_MARGIN_Y);
		gui.showNextNoStretch(mBallsIndicators[1], PLAYER_ICON_SIZE, PLAYER_ICON_SIZE,
                PLAYER_ICON_2_MARGIN_X, PLAYER_ICON_MARGIN_Y);
		gui.showNextNoStretch(mBallsIndicators[2], PLAYER_ICON_SIZE, PLAYER_ICON_SIZE,
                PLAYER_ICON_3_MARGIN_X, PLAYER_ICON_MARGIN_Y);
		gui.showNextNoStretch(mBallsIndicators[3], PLAYER_ICON_SIZE, PLAYER_ICON_SIZE,
                PLAYER_ICON_4_MARGIN_X, PLAYER_ICON_MARGIN_Y);
		gui.showNextNoStretch(mBallsIndicators[4], PLAYER_ICON_SIZE, PLAYER_ICON_SIZE,
                PLAYER_ICON_5_MARGIN_X, PLAYER_ICON_MARGIN_Y);
		gui.showNextNoStretch(mBallsIndicators[5], PLAYER_ICON_SIZE, PLAYER_ICON_SIZE,
                PLAYER_ICON_6_MARGIN_X, PLAYER_ICON_MARGIN_Y);
		gui.showNextNoStretch(mBallsIndicators[6], PLAYER_ICON_SIZE, PLAYER_ICON_SIZE,
                PLAYER_ICON_7_MARGIN_X, PLAYER_ICON_MARGIN_Y);
		gui.showNextNoStretch(mBallsIndicators[7], PLAYER_ICON_SIZE, PLAYER_ICON_SIZE,
                PLAYER_ICON_8_MARGIN_X, PLAYER_ICON_MARGIN_Y);
		gui.showNextNoStretch(mBallsIndicators[8], PLAYER_ICON_SIZE, PLAYER_ICON_SIZE,
                PLAYER_ICON_9_MARGIN_X, PLAYER_ICON_MARGIN_Y);
	}
}
