package com.fenbefen.starpool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.TextView;
import android.widget.Toast;

import com.fenbefen.starpool.eightball.EightBallGameDriver;
import com.fenbefen.starpool.eightball.EightBallPlayer.BallsType;
import com.fenbefen.starpool.eightball.ShotGameState;
import com.fenbefen.starpool.game.GamePlayer;
import com.fenbefen.starpool.physics.Collision;
import com.fenbefen.starpool.physics.PoolBall;
import com.fenbefen.starpool.views.GameMasterView;
import com.fenbefen.starpool.views.game.EightBallMasterView;
import com.fenbefen.starpool.views.game.LocalPlayerSetBall;
import com.fenbefen.starpool.views.menus.PlayModeMenuView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * Eight-ball rules, judged by the driver a 1 vs 1 game starts, as the physics reports a shot.
 */
@RunWith(RobolectricTestRunner.class)
public class EightBallRulesTest {

    private GameHost mHost;
    private EightBallGameDriver mDriver;

    @Test
    public void breakOpensTheTableAndOneGroupPocketedAssignsItUntilTheEightWins() throws Exception {
        start();
        String breaker = turn();
        // Break: a ball pocketed keeps the turn, and the table is open for both.
        mDriver.onBallSet();
        shot(new int[]{1, 9, 10, 11, 12}, 3);
        assertEquals(breaker, turn());
        assertFalse(ballInHand());
        assertEquals(BallsType.NOT_EIGHT, mDriver.getCurrentPlayer().getBallsType());
        assertEquals(BallsType.NOT_EIGHT, mDriver.getOpponent().getBallsType());
        assertTrue(toasts().isEmpty());
        // Open table: only a stripe pocketed gives the shooter the stripes.
        shot(new int[]{9}, 9);
        assertEquals(breaker, turn());
        assertFalse(ballInHand());
        assertEquals(BallsType.STRIPES, mDriver.getCurrentPlayer().getBallsType());
        assertEquals(BallsType.SOLIDS, mDriver.getOpponent().getBallsType());
        // The last stripes leave the shooter on the 8, which then wins.
        shot(new int[]{10}, 10, 11, 12, 13, 14, 15);
        assertEquals(breaker, turn());
        assertEquals(BallsType.EIGHT, mDriver.getCurrentPlayer().getBallsType());
        shot(new int[]{8}, 8);
        assertEquals(winMessage(breaker), gameOverMessage());
    }

    @Test
    public void bothGroupsPocketedAskForTheGroupAndCancelPicksOne() throws Exception {
        start();
        String breaker = turn();
        // A break that pockets nothing but reaches four cushions passes the turn with no foul.
        mDriver.onBallSet();
        shot(new int[]{1, 2, 3, 4, 5}, new int[0]);
        String shooter = turn();
        assertNotEquals(breaker, shooter);
        assertFalse(ballInHand());
        assertEquals(List.of(shooter), toasts());
        shot(new int[]{2}, 2, 9);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(R.id.imageButtonSolids));
        dialog.cancel();
        mHost.idle();
        BallsType group = mDriver.getCurrentPlayer().getBallsType();
        assertEquals(shooter, turn());
        assertFalse(ballInHand());
        assertTrue(group == BallsType.SOLIDS || group == BallsType.STRIPES);
        assertEquals(group == BallsType.SOLIDS ? BallsType.STRIPES : BallsType.SOLIDS,
                mDriver.getOpponent().getBallsType());
        assertTrue(ReflectionHelpers.getField(mDriver, "mGameState") instanceof ShotGameState);
    }

    @Test
    public void foulGivesBallInHandAndTheEightPocketedEarlyLoses() throws Exception {
        start();
        String breaker = turn();
        // Scratch on the break: foul, the cue ball is spotted and the opponent places it.
        mDriver.onBallSet();
        shot(new int[]{1, 2, 3, 4, 5}, 0);
        String shooter = turn();
        assertNotEquals(breaker, shooter);
        assertTrue(ballInHand());
        assertEquals(List.of(foul(), shooter), toasts());
        assertEquals(63.5f, ball(0).getLocation()[2], 0);
        assertSame(mDriver.getTableHomeBounds(), mDriver.getTableBounds());
        mDriver.onBallSet();
        shot(new int[]{3}, 3);
        assertEquals(BallsType.SOLIDS, mDriver.getCurrentPlayer().getBallsType());
        // Hitting an opponent's ball first is a foul: ball in hand for the opponent.
        shot(new int[]{9}, new int[0]);
        assertEquals(breaker, turn());
        assertTrue(ballInHand());
        assertEquals(List.of(foul(), breaker), toasts());
        assertSame(mDriver.getTableFullBounds(), mDriver.getTableBounds());
        // The 8 pocketed before the stripes are cleared: the opponent wins.
        mDriver.onBallSet();
        shot(new int[]{9}, 8);
        assertEquals(winMessage(shooter), gameOverMessage());
    }

    /** Starts a 1 vs 1 eight-ball game from the main menu and waits for the first ball in hand. */
    private void start() throws InterruptedException {
        mHost = GameHost.start();
        mHost.tap(-0.63937503f, -0.81f);
        assertTrue(mHost.screen() instanceof PlayModeMenuView);
        mHost.tap(-0.18f, -0.81f);
        EightBallMasterView view = mHost.waitFor(EightBallMasterView.class);
        for (int i = 0; i < 500 && !(subview() instanceof LocalPlayerSetBall); i++) {
            Thread.sleep(10);
            mHost.frames(1);
        }
        mDriver = ReflectionHelpers.getField(view, "mGameDriver");
        assertTrue(subview() instanceof LocalPlayerSetBall);
        toasts();
    }

    /**
     * Plays one shot as the physics reports it: the cue ball meets the first of hits, each of
     * hits then meets a cushion, the pocketed balls leave the table, and the balls stop.
     */
    private void shot(int[] hits, int... pocketed) {
        ((GameMasterView) mHost.screen()).setSubview(ReflectionHelpers.getField(mDriver, "mPlayerWatch"));
        Collision collision = new Collision();
        collision.set(ball(0), ball(hits[0]));
        if (slot(ball(hits[0])) < slot(ball(0))) {
            collision.set(ball(hits[0]), ball(0));
        }
        mDriver.onBallCollision(collision);
        for (int number : hits) {
            collision.set(ball(number), new float[]{1, 0, 0});
            mDriver.onWallCollision(collision);
        }
        PoolBall[] balls = mDriver.getPhysicsManager().getBalls();
        int[] count = ReflectionHelpers.getField(mDriver.getPhysicsManager(), "mPoolBallsCount");
        for (int number : pocketed) {
            PoolBall ball = ball(number);
            mDriver.onBallOutside(ball);
            // Removed as the physics timer task removes a ball that left the table.
            int i = slot(ball);
            --count[0];
            balls[i] = balls[count[0]];
            balls[count[0]] = null;
        }
        mDriver.onSimulationStopped();
        mHost.idle();
    }

    private PoolBall ball(int number) {
        return mDriver.getPhysicsManager().getBall(number);
    }

    private int slot(PoolBall ball) {
        PoolBall[] balls = mDriver.getPhysicsManager().getBalls();
        for (int i = 0; i < balls.length; i++) {
            if (balls[i] == ball) {
                return i;
            }
        }
        return -1;
    }

    private Object subview() {
        return ReflectionHelpers.getField(mHost.screen(), "mGameSubview");
    }

    /** Whether the player on turn has the ball in hand (or else aims). */
    private boolean ballInHand() {
        Object player = ReflectionHelpers.getField(ReflectionHelpers.getField(mDriver, "mCurrentPlayer"), "mPlayer");
        Object setBall = ReflectionHelpers.getField(player, "mSetBallView");
        assertTrue(subview() == setBall || subview() == ReflectionHelpers.getField(player, "mAimView"));
        return subview() == setBall;
    }

    /** The name the master view marks as on turn, checked against the driver's current player. */
    private String turn() {
        boolean isPlayer1Turn = ReflectionHelpers.getField(mHost.screen(), "mIsPlayer1Turn");
        GamePlayer player = ReflectionHelpers.getField(mDriver, isPlayer1Turn ? "mPlayer1" : "mPlayer2");
        assertSame(ReflectionHelpers.getField(mDriver, "mCurrentPlayer"), player);
        return player.getName();
    }

    /** The texts of the toasts shown since the last call. */
    private static List<String> toasts() {
        List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        List<String> texts = new ArrayList<>();
        for (Toast toast : shown) {
            texts.add(((TextView) toast.getView().findViewById(R.id.text)).getText().toString());
        }
        shown.clear();
        return texts;
    }

    private String foul() {
        return mHost.activity.getString(R.string.foul);
    }

    private String winMessage(String name) {
        return mHost.activity.getString(R.string.player_won_this_game, name);
    }

    private String gameOverMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        return shadowOf(dialog).getMessage().toString();
    }
}
