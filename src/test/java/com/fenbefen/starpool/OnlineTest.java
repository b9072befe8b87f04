package com.fenbefen.starpool;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.MotionEvent;

import com.fenbefen.starpool.game.GameDriver;
import com.fenbefen.starpool.physics.PoolBall;
import com.fenbefen.starpool.physics.PoolPhysicsManager;
import com.fenbefen.starpool.views.GameMasterView;
import com.fenbefen.starpool.views.View;
import com.fenbefen.starpool.views.game.OnlinePlayerAim;
import com.fenbefen.starpool.views.game.OnlinePlayerSetBall;
import com.fenbefen.starpool.views.game.PlayerWatch;
import com.fenbefen.starpool.views.game.RemotePlayerAim;
import com.fenbefen.starpool.views.game.RemotePlayerSetBall;
import com.fenbefen.starpool.views.menus.MainMenuView;
import com.fenbefen.starpool.views.menus.OnlineMenuView;
import com.fenbefen.starpool.views.menus.PlayModeMenuView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Devices in one run ask for online eight-ball quick matches through the in-process game
 * services stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineTest {

    // Menu rows (MenuView margins) and game buttons (GameView, LocalPlayerAim) in GUI coordinates
    private static final float MENU_Y = -0.81f;
    private static final float ROW_1 = -0.63937503f;
    private static final float ROW_2 = -0.18f;
    private static final float ROW_3 = 0.27937502f;
    private static final float GAME_BUTTON_Y = -0.80f;
    private static final float SET_BALL_BUTTON_X = 0.88f;
    private static final float FORCE_BAR_X = 0.9f;

    @Test
    public void quickMatchMirrorsTheShotAndEndsWhenOneLeaves() throws Exception {
        GameHost a = GameHost.start();
        GameHost b = GameHost.start();
        quickMatch(a);
        quickMatch(b);
        await(a, "both games start", () -> subview(a) != null && subview(b) != null);
        await(a, "one may place the cue ball", () -> isActive(subview(a)) || isActive(subview(b)));
        GameHost shooter = isActive(subview(a)) ? a : b;
        GameHost watcher = shooter == a ? b : a;
        assertTrue(subview(shooter) instanceof OnlinePlayerSetBall);
        assertTrue(subview(watcher) instanceof RemotePlayerSetBall);
        PoolPhysicsManager shooterTable = table(shooter);
        PoolPhysicsManager watcherTable = table(watcher);
        float[] start = shooterTable.getBall(0).getLocation().clone();

        // Ball in hand: drag the cue ball sideways, then tap the set-ball button.
        drag(shooter, 0f, 0.3f, 0.2f, 0.3f);
        frames(a, b);
        assertNotEquals(start[0], shooterTable.getBall(0).getLocation()[0], 0.1f);
        assertArrayEquals(shooterTable.getBall(0).getLocation(), watcherTable.getBall(0).getLocation(), 0f);
        shooter.tap(SET_BALL_BUTTON_X, GAME_BUTTON_Y);
        await(a, "the shooter may aim", () -> isActive(subview(shooter)));
        assertTrue(subview(shooter) instanceof OnlinePlayerAim);
        assertTrue(subview(watcher) instanceof RemotePlayerAim);

        // Aim: turn the cue a little; the watcher's cue follows.
        float[] aim = shooter.renderer.getLocalPlayerCue().getDirection().clone();
        drag(shooter, 0f, 0.3f, 0.02f, 0.3f);
        frames(a, b);
        float[] shooterAim = shooter.renderer.getLocalPlayerCue().getDirection();
        assertNotEquals(aim[0], shooterAim[0], 1e-4f);
        assertArrayEquals(shooterAim, watcher.renderer.getRemotePlayerCue().getDirection(), 0f);

        float[] placed = shooterTable.getBall(0).getLocation().clone();
        shoot(shooter, watcher);
        assertNotEquals(placed[2], shooterTable.getBall(0).getLocation()[2], 1f);
        assertEquals(16, count(shooterTable));
        assertEquals(16, count(watcherTable));
        for (PoolBall ball : shooterTable.getBalls()) {
            assertArrayEquals("ball " + ball.getNumber(), ball.getLocation(),
                    watcherTable.getBall(ball.getNumber()).getLocation(), 1e-4f);
        }
        // A break that pockets nothing passes the turn: the watcher aims next.
        await(a, "the watcher may aim", () -> isActive(subview(watcher)));
        assertTrue(subview(watcher) instanceof OnlinePlayerAim);
        assertTrue(subview(shooter) instanceof RemotePlayerAim);

        // The watcher's gentle shot is legal and pockets nothing, so the turn comes back. The
        // starter's view opens only once the watcher's table, still queued on the main thread,
        // has come, and that table is applied.
        shoot(watcher, shooter);
        Thread.sleep(100);
        assertTrue(subview(shooter) instanceof OnlinePlayerAim);
        assertFalse(isActive(subview(shooter)));
        await(a, "the starter may aim again", () -> isActive(subview(shooter)));
        Object starter = ReflectionHelpers.getField(subview(shooter), "mPlayerEventsListener");
        assertNull(ReflectionHelpers.getField(starter, "mPoolBallLocations"));

        // Back -> Leave on one shows the other that the opponent left.
        shooter.activity.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        frames(a, b);
        assertTrue(shooter.screen() instanceof MainMenuView);
        AlertDialog gameOver = ShadowAlertDialog.getLatestAlertDialog();
        assertSame(ReflectionHelpers.getField(watcher.surfaceView, "mGameOverDialog"), gameOver);
        assertTrue(gameOver.isShowing());
        assertEquals(watcher.activity.getString(R.string.OpponentLeft), shadowOf(gameOver).getMessage());

        // Sign out returns to the play-mode menu.
        shooter.tap(ROW_1, MENU_Y); // Eight Ball
        shooter.tap(ROW_3, MENU_Y); // Online
        assertTrue(shooter.screen() instanceof OnlineMenuView);
        shooter.tap(ROW_2, MENU_Y); // Sign out
        assertTrue(shooter.screen() instanceof PlayModeMenuView);
        assertNull(ReflectionHelpers.getField(shooter.activity.getPlayServicesManager(), "mPlayerName"));
    }

    @Test
    public void backFromTheOnlineMenuWithdrawsAWaitingQuickMatch() throws Exception {
        // One backs out of a waiting request; the two later requests pair with each other.
        GameHost left = GameHost.start();
        quickMatch(left);
        left.activity.onBackPressed();
        assertTrue(left.screen() instanceof PlayModeMenuView);
        GameHost c = GameHost.start();
        GameHost d = GameHost.start();
        quickMatch(c);
        quickMatch(d);
        await(c, "the later two pair", () -> subview(c) != null && subview(d) != null);
        assertTrue(left.screen() instanceof PlayModeMenuView);
    }

    /**
     * Presses on the force bar, slides down to a gentle force and releases; the strike follows
     * after the cue animation. Returns once both tables have stopped, with the messages sent
     * after the other side's strike still queued. The tables share Sphere's static scratch vector
     * in one run, so the other side is handed the strike only once the player's table has stopped.
     */
    private static void shoot(GameHost player, GameHost other) throws InterruptedException {
        player.touch(MotionEvent.ACTION_DOWN, FORCE_BAR_X, 0.2f);
        player.touch(MotionEvent.ACTION_MOVE, FORCE_BAR_X, 0.45f);
        player.touch(MotionEvent.ACTION_UP, FORCE_BAR_X, 0.45f);
        frames(player, other);
        ShadowSystemClock.advanceBy(Duration.ofMillis(150));
        player.renderer.onDrawFrame(null);
        assertSame(PlayerWatch.class, subview(player).getClass());
        awaitStop(player);
        for (int i = 0; i < 100 && subview(other).getClass() != PlayerWatch.class; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertSame(PlayerWatch.class, subview(other).getClass());
        awaitStop(other);
    }

    private static void awaitStop(GameHost host) throws InterruptedException {
        for (int i = 0; i < 1500 && subview(host).getClass() == PlayerWatch.class; i++) {
            Thread.sleep(10);
        }
        assertNotSame("the table stops", PlayerWatch.class, subview(host).getClass());
    }

    private static void quickMatch(GameHost host) {
        host.tap(ROW_1, MENU_Y); // Eight Ball
        host.tap(ROW_3, MENU_Y); // Online
        assertTrue(host.screen() instanceof OnlineMenuView);
        host.tap(ROW_1, MENU_Y); // Quick match
    }

    private static int count(PoolPhysicsManager table) {
        int n = 0;
        for (PoolBall ball : table.getBalls()) {
            if (ball != null) {
                n++;
            }
        }
        return n;
    }

    private static View subview(GameHost host) {
        View screen = host.screen();
        return screen instanceof GameMasterView ? ReflectionHelpers.getField(screen, "mGameSubview") : null;
    }

    private static boolean isActive(View view) {
        return (view instanceof OnlinePlayerSetBall || view instanceof OnlinePlayerAim)
                && (long) ReflectionHelpers.getField(view, "mTimeout") != -1;
    }

    private static PoolPhysicsManager table(GameHost host) {
        GameDriver driver = ReflectionHelpers.getField(host.screen(), "mGameDriver");
        return driver.getPhysicsManager();
    }

    /** A one-finger drag between two GUI points, drawing a frame at each step. */
    private static void drag(GameHost host, float x0, float y0, float x1, float y1) {
        host.touch(MotionEvent.ACTION_DOWN, x0, y0);
        for (int i = 1; i <= 4; i++) {
            host.touch(MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 4, y0 + (y1 - y0) * i / 4);
            host.frames(1);
        }
        host.touch(MotionEvent.ACTION_UP, x1, y1);
    }

    private static void frames(GameHost... hosts) {
        for (int i = 0; i < 2; i++) {
            for (GameHost host : hosts) {
                host.frames(1);
            }
        }
    }

    /** Lets messages and GL-thread work through (idling, no frames) until done, within 10 s. */
    private static void await(GameHost host, String what, BooleanSupplier done)
            throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            host.idle();
        }
        assertTrue(what, done.getAsBoolean());
    }
}
