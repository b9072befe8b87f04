/*
 * Sets up and runs an eight-ball match over a three-dimensional rack, renumbering and spinning the
 * balls at random, and gives the game states their turn, bounds, spotting and message operations.
 * Play starts in the break state with the cue ball placed inside the home bounds. A cue hit pushes
 * ball 0 and starts the physics with this driver passed in, and the current state then picks what
 * follows. The current player and the presence array are what switchPlayers, setBallsType and the
 * indicator refresh keep the master view in step with.
 */
package com.fenbefen.starpool.eightball;

import android.content.res.Resources;

import com.fenbefen.starpool.R;
import com.fenbefen.starpool.SurfaceView;
import com.fenbefen.starpool.game.GameDriver;
import com.fenbefen.starpool.game.Player;
import com.fenbefen.starpool.physics.InsideOutBox;
import com.fenbefen.starpool.physics.PoolBall;
import com.fenbefen.starpool.physics.PoolPhysicsManager;
import com.fenbefen.starpool.views.game.EightBallMasterView;
import com.fenbefen.starpool.views.game.PlayerWatch;

import java.util.Arrays;
import java.util.Random;

public class EightBallGameDriver extends GameDriver {

    /**
     * Gap between neighbouring ball centres; START_Z is the apex ball's z, and the cue ball's
     * entry uses -START_Z.
     */
    private static final float BALLS_DISTANCE = 11.43F;
    private static final float START_Z = -63.5F;
    /**
     * The z step between layers is sqrt(0.5)·11.43 ≈ 8.08, so RACK_EIGHT holds 16 x,y,z triples: 0
     * the cue ball at z 63.5, 1 the apex at -63.5, 2–5 a 2×2 layer at ±5.715 and z ≈ -71.58, 6–14
     * a 3×3 layer at 0 or ±11.43 and z ≈ -79.67 with 14 at its centre, and 15 alone at z ≈ -91.1.
     */
    private static final float DIAGONAL_OFFSET = (float) Math.sqrt(0.5) * BALLS_DISTANCE;

    // @formatter:off
    public static final float[] RACK_EIGHT = {
            0.0F, 0.0F, -START_Z,
            0.0F, 0.0F, START_Z,
            -BALLS_DISTANCE * 0.5F, BALLS_DISTANCE * 0.5F, START_Z - DIAGONAL_OFFSET,
            -BALLS_DISTANCE * 0.5F, -BALLS_DISTANCE * 0.5F, START_Z - DIAGONAL_OFFSET,
            BALLS_DISTANCE * 0.5F, -BALLS_DISTANCE * 0.5F, START_Z - DIAGONAL_OFFSET,
            BALLS_DISTANCE * 0.5F, BALLS_DISTANCE * 0.5F, START_Z - DIAGONAL_OFFSET,
            -BALLS_DISTANCE, BALLS_DISTANCE, START_Z - DIAGONAL_OFFSET * 2,
            -BALLS_DISTANCE, 0.0F, START_Z - DIAGONAL_OFFSET * 2,
            -BALLS_DISTANCE, -BALLS_DISTANCE, START_Z - DIAGONAL_OFFSET * 2,
            0.0F, -BALLS_DISTANCE, START_Z - DIAGONAL_OFFSET * 2,
            BALLS_DISTANCE, -BALLS_DISTANCE, START_Z - DIAGONAL_OFFSET * 2,
            BALLS_DISTANCE, 0.0F, START_Z - DIAGONAL_OFFSET * 2,
            BALLS_DISTANCE, BALLS_DISTANCE, START_Z - DIAGONAL_OFFSET * 2,
            0.0F, BALLS_DISTANCE, START_Z - DIAGONAL_OFFSET * 2,
            0.0F, 0.0F, START_Z - DIAGONAL_OFFSET * 2,
            0.0F, 0.0F, START_Z - DIAGONAL_OFFSET * 2 - BALLS_DISTANCE
    };
    // @formatter:on

    private final int mNextPlayerSound = mSurfaceView.getAudioManager().getSound(R.raw.snd_next_player);
    /**
     * These read mSurfaceView; Java runs field initialisers after super(surfaceView) returns,
     * before the constructor body.
     */
    private final int mGameOverSound = mSurfaceView.getAudioManager().getSound(R.raw.snd_game_over);
    private final Random mRandom = new Random();
    private final PlayerWatch mPlayerWatch;
    private final EightBallPlayer mPlayer1;
    private final EightBallPlayer mPlayer2;
    private final float[] mTableHomeBounds;
    private final float[] mTableFullBounds;
    private final BreakShotGameState mBreakShotGameState;
    private final OpenTableGameState mOpenTableGameState;
    private final ShotGameState mShotGameState;
    /**
     * Indexed by ball number, so every number must stay below the ball count.
     */
    private final boolean[] mBallsPresence;
    private EightBallPlayer mCurrentPlayer;

    public EightBallGameDriver(final SurfaceView surfaceView, final boolean isPlayer1Turn, final Player player1, final Player player2) {
        super(surfaceView);
        mPlayerWatch = new PlayerWatch(surfaceView, mPoolPhysicsManager);
        mPlayer1 = new EightBallPlayer(player1, mSurfaceView, mPoolPhysicsManager);
        mPlayer2 = new EightBallPlayer(player2, mSurfaceView, mPoolPhysicsManager);
        // Built after both players because it takes their names.
        mGameMasterView = new EightBallMasterView(this, mSurfaceView, mPlayer1.getName(), mPlayer2.getName());
        final InsideOutBox poolTable = mPoolPhysicsManager.getTable();
        // Six floats: min and max x, y and z, each inset by a ball radius. The home box covers z
        // from a quarter of the length up to half the length minus a radius, the cue ball's side;
        // the full box spans the whole length.
        mTableHomeBounds = new float[]{-poolTable.getWidth() * 0.5F + PoolBall.RADIUS, poolTable.getWidth() * 0.5F
                - PoolBall.RADIUS, -poolTable.getHeight() * 0.5F + PoolBall.RADIUS,
                poolTable.getHeight() * 0.5F - PoolBall.RADIUS, poolTable.getLength() * 0.25F,
                poolTable.getLength() * 0.5F - PoolBall.RADIUS};
        mTableFullBounds = new float[]{-poolTable.getWidth() * 0.5F + PoolBall.RADIUS, poolTable.getWidth() * 0.5F
                - PoolBall.RADIUS, -poolTable.getHeight() * 0.5F + PoolBall.RADIUS,
                poolTable.getHeight() * 0.5F - PoolBall.RADIUS, -poolTable.getLength() * 0.5F
                + PoolBall.RADIUS, poolTable.getLength() * 0.5F - PoolBall.RADIUS};
        mBreakShotGameState = new BreakShotGameState(this);
        mOpenTableGameState = new OpenTableGameState(this, surfaceView);
        mShotGameState = new ShotGameState(this);
        mBallsPresence = new boolean[mPoolPhysicsManager.getBalls().length];
        mCurrentPlayer = (isPlayer1Turn) ? mPlayer1 : mPlayer2;
        // Runs last, once the physics manager and its balls exist.
        shuffleRack();
    }

    @Override
    protected PoolPhysicsManager createPhysicsManager() {
        return createPoolPhysicsManager(RACK_EIGHT, PoolBall.RADIUS);
    }

    @Override
    public void start() {
        super.start();
        ((EightBallMasterView) mGameMasterView).setPlayerTurn(mCurrentPlayer == mPlayer1);
        setGameState(mBreakShotGameState);
        setBall(mTableHomeBounds);
    }

    public OpenTableGameState getOpenTableGameState() {
        return mOpenTableGameState;
    }

    public ShotGameState getShotGameState() {
        return mShotGameState;
    }

    public void setBall(final float[] tableBounds) {
        mTableBounds = tableBounds;
        updateBallsIndicators();
        mCurrentPlayer.setBall(this, mGameMasterView);
    }

    public void aim() {
        updateBallsIndicators();
        // Clears the current state's per-shot flags, so a state installed just before aim() starts
        // clean.
        mGameState.reset();
        mSurfaceView.getGraphicsManager().getLocalPlayerCue().setPlayer(mCurrentPlayer);
        mCurrentPlayer.aim(this, mGameMasterView);
    }

    public float[] getTableFullBounds() {
        return mTableFullBounds;
    }

    public float[] getTableHomeBounds() {
        return mTableHomeBounds;
    }

    private void updateBallsIndicators() {
        Arrays.fill(mBallsPresence, false);
        // Null slots are skipped and stay false.
        for (final PoolBall ball : mPoolPhysicsManager.getBalls()) {
            if (ball != null) {
                mBallsPresence[ball.getNumber()] = true;
            }
        }
        ((EightBallMasterView) mGameMasterView).setBallsPresence(mBallsPresence);
    }

    public void switchPlayers() {
        mCurrentPlayer = (mCurrentPlayer == mPlayer1) ? mPlayer2 : mPlayer1;
        ((EightBallMasterView) mGameMasterView).setPlayerTurn(mCurrentPlayer == mPlayer1);
        mSurfaceView.showInformationMessage(mCurrentPlayer.getName());
        mSurfaceView.getAudioManager().playSound(mNextPlayerSound, 1.0F, 1.0F);
    }

    public void setBallsType(final EightBallPlayer player, final EightBallPlayer.BallsType ballsType) {
        player.setBallsType(ballsType);
        final EightBallMasterView masterView = ((EightBallMasterView) mGameMasterView);
        masterView.setBallsIndicators(mPlayer1.getBallsType(), mPlayer2.getBallsType());
        masterView.setPlayerTurn(mCurrentPlayer == mPlayer1);
    }

    @Override
    public void onBallSet() {
        aim();
    }

    @Override
    public void onCueHit(final float[] direction, final float force) {
        mGameMasterView.setSubview(mPlayerWatch);
        // Speed is force times MAX_SPEED, e.g. force 0.5 gives half; direction scales it onto the
        // three axes of ball 0.
        final float speed = force * PoolBall.MAX_SPEED;
        mPoolPhysicsManager.getBall(0).push(direction[0] * speed, direction[1] * speed, direction[2] * speed);
        mPoolPhysicsManager.start(this);
    }

    public EightBallPlayer getCurrentPlayer() {
        return mCurrentPlayer;
    }

    public EightBallPlayer getOpponent() {
        return (mCurrentPlayer == mPlayer1) ? mPlayer2 : mPlayer1;
    }

    public void showFoulToast() {
        final String foulMessage = mSurfaceView.getResources().getString(R.string.foul);
        mSurfaceView.showErrorMessage(foulMessage);
    }

    public void spotCueBall() {
        spotBall(0, RACK_EIGHT, 0);
    }

    public void spotBall8() {
        spotBall(8, RACK_EIGHT, 3);
    }

    public void shuffleRack() {
        final PoolBall[] balls = mPoolPhysicsManager.getBalls();
        // Four values in [0,1) scaled to unit length: (0.1, 0.2, 0.2, 0.4) has squared length
        // 0.25, so coeff is 2, giving (0.2, 0.4, 0.4, 0.8).
        final float[] quat = {mRandom.nextFloat(), mRandom.nextFloat(), mRandom.nextFloat(), mRandom.nextFloat()};
        float coeff = 1.0F / (float) Math.sqrt(quat[0] * quat[0] + quat[1] * quat[1] + quat[2] * quat[2] + quat[3] * quat[3]);
        quat[0] *= coeff;
        quat[1] *= coeff;
        quat[2] *= coeff;
        quat[3] *= coeff;
        balls[0].setOrientation(quat);
        // Slot 0, the cue ball, is left out; each other slot swaps its number with a random slot
        // from 1 up, gets a fresh orientation and moves at most 0.005 per axis.
        for (int i = 1; i < balls.length; ++i) {
            final int r = mRandom.nextInt(balls.length - 1) + 1;
            final int n = balls[i].getNumber();
            balls[i].setNumber(balls[r].getNumber());
            balls[r].setNumber(n);
            quat[0] = mRandom.nextFloat();
            quat[1] = mRandom.nextFloat();
            quat[2] = mRandom.nextFloat();
            quat[3] = mRandom.nextFloat();
            coeff = 1.0F / (float) Math.sqrt(quat[0] * quat[0] + quat[1] * quat[1] + quat[2] * quat[2] + quat[3] * quat[3]);
            quat[0] *= coeff;
            quat[1] *= coeff;
            quat[2] *= coeff;
            quat[3] *= coeff;
            balls[i].setOrientation(quat);
            balls[i].move((mRandom.nextFloat() - 0.5F) * 0.01F, (mRandom.nextFloat() - 0.5F) * 0.01F, (mRandom.nextFloat() - 0.5F) * 0.01F);
        }
        // getBall takes ball numbers here. The 8 trades numbers with slot 14; later picks are
        // never 8 and only swap into slots 6, 8, 10 and 12, so it stays there.
        PoolBall ball = mPoolPhysicsManager.getBall(8);
        ball.setNumber(balls[14].getNumber());
        balls[14].setNumber(8);
        // nextInt(7) + group spans group to group + 6, so slots 6 and 10 get two numbers from one
        // group and slots 8 and 12 two from the other; each do-while re-picks until the second
        // number differs from the first.
        int group = mRandom.nextBoolean() ? 1 : 9;
        int randBall = mRandom.nextInt(7) + group;
        ball = mPoolPhysicsManager.getBall(randBall);
        int tmp = ball.getNumber();
        ball.setNumber(balls[6].getNumber());
        balls[6].setNumber(tmp);
        do {
            randBall = mRandom.nextInt(7) + group;
        } while (randBall == balls[6].getNumber());
        ball = mPoolPhysicsManager.getBall(randBall);
        tmp = ball.getNumber();
        ball.setNumber(balls[10].getNumber());
        balls[10].setNumber(tmp);
        group = (group == 1) ? 9 : 1;
        randBall = mRandom.nextInt(7) + group;
        ball = mPoolPhysicsManager.getBall(randBall);
        tmp = ball.getNumber();
        ball.setNumber(balls[8].getNumber());
        balls[8].setNumber(tmp);
        do {
            randBall = mRandom.nextInt(7) + group;
        } while (randBall == balls[8].getNumber());
        ball = mPoolPhysicsManager.getBall(randBall);
        tmp = ball.getNumber();
        ball.setNumber(balls[12].getNumber());
        balls[12].setNumber(tmp);
    }

    public void gameOver() {
        final Resources resources = mSurfaceView.getResources();
        // Names the current player as winner; OpenTableGameState switches turns before this when
        // the 8 drops.
        final String message = resources.getString(R.string.player_won_this_game, mCurrentPlayer.getName());
        mSurfaceView.showGameOverDialog(message);
        mSurfaceView.getAudioManager().playSound(mGameOverSound, 1.0F, 1.0F);
    }
}
