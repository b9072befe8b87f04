/*
 * Runs a nine-ball game between two players: it builds and shuffles the rack, then moves each turn
 * through placing the cue ball, aiming and simulating. start() installs BreakShotGameState and
 * gives ball in hand inside the home bounds. setBall hands placement to the current player,
 * onBallSet leads to aim, and onCueHit pushes the cue ball and starts the physics with this driver
 * as listener. When the simulation stops, a game state such as BreakShotGameState calls back into
 * switchPlayers, spotCueBall, spotBall9, setBall, aim or gameOver. The target is set to the lowest
 * numbered ball left before each placement and each aim.
 */
package com.fenbefen.starpool.nineball;

import android.content.res.Resources;

import com.fenbefen.starpool.R;
import com.fenbefen.starpool.SurfaceView;
import com.fenbefen.starpool.game.GameDriver;
import com.fenbefen.starpool.game.Player;
import com.fenbefen.starpool.physics.InsideOutBox;
import com.fenbefen.starpool.physics.PoolBall;
import com.fenbefen.starpool.physics.PoolPhysicsManager;
import com.fenbefen.starpool.views.game.NineBallMasterView;
import com.fenbefen.starpool.views.game.PlayerWatch;

import java.util.Arrays;
import java.util.Random;

public class NineBallGameDriver extends GameDriver {

    public static final float BALL_RADIUS = PoolBall.RADIUS;

    private static final float BALLS_DISTANCE = 11.43f;
    /**
     * Height of an equilateral triangle with side BALLS_DISTANCE: 11.43 × √0.75 ≈ 9.90, so balls
     * in neighbouring rows sit one ball distance apart.
     */
    private static final float ROW_SPACING = BALLS_DISTANCE * (float) Math.sqrt(0.75);
    /**
     * RACK_NINE holds x, y, z triples. The cue ball sits at z = +63.5 and the apex at -63.5, then
     * rows of 1, 2, 3, 2 and 1 balls follow, with index 5 as the middle of the diamond.
     */
    private static final float START_Z = -63.5f;
    // cue ball first, then the object balls in a diamond
    public static final float[] RACK_NINE = {
            0.0f, 0.0f, -START_Z,
            0.0f, 0.0f, START_Z,
            -BALLS_DISTANCE / 2, 0.0f, START_Z - ROW_SPACING,
            BALLS_DISTANCE / 2, 0.0f, START_Z - ROW_SPACING,
            -BALLS_DISTANCE, 0.0f, START_Z - 2 * ROW_SPACING,
            0.0f, 0.0f, START_Z - 2 * ROW_SPACING,
            BALLS_DISTANCE, 0.0f, START_Z - 2 * ROW_SPACING,
            -BALLS_DISTANCE / 2, 0.0f, START_Z - 3 * ROW_SPACING,
            BALLS_DISTANCE / 2, 0.0f, START_Z - 3 * ROW_SPACING,
            0.0f, 0.0f, START_Z - 4 * ROW_SPACING,
    };
    private final Random mRandom;
    private final PlayerWatch mPlayerWatch;
    private final NineBallPlayer mPlayer1;
    private final NineBallPlayer mPlayer2;
    private final float[] mTableHomeBounds;
    private final float[] mTableFullBounds;
    private final BreakShotGameState mBreakShotGameState;
    private final ShotGameState mShotGameState;
    private final int mNextPlayerSound;
    private final int mGameOverSound;
    /**
     * Indexed by ball number, so every ball number must be below the number of balls.
     */
    private final boolean[] mBallsPresence;
    private NineBallPlayer mCurrentPlayer;

    public NineBallGameDriver(SurfaceView surfaceView, boolean isPlayer1Turn, Player player1, Player player2) {
        super(surfaceView);
        mNextPlayerSound = mSurfaceView.getAudioManager().getSound(R.raw.snd_next_player);
        mGameOverSound = mSurfaceView.getAudioManager().getSound(R.raw.snd_game_over);
        mRandom = new Random();
        mPlayerWatch = new PlayerWatch(surfaceView, mPoolPhysicsManager);
        mPlayer1 = new NineBallPlayer(player1, mSurfaceView, mPoolPhysicsManager);
        mPlayer2 = new NineBallPlayer(player2, mSurfaceView, mPoolPhysicsManager);
        mGameMasterView = new NineBallMasterView(this, mSurfaceView, mPlayer1.getName(), mPlayer2.getName());
        InsideOutBox table = mPoolPhysicsManager.getTable();

        // Bounds are {xMin, xMax, yMin, yMax, zMin, zMax}, each inset by one radius. The home area
        // runs in z from a quarter of the table length to the positive end, the side where
        // RACK_NINE places the cue ball.
        mTableHomeBounds = new float[]{
                -0.5f * table.getWidth() + BALL_RADIUS, 0.5f * table.getWidth() - BALL_RADIUS,
                -0.5f * table.getHeight() + BALL_RADIUS, 0.5f * table.getHeight() - BALL_RADIUS,
                0.25f * table.getLength(), 0.5f * table.getLength() - BALL_RADIUS
        };

        mTableFullBounds = new float[]{
                -0.5f * table.getWidth() + BALL_RADIUS, 0.5f * table.getWidth() - BALL_RADIUS,
                -0.5f * table.getHeight() + BALL_RADIUS, 0.5f * table.getHeight() - BALL_RADIUS,
                -0.5f * table.getLength() + BALL_RADIUS, 0.5f * table.getLength() - BALL_RADIUS
        };
        mBreakShotGameState = new BreakShotGameState(this);
        mShotGameState = new ShotGameState(this);

        mBallsPresence = new boolean[mPoolPhysicsManager.getBalls().length];

        mCurrentPlayer = isPlayer1Turn ? mPlayer1 : mPlayer2;

        // Runs last because it works on the balls of the physics manager built above.
        shuffleRack();
    }

    @Override
    protected PoolPhysicsManager createPhysicsManager() {
        return createPoolPhysicsManager(RACK_NINE, BALL_RADIUS);
    }

    @Override
    public void start() {
        super.start();
        ((NineBallMasterView) mGameMasterView).setPlayerTurn(mCurrentPlayer == mPlayer1);
        // The break state is installed before setBall, so the aim() reached after placement resets
        // it.
        setGameState(mBreakShotGameState);
        setBall(mTableHomeBounds);
    }

    public ShotGameState getShotGameState() {
        return mShotGameState;
    }

    @Override
    public void onBallSet() {
        aim();
    }

    @Override
    public void onCueHit(float[] aimSightVector, float force) {
        mGameMasterView.setSubview(mPlayerWatch);
        //we send the cue ball!
        float f = PoolBall.MAX_SPEED * force;
        // force scales PoolBall.MAX_SPEED, and the result multiplies each aim component; for
        // example, force 0.5 gives half the maximum along aimSightVector.
        mPoolPhysicsManager.getBall(0).push(f * aimSightVector[0], f * aimSightVector[1], f * aimSightVector[2]);
        //start simulation
        mPoolPhysicsManager.start(this);
    }

    private void updateBallsIndicators(int ballNumber) {

        // Null entries in getBalls() leave their number false; ball numbers index the array
        // directly.
        Arrays.fill(mBallsPresence, false);
        PoolBall[] balls = mPoolPhysicsManager.getBalls();
        for (PoolBall ball : balls) {
            if (ball != null)
                mBallsPresence[ball.getNumber()] = true;
        }

        ((NineBallMasterView) mGameMasterView).setBallsIndicators(ballNumber, mBallsPresence);
    }

    /**
     * Toggles the current player and announces the turn by name with a sound; callers decide
     * whether ball in hand follows.
     */
    public void switchPlayers() {
        mCurrentPlayer = mCurrentPlayer == mPlayer1 ? mPlayer2 : mPlayer1;
        ((NineBallMasterView) mGameMasterView).setPlayerTurn(mCurrentPlayer == mPlayer1);

        mSurfaceView.showInformationMessage(mCurrentPlayer.getName());
        mSurfaceView.getAudioManager().playSound(mNextPlayerSound, 1.0f, 1.0f);

    }

    public void setBall(float[] tableBounds) {
        // Stores the allowed placement area in the inherited field, then sets the target to the
        // lowest ball left before the player places the cue ball.
        mTableBounds = tableBounds;
        int ballNumber = getNextObjectBallNumber();
        updateBallsIndicators(ballNumber);
        mCurrentPlayer.setTargetBallNumber(ballNumber);
        mCurrentPlayer.setBall(this, mGameMasterView);
    }

    public void aim() {
        // Clears the active state's per-shot record so that events from the previous shot do not
        // carry over.
        mGameState.reset();
        int ballNumber = getNextObjectBallNumber();
        updateBallsIndicators(ballNumber);
        mCurrentPlayer.setTargetBallNumber(ballNumber);
        mSurfaceView.getGraphicsManager().getLocalPlayerCue().setPlayer(mCurrentPlayer);
        mCurrentPlayer.aim(this, mGameMasterView);
    }

    public float[] getTableFullBounds() {
        return mTableFullBounds;
    }

    public void spotCueBall() {
        spotBall(0, RACK_NINE, 0);
    }

    public void spotBall9() {
        spotBall(9, RACK_NINE, 3);
    }

    /**
     * Lowest positive number among the non-null balls; with 3, 5 and 9 left it returns 3. With no
     * object ball left the result is Integer.MAX_VALUE.
     */
    public int getNextObjectBallNumber() {
        PoolBall[] balls = mPoolPhysicsManager.getBalls();
        int ballNumber = Integer.MAX_VALUE;
        for (PoolBall ball : balls) {
            if (ball != null) {
                int number = ball.getNumber();
                if (number > 0 && number < ballNumber) {
                    ballNumber = number;
                }
            }
        }
        return ballNumber;
    }

    private void shuffleRack() {
        PoolBall[] balls = mPoolPhysicsManager.getBalls();

        //cue ball gets a random orientation
        float[] quaternion = {mRandom.nextFloat(), mRandom.nextFloat(), mRandom.nextFloat(), mRandom.nextFloat()};
        // Four values from [0, 1), scaled to unit length, form a rotation quaternion.
        float f = 1.0f / (float) Math.sqrt(quaternion[0] * quaternion[0] + quaternion[1] * quaternion[1]
                + quaternion[2] * quaternion[2] + quaternion[3] * quaternion[3]);
        quaternion[0] *= f;
        quaternion[1] *= f;
        quaternion[2] *= f;
        quaternion[3] *= f;
        balls[0].setOrientation(quaternion);

        //object ball are shuffled
        for (int i = 1; i < balls.length; i++) {

            //swap i with a random object ball
            int r = mRandom.nextInt(balls.length - 1) + 1;
            // r lies in 1..balls.length-1, so the cue ball at index 0 never takes part in a swap;
            // only numbers move, positions stay.
            int n = balls[i].getNumber();
            balls[i].setNumber(balls[r].getNumber());
            balls[r].setNumber(n);

            quaternion[0] = mRandom.nextFloat();
            quaternion[1] = mRandom.nextFloat();
            quaternion[2] = mRandom.nextFloat();
            quaternion[3] = mRandom.nextFloat();
            f = 1.0f / (float) Math.sqrt(quaternion[0] * quaternion[0] + quaternion[1] * quaternion[1]
                    + quaternion[2] * quaternion[2] + quaternion[3] * quaternion[3]);
            quaternion[0] *= f;
            quaternion[1] *= f;
            quaternion[2] *= f;
            quaternion[3] *= f;
            balls[i].setOrientation(quaternion);
            // Offsets each axis by less than 0.005.
            balls[i].move((mRandom.nextFloat() - 0.5f) * 0.01f, (mRandom.nextFloat() - 0.5f) * 0.01f, (mRandom.nextFloat() - 0.5f) * 0.01f);
        }

        // first ball must be '1'
        PoolBall ball = mPoolPhysicsManager.getBall(1);
        // Swapping numbers with the ball returned by getBall(1) leaves balls[1] numbered 1
        // whatever the shuffle did; the same swap below puts 9 at index 5.
        ball.setNumber(balls[1].getNumber());
        balls[1].setNumber(1);

        // '9' goes in the middle of the rack
        ball = mPoolPhysicsManager.getBall(9);
        ball.setNumber(balls[5].getNumber());
        balls[5].setNumber(9);
    }

    public void showFoulToast() {
        // show "FOUL" message
        String foulText = mSurfaceView.getResources().getString(R.string.foul);
        mSurfaceView.showErrorMessage(foulText);
    }

    public void gameOver() {
        Resources resources = mSurfaceView.getResources();
        // The winner text names the current player, so callers must call this before any
        // switchPlayers.
        String text = resources.getString(R.string.player_won_this_game, mCurrentPlayer.getName());
        mSurfaceView.showGameOverDialog(text);
        mSurfaceView.getAudioManager().playSound(mGameOverSound, 1.0f, 1.0f);
    }

}
