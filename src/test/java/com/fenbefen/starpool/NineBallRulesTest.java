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

import com.fenbefen.starpool.game.GamePlayer;
import com.fenbefen.starpool.nineball.NineBallGameDriver;
import com.fenbefen.starpool.physics.Collision;
import com.fenbefen.starpool.physics.PoolBall;
import com.fenbefen.starpool.views.GameMasterView;
import com.fenbefen.starpool.views.game.LocalPlayerSetBall;
import com.fenbefen.starpool.views.game.NineBallMasterView;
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
 * Nine-ball rules, judged by the driver a 1 vs 1 game starts, as the physics reports a shot.
 */
@RunWith(RobolectricTestRunner.class)
public class NineBallRulesTest {

    private GameHost mHost;
    private NineBallGameDriver mDriver;

    @Test
    public void theLowestBallMustBeHitFirstOrTheOpponentHasBallInHand() throws Exception {
        start();
        String breaker = turn();
        // Break on the 2 rather than the 1: foul, the opponent places the cue ball.
        mDriver.onBallSet();
        shot(new int[]{2, 3, 4, 5}, new int[0]);
        String opponent = turn();
        assertNotEquals(breaker, opponent);
        assertTrue(ballInHand());
        assertEquals(List.of(foul(), opponent), toasts());
        assertSame(mDriver.getTableFullBounds(), mDriver.getTableBounds());
        // The 1 hit first and pocketed keeps the turn; the 2 is now the lowest.
        mDriver.onBallSet();
        shot(new int[]{1}, 1);
        assertEquals(opponent, turn());
        assertFalse(ballInHand());
        assertTrue(toasts().isEmpty());
        shot(new int[]{3}, 3);
        assertEquals(breaker, turn());
        assertTrue(ballInHand());
        assertEquals(List.of(foul(), breaker), toasts());
    }

    @Test
    public void aLegalNineWinsAndANineOnAFoulIsSpotted() throws Exception {
        start();
        String breaker = turn();
        mDriver.onBallSet();
        shot(new int[]{1, 2, 3, 4}, 5);
        assertEquals(breaker, turn());
        assertFalse(ballInHand());
        // The 9 pocketed after hitting the 3 before the 1 is a foul: it comes back, no winner.
        shot(new int[]{3}, 9);
        String opponent = turn();
        assertNotEquals(breaker, opponent);
        assertTrue(ballInHand());
        assertEquals(List.of(foul(), opponent), toasts());
        assertNotNull(ball(9));
        assertFalse(ReflectionHelpers.<AlertDialog>getField(mHost.surfaceView, "mGameOverDialog").isShowing());
        // Hitting the 1 first and pocketing the 9 wins.
        mDriver.onBallSet();
        shot(new int[]{1}, 9);
        assertEquals(winMessage(opponent), gameOverMessage());
    }

    @Test
    public void theNineOnALegalBreakWins() throws Exception {
        start();
        String breaker = turn();
        mDriver.onBallSet();
        shot(new int[]{1, 2, 3, 4}, 9);
        assertEquals(winMessage(breaker), gameOverMessage());
    }

    /** Starts a 1 vs 1 nine-ball game from the main menu and waits for the first ball in hand. */
    private void start() throws InterruptedException {
        mHost = GameHost.start();
        mHost.tap(-0.18f, -0.81f);
        assertTrue(mHost.screen() instanceof PlayModeMenuView);
        mHost.tap(-0.18f, -0.81f);
        NineBallMasterView view = mHost.waitFor(NineBallMasterView.class);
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
