package com.fenbefen.starpool;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.TextView;
import android.widget.Toast;

import com.fenbefen.starpool.game.GameDriver;
import com.fenbefen.starpool.game.GamePlayer;
import com.fenbefen.starpool.physics.Collision;
import com.fenbefen.starpool.physics.PoolBall;
import com.fenbefen.starpool.views.GameMasterView;
import com.fenbefen.starpool.views.game.LocalPlayerSetBall;
import com.fenbefen.starpool.views.menus.PlayModeMenuView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * A 1 vs 1 game for the rules tests: the driver it starts, fed shots as the physics reports them.
 */
final class RulesGame {

    final GameHost mHost;
    final GameDriver mDriver;

    /** Taps a game row and 1 vs 1 on the main menu and waits for the game's first ball in hand. */
    RulesGame(GameHost host, float rowX, Class<? extends GameMasterView> game) throws InterruptedException {
        mHost = host;
        mHost.tap(rowX, -0.81f);
        assertTrue(mHost.screen() instanceof PlayModeMenuView);
        mHost.tap(-0.18f, -0.81f);
        GameMasterView view = mHost.waitFor(game);
        for (int i = 0; i < 500 && !(subview() instanceof LocalPlayerSetBall); i++) {
            Thread.sleep(10);
            mHost.frames(1);
        }
        // The tutorial prompt, posted before the set-ball view was set, shows now and not over a
        // later dialog.
        mHost.idle();
        mDriver = ReflectionHelpers.getField(view, "mGameDriver");
        assertTrue(subview() instanceof LocalPlayerSetBall);
        toasts();
    }

    /** Places the cue ball for the break and returns the name of the player on turn. */
    String placeForBreak() {
        String breaker = turn();
        mDriver.onBallSet();
        return breaker;
    }

    /**
     * Plays one shot as the physics reports it: the cue ball meets the first of hits, each of
     * hits then meets a cushion, the pocketed balls leave the table, and the balls stop.
     */
    void shot(int[] hits, int... pocketed) {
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

    PoolBall ball(int number) {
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
    boolean ballInHand() {
        Object player = ReflectionHelpers.getField(ReflectionHelpers.getField(mDriver, "mCurrentPlayer"), "mPlayer");
        Object setBall = ReflectionHelpers.getField(player, "mSetBallView");
        assertTrue(subview() == setBall || subview() == ReflectionHelpers.getField(player, "mAimView"));
        return subview() == setBall;
    }

    /** The name the master view marks as on turn, checked against the driver's current player. */
    String turn() {
        boolean isPlayer1Turn = ReflectionHelpers.getField(mHost.screen(), "mIsPlayer1Turn");
        GamePlayer player = ReflectionHelpers.getField(mDriver, isPlayer1Turn ? "mPlayer1" : "mPlayer2");
        assertSame(ReflectionHelpers.getField(mDriver, "mCurrentPlayer"), player);
        return player.getName();
    }

    /** The texts of the toasts shown since the last call. */
    List<String> toasts() {
        List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        List<String> texts = new ArrayList<>();
        for (Toast toast : shown) {
            texts.add(((TextView) toast.getView().findViewById(R.id.text)).getText().toString());
        }
        shown.clear();
        return texts;
    }

    String foul() {
        return mHost.activity.getString(R.string.foul);
    }

    String winMessage(String name) {
        return mHost.activity.getString(R.string.player_won_this_game, name);
    }

    String gameOverMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        return shadowOf(dialog).getMessage().toString();
    }
}
