/*
 * Draws the eight-ball score display: a name panel for each player, each with seven ball icons
 * that show the player's group and which balls of it remain. The constructor builds every material
 * and loads seventeen icon textures. setBallsIndicators picks each panel's icons from its group,
 * and setBallsPresence dims balls that are gone. Both finish with redrawGui, which clears the GUI
 * and adds every element again. setPlayerTurn only stores a flag, which takes effect at the next
 * redraw. onEnter starts both players as NOT_EIGHT.
 */
package com.fenbefen.starpool.views.game;

import com.fenbefen.starpool.R;
import com.fenbefen.starpool.SurfaceView;
import com.fenbefen.starpool.content.ContentManager;
import com.fenbefen.starpool.eightball.EightBallPlayer;
import com.fenbefen.starpool.game.GameDriver;
import com.fenbefen.starpool.graphics.GUI;
import com.fenbefen.starpool.graphics.PoolGraphicsManager;
import com.fenbefen.starpool.graphics.materials.Material;
import com.fenbefen.starpool.graphics.materials.MaterialBuilder;
import com.fenbefen.starpool.graphics.materials.Texture;
import com.fenbefen.starpool.views.GameMasterView;
import com.fenbefen.starpool.views.View;

public class EightBallMasterView extends GameMasterView {
    /**
     * Brightness for an icon whose ball is no longer in the balls array; present balls use
     * FULL_BRIGHTNESS.
     */
    private static final float LOW_BRIGHTNESS = 0.375f;
    private static final float FULL_BRIGHTNESS = 1.0f;
    /**
     * Start index in the balls array for each group. Solids read balls[1..7] and stripes read
     * balls[9..15].
     */
    private static final int SOLIDS_OFFSET = 1;
    private static final int STRIPES_OFFSET = 9;
    private static final int BALLS_INDICATORS_COUNT = 7;
    private static final float PLAYER_TEXT_WIDTH = 0.304f;
    private static final float PLAYER_TEXT_HEIGHT = 0.040799998f;
    /**
     * Equals PLAYER_TEXT_WIDTH / PLAYER_TEXT_HEIGHT, since 0.304 / 0.0408 ≈ 7.45098, so the name
     * texture is made in the same shape it is drawn in.
     */
    private static final float PLAYER_TEXT_ASPECT_RATIO = 7.4509807f;
    private static final float PLAYER_TEXT_MARGIN_X = 0.28f;
    private static final float PLAYER_TEXT_MARGIN_Y = 0.94079995f;
    private static final float PLAYER_BACKGROUND_WIDTH = 0.38f;
    private static final float PLAYER_BACKGROUND_HEIGHT = 0.12f;
    private static final float PLAYER_BACKGROUND_MARGIN_X = 0.38f;
    private static final float PLAYER_BACKGROUND_MARGIN_Y = 0.88f;
    private static final float PLAYER_ICON_MARGIN_Y = 0.8492f;
    private static final float PLAYER_ICON_SIZE = 0.0672f;
    /**
     * Icon centres are spaced 0.0714 apart, for example 0.0658 + 6 × 0.0714 = 0.4942 for icon 7.
     * Icon 4 at 0.28 lines up with PLAYER_TEXT_MARGIN_X, so each row is centred under its name.
     */
    private static final float PLAYER_ICON_1_MARGIN_X = 0.06580001f;
    private static final float PLAYER_ICON_2_MARGIN_X = 0.13720001f;
    private static final float PLAYER_ICON_3_MARGIN_X = 0.20860001f;
    private static final float PLAYER_ICON_4_MARGIN_X = 0.2800f;
    private static final float PLAYER_ICON_5_MARGIN_X = 0.3514f;
    private static final float PLAYER_ICON_6_MARGIN_X = 0.4228f;
    private static final float PLAYER_ICON_7_MARGIN_X = 0.4942f;

    private final Material mTextBackground1;
    private final Material mTextBackground2;
    private final Material mPlayer1Text;
    private final Material mPlayer2Text;
    /**
     * Slot i of each row shows one ball of the player's group. Slot 0 holds the lowest ball
     * number.
     */
    private final Material[] mPlayer1BallsIcons = new Material[BALLS_INDICATORS_COUNT];
    private final Material[] mPlayer2BallsIcons = new Material[BALLS_INDICATORS_COUNT];
    /**
     * Index 0 holds the unknown-ball image, indices 1 to 15 hold the image for that ball number,
     * and index 16 holds the empty image.
     */
    private final Texture[] mBallIcons;

    /**
     * Kept so that setBallsPresence knows which offset, if any, applies to each panel.
     */
    private EightBallPlayer.BallsType mPlayer1BallsType;
    private EightBallPlayer.BallsType mPlayer2BallsType;
    private boolean mIsPlayer1Turn;

    public EightBallMasterView(GameDriver gameDriver, SurfaceView surfaceView, String player1Name, String player2Name) {
        super(surfaceView, gameDriver);

        final PoolGraphicsManager graphicsManager = mSurfaceView.getGraphicsManager();
        final ContentManager contentManager = graphicsManager.getContentManager();

        {
            // Two separate Texture objects are built over the same background, so that only the
            // one for mTextBackground2 is flipped by flipX. This makes player 2's panel a mirror
            // of player 1's.
            Texture texture = new Texture(contentManager.getTexture2D(R.drawable.item_background_2, true));
            mTextBackground1 = MaterialBuilder.createGui(new Texture[]{texture});
            texture = new Texture(contentManager.getTexture2D(R.drawable.item_background_2, true));
            texture.flipX();
            mTextBackground2 = MaterialBuilder.createGui(new Texture[]{texture});
        }
        {
            Texture texture = graphicsManager.loadText(player1Name, PLAYER_TEXT_ASPECT_RATIO);
            mPlayer1Text = MaterialBuilder.createGui(new Texture[]{texture});
        }
        {
            Texture texture = graphicsManager.loadText(player2Name, PLAYER_TEXT_ASPECT_RATIO);
            mPlayer2Text = MaterialBuilder.createGui(new Texture[]{texture});
        }
        for (int i = 0; i < BALLS_INDICATORS_COUNT; i++) {
            // Each icon material starts with one texture slot, and setBallsIndicators fills slot 0
            // later.
            mPlayer1BallsIcons[i] = MaterialBuilder.createGui(new Texture[1]);
            mPlayer2BallsIcons[i] = MaterialBuilder.createGui(new Texture[1]);
        }

        mBallIcons = new Texture[17];
        mBallIcons[0] = new Texture(contentManager.getTexture2D(R.drawable.ball_unknown, true));
        mBallIcons[1] = new Texture(contentManager.getTexture2D(R.drawable.ball_1, true));
        mBallIcons[2] = new Texture(contentManager.getTexture2D(R.drawable.ball_2, true));
        mBallIcons[3] = new Texture(contentManager.getTexture2D(R.drawable.ball_3, true));
        mBallIcons[4] = new Texture(contentManager.getTexture2D(R.drawable.ball_4, true));
        mBallIcons[5] = new Texture(contentManager.getTexture2D(R.drawable.ball_5, true));
        mBallIcons[6] = new Texture(contentManager.getTexture2D(R.drawable.ball_6, true));
        mBallIcons[7] = new Texture(contentManager.getTexture2D(R.drawable.ball_7, true));
        mBallIcons[8] = new Texture(contentManager.getTexture2D(R.drawable.ball_8, true));
        mBallIcons[9] = new Texture(contentManager.getTexture2D(R.drawable.ball_9, true));
        mBallIcons[10] = new Texture(contentManager.getTexture2D(R.drawable.ball_10, true));
        mBallIcons[11] = new Texture(contentManager.getTexture2D(R.drawable.ball_11, true));
        mBallIcons[12] = new Texture(contentManager.getTexture2D(R.drawable.ball_12, true));
        mBallIcons[13] = new Texture(contentManager.getTexture2D(R.drawable.ball_13, true));
        mBallIcons[14] = new Texture(contentManager.getTexture2D(R.drawable.ball_14, true));
        mBallIcons[15] = new Texture(contentManager.getTexture2D(R.drawable.ball_15, true));
        mBallIcons[16] = new Texture(contentManager.getTexture2D(R.drawable.empty, true));
    }

    @Override
    public void onEnter(View comingFrom) {
        super.onEnter(comingFrom);
        // Both panels start with unknown icons and redraw at once.
        setBallsIndicators(EightBallPlayer.BallsType.NOT_EIGHT, EightBallPlayer.BallsType.NOT_EIGHT);
    }


    /**
     * The types are stored before the icons change because setBallsPresence reads them afterwards.
     * Brightness is left as earlier setBallsPresence calls set it, except for the eight-ball slot.
     */
    public void setBallsIndicators(EightBallPlayer.BallsType player1BallsType, EightBallPlayer.BallsType player2BallsType) {
        mPlayer1BallsType = player1BallsType;
        setBallsIndicators(mPlayer1BallsIcons, mPlayer1BallsType);

        mPlayer2BallsType = player2BallsType;
        setBallsIndicators(mPlayer2BallsIcons, mPlayer2BallsType);

        redrawGui();
    }

    /**
     * The balls array is indexed by ball number, and stripes read up to balls[15], so the array
     * needs at least 16 entries. A panel whose type is NOT_EIGHT or EIGHT is left untouched. For
     * example, with STRIPES and balls[12] false, icon 3 drops to 0.375.
     */
    public void setBallsPresence(boolean[] balls) {
        if (mPlayer1BallsType == EightBallPlayer.BallsType.SOLIDS) {
            setBallsPresence(mPlayer1BallsIcons, balls, SOLIDS_OFFSET);
        } else if (mPlayer1BallsType == EightBallPlayer.BallsType.STRIPES) {
            setBallsPresence(mPlayer1BallsIcons, balls, STRIPES_OFFSET);
        }

        if (mPlayer2BallsType == EightBallPlayer.BallsType.SOLIDS) {
            setBallsPresence(mPlayer2BallsIcons, balls, SOLIDS_OFFSET);
        } else if (mPlayer2BallsType == EightBallPlayer.BallsType.STRIPES) {
            setBallsPresence(mPlayer2BallsIcons, balls, STRIPES_OFFSET);
        }

        redrawGui();
    }

    private void setBallsPresence(Material[] playerIndicatorsIcons, boolean[] balls, int offset) {
        final int count = playerIndicatorsIcons.length;
        // count is the row length of 7, so entries offset to offset+6 are read.
        for (int i = 0; i < count; i++) {
            final boolean isPresent = balls[offset + i];
            playerIndicatorsIcons[i].brightness = (isPresent) ? FULL_BRIGHTNESS : LOW_BRIGHTNESS;
        }
    }

    /**
     * The GUI is not redrawn here. The new turn shows up at the next setBallsIndicators or
     * setBallsPresence call.
     */
    public void setPlayerTurn(boolean player1) {
        mIsPlayer1Turn = player1;
    }

    private void setBallsIndicators(Material[] playerIndicatorsIcons, EightBallPlayer.BallsType ballsType) {
        switch (ballsType) {
            // Before groups are decided, every slot shows the unknown ball.
            case NOT_EIGHT:
                playerIndicatorsIcons[0].setTexture(0, mBallIcons[0]);
                playerIndicatorsIcons[1].setTexture(0, mBallIcons[0]);
                playerIndicatorsIcons[2].setTexture(0, mBallIcons[0]);
                playerIndicatorsIcons[3].setTexture(0, mBallIcons[0]);
                playerIndicatorsIcons[4].setTexture(0, mBallIcons[0]);
                playerIndicatorsIcons[5].setTexture(0, mBallIcons[0]);
                playerIndicatorsIcons[6].setTexture(0, mBallIcons[0]);
                break;

            case SOLIDS:
                playerIndicatorsIcons[0].setTexture(0, mBallIcons[1]);
                playerIndicatorsIcons[1].setTexture(0, mBallIcons[2]);
                playerIndicatorsIcons[2].setTexture(0, mBallIcons[3]);
                playerIndicatorsIcons[3].setTexture(0, mBallIcons[4]);
                playerIndicatorsIcons[4].setTexture(0, mBallIcons[5]);
                playerIndicatorsIcons[5].setTexture(0, mBallIcons[6]);
                playerIndicatorsIcons[6].setTexture(0, mBallIcons[7]);
                break;

            case STRIPES:
                playerIndicatorsIcons[0].setTexture(0, mBallIcons[9]);
                playerIndicatorsIcons[1].setTexture(0, mBallIcons[10]);
                playerIndicatorsIcons[2].setTexture(0, mBallIcons[11]);
                playerIndicatorsIcons[3].setTexture(0, mBallIcons[12]);
                playerIndicatorsIcons[4].setTexture(0, mBallIcons[13]);
                playerIndicatorsIcons[5].setTexture(0, mBallIcons[14]);
                playerIndicatorsIcons[6].setTexture(0, mBallIcons[15]);
                break;

            // Only the centre slot shows ball 8, forced to full brightness so an earlier dimming
            // does not carry over. The other six slots get the empty texture.
            case EIGHT:
                playerIndicatorsIcons[0].setTexture(0, mBallIcons[16]);
                playerIndicatorsIcons[1].setTexture(0, mBallIcons[16]);
                playerIndicatorsIcons[2].setTexture(0, mBallIcons[16]);
                playerIndicatorsIcons[3].setTexture(0, mBallIcons[8]);
                playerIndicatorsIcons[3].brightness = FULL_BRIGHTNESS;
                playerIndicatorsIcons[4].setTexture(0, mBallIcons[16]);
                playerIndicatorsIcons[5].setTexture(0, mBallIcons[16]);
                playerIndicatorsIcons[6].setTexture(0, mBallIcons[16]);
                break;
        }
    }

    private void redrawGui() {
        final GUI gui = mSurfaceView.getGraphicsManager().getGUI();
        gui.clear();

        // mTextBackground1 is always placed at negative X and mTextBackground2 at positive X. The
        // turn only changes which of the two is added first, before the icons and names, and which
        // is added last, after them.
        if (mIsPlayer1Turn) {
            gui.showNext(mTextBackground1, PLAYER_BACKGROUND_WIDTH, PLAYER_BACKGROUND_HEIGHT, -PLAYER_BACKGROUND_MARGIN_X, PLAYER_BACKGROUND_MARGIN_Y);
        } else {
            gui.showNext(mTextBackground2, PLAYER_BACKGROUND_WIDTH, PLAYER_BACKGROUND_HEIGHT, PLAYER_BACKGROUND_MARGIN_X, PLAYER_BACKGROUND_MARGIN_Y);
        }
        // Each row is added just before its player's name, and both follow the first background in
        // the GUI's order.
        drawPlayer1BallsIcons(gui);
        gui.showNext(mPlayer1Text, PLAYER_TEXT_WIDTH, PLAYER_TEXT_HEIGHT, -PLAYER_TEXT_MARGIN_X, PLAYER_TEXT_MARGIN_Y);

        drawPlayer2BallsIcons(gui);
        gui.showNext(mPlayer2Text, PLAYER_TEXT_WIDTH, PLAYER_TEXT_HEIGHT, PLAYER_TEXT_MARGIN_X, PLAYER_TEXT_MARGIN_Y);
        if (mIsPlayer1Turn) {
            gui.showNext(mTextBackground2, PLAYER_BACKGROUND_WIDTH, PLAYER_BACKGROUND_HEIGHT, PLAYER_BACKGROUND_MARGIN_X, PLAYER_BACKGROUND_MARGIN_Y);
        } else {
            gui.showNext(mTextBackground1, PLAYER_BACKGROUND_WIDTH, PLAYER_BACKGROUND_HEIGHT, -PLAYER_BACKGROUND_MARGIN_X, PLAYER_BACKGROUND_MARGIN_Y);
        }
    }

    /**
     * Player 1's row is mirrored to negative X. Index 0 goes at -0.4942 and index 6 at -0.0658, so
     * indices still increase with X as they do in player 2's row. Icons are square at 0.0672 and
     * are added with showNextNoStretch.
     */
    private void drawPlayer1BallsIcons(GUI gui) {
        gui.showNextNoStretch(mPlayer1BallsIcons[0], PLAYER_ICON_SIZE, PLAYER_ICON_SIZE, -PLAYER_ICON_7_MARGIN_X, PLAYER_ICON_MARGIN_Y);
        gui.showNextNoStretch(mPlayer1BallsIcons[1], PLAYER_ICON_SIZE, PLAYER_ICON_SIZE, -PLAYER_ICON_6_MARGIN_X, PLAYER_ICON_MARGIN_Y);
        gui.showNextNoStretch(mPlayer1BallsIcons[2], PLAYER_ICON_SIZE, PLAYER_ICON_SIZE, -PLAYER_ICON_5_MARGIN_X, PLAYER_ICON_MARGIN_Y);
        gui.showNextNoStretch(mPlayer1BallsIcons[3], PLAYER_ICON_SIZE, PLAYER_ICON_SIZE, -PLAYER_ICON_4_MARGIN_X, PLAYER_ICON_MARGIN_Y);
        gui.showNextNoStretch(mPlayer1BallsIcons[4], PLAYER_ICON_SIZE, PLAYER_ICON_SIZE, -PLAYER_ICON_3_MARGIN_X, PLAYER_ICON_MARGIN_Y);
        gui.showNextNoStretch(mPlayer1BallsIcons[5], PLAYER_ICON_SIZE, PLAYER_ICON_SIZE, -PLAYER_ICON_2_MARGIN_X, PLAYER_ICON_MARGIN_Y);
        gui.showNextNoStretch(mPlayer1BallsIcons[6], PLAYER_ICON_SIZE, PLAYER_ICON_SIZE, -PLAYER_ICON_1_MARGIN_X, PLAYER_ICON_MARGIN_Y);
    }

    /**
     * Player 2's row goes from +0.0658 for index 0 out to +0.4942 for index 6.
     */
    private void drawPlayer2BallsIcons(GUI gui) {
        gui.showNextNoStretch(mPlayer2BallsIcons[0], PLAYER_ICON_SIZE, PLAYER_ICON_SIZE, PLAYER_ICON_1_MARGIN_X, PLAYER_ICON_MARGIN_Y);
        gui.showNextNoStretch(mPlayer2BallsIcons[1], PLAYER_ICON_SIZE, PLAYER_ICON_SIZE, PLAYER_ICON_2_MARGIN_X, PLAYER_ICON_MARGIN_Y);
        gui.showNextNoStretch(mPlayer2BallsIcons[2], PLAYER_ICON_SIZE, PLAYER_ICON_SIZE, PLAYER_ICON_3_MARGIN_X, PLAYER_ICON_MARGIN_Y);
        gui.showNextNoStretch(mPlayer2BallsIcons[3], PLAYER_ICON_SIZE, PLAYER_ICON_SIZE, PLAYER_ICON_4_MARGIN_X, PLAYER_ICON_MARGIN_Y);
        gui.showNextNoStretch(mPlayer2BallsIcons[4], PLAYER_ICON_SIZE, PLAYER_ICON_SIZE, PLAYER_ICON_5_MARGIN_X, PLAYER_ICON_MARGIN_Y);
        gui.showNextNoStretch(mPlayer2BallsIcons[5], PLAYER_ICON_SIZE, PLAYER_ICON_SIZE, PLAYER_ICON_6_MARGIN_X, PLAYER_ICON_MARGIN_Y);
        gui.showNextNoStretch(mPlayer2BallsIcons[6], PLAYER_ICON_SIZE, PLAYER_ICON_SIZE, PLAYER_ICON_7_MARGIN_X, PLAYER_ICON_MARGIN_Y);
    }
}
