package com.fenbefen.starpool;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.fenbefen.starpool.eightball.EightBallGameDriver;
import com.fenbefen.starpool.physics.PoolBall;
import com.fenbefen.starpool.views.GameMasterView;
import com.fenbefen.starpool.views.View;
import com.fenbefen.starpool.views.game.AiPlayerAim;
import com.fenbefen.starpool.views.game.AiPlayerSetBall;
import com.fenbefen.starpool.views.game.LocalPlayerAim;
import com.fenbefen.starpool.views.game.LocalPlayerSetBall;
import com.fenbefen.starpool.views.game.PlayerWatch;
import com.fenbefen.starpool.views.menus.MainMenuView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;

/**
 * Games as MainActivity joins them: menus -> driver on the GL thread -> player views -> physics.
 */
@RunWith(RobolectricTestRunner.class)
public class GameTest {

    private static final float MENU_ROW_Y = -0.81f;
    private static final float FIRST_ROW_X = -0.63937503f; // Eight Ball, then Solo
    private static final float SECOND_ROW_X = -0.18f; // Nine Ball, then 1 vs 1
    private static final float BUTTON_Y = -0.80f;
    private static final float EYE_X = -0.88f;
    private static final float AIM_X = 0.88f;
    private static final float FORCE_BAR_X = 0.9f;

    private GameHost mHost;

    @Test
    public void soloComputerPlacesTheCueBallAndStrikesOnItsOwn() throws Exception {
        mHost = GameHost.start();
        GameMasterView game = startGame(FIRST_ROW_X);
        String tutorial = mHost.activity.getString(R.string.tutorial_message);
        assertEquals(tutorial, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The breaker is a coin flip: start again until the computer has the cue ball in hand.
        int tries = 0;
        do {
            leave();
            game = startGame(FIRST_ROW_X);
        } while (!(subview(game) instanceof AiPlayerSetBall) && ++tries < 30);
        // The later games show no prompt.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(dialog -> dialog instanceof AlertDialog
                && tutorial.equals(shadowOf((AlertDialog) dialog).getMessage().toString())).count());

        PoolBall cueBall = driver(game).getPhysicsManager().getBall(0);
        float[] spot = cueBall.getLocation().clone();
        later(1900);
        assertTrue(subview(game) instanceof AiPlayerSetBall);
        later(200);
        assertTrue(subview(game) instanceof AiPlayerAim);
        assertArrayEquals(spot, cueBall.getLocation(), 0f);
        later(2900);
        assertTrue(subview(game) instanceof AiPlayerAim);
        later(200);
        assertTrue(subview(game) instanceof PlayerWatch);
        // Its break goes at the rack, which stands at negative z.
        for (int i = 0; i < 300 && cueBall.getLocation()[2] > spot[2] - 20; i++) {
            pause();
        }
        assertTrue(cueBall.getLocation()[2] < spot[2] - 20);
        leave();
    }

    @Test
    public void localPlayerPlacesTheCueBallAimsSetsForceAndStrikes() throws Exception {
        mHost = GameHost.start();
        GameMasterView game = startGame(SECOND_ROW_X);
        assertTrue(subview(game) instanceof LocalPlayerSetBall);
        PoolBall cueBall = driver(game).getPhysicsManager().getBall(0);
        float[] view = mHost.renderer.getCamera().VMatrix.getData();

        // Ball in hand: a drag moves it across the screen, a pinch along the view.
        float[] spot = cueBall.getLocation().clone();
        drag(0.3f, 0f);
        assertEquals(spot[0] + 48, cueBall.getLocation()[0], 0.1f);
        pinch(400, 300);
        assertEquals(spot[2] + 25, cueBall.getLocation()[2], 0.1f);
        // The eye button makes a drag turn the camera instead.
        mHost.tap(EYE_X, BUTTON_Y);
        spot = cueBall.getLocation().clone();
        float[] before = view.clone();
        drag(0.3f, 0f);
        assertArrayEquals(spot, cueBall.getLocation(), 0f);
        assertFalse(Arrays.equals(before, view));

        mHost.tap(AIM_X, BUTTON_Y);
        assertTrue(subview(game) instanceof LocalPlayerAim);
        float[] aim = mHost.renderer.getLocalPlayerCue().getDirection();
        before = aim.clone();
        drag(0.3f, 0f);
        assertTrue(before[0] * aim[0] + before[2] * aim[2] < 0.9f);
        // With the eye button on, a drag moves the camera and leaves the cue alone.
        mHost.tap(EYE_X, BUTTON_Y);
        before = aim.clone();
        float[] camera = view.clone();
        drag(0.3f, 0.2f);
        assertArrayEquals(before, aim, 0f);
        assertFalse(Arrays.equals(camera, view));
        mHost.tap(EYE_X, BUTTON_Y);

        // The force bar: a touch sets the force, a drag along it changes it, a release strikes.
        mHost.touch(MotionEvent.ACTION_DOWN, FORCE_BAR_X, 0.3f);
        assertEquals(5.71f + 34.29f * 0.186f, mHost.renderer.getLocalPlayerCue().getZoom(), 0.05f);
        mHost.touch(MotionEvent.ACTION_MOVE, FORCE_BAR_X, 0.5f);
        float force = (0.637f - 0.5f - 0.1f) / 1.274f;
        assertEquals(5.71f + 34.29f * force, mHost.renderer.getLocalPlayerCue().getZoom(), 0.05f);
        before = aim.clone();
        mHost.touch(MotionEvent.ACTION_UP, FORCE_BAR_X, 0.5f);
        later(100);
        assertTrue(subview(game) instanceof PlayerWatch);
        float[] velocity = cueBall.getVelocity();
        float speed = (float) Math.sqrt(velocity[0] * velocity[0] + velocity[1] * velocity[1] + velocity[2] * velocity[2]);
        assertTrue(speed > 0 && speed <= force * 1500 + 0.01f);
        // The physics thread has run on by now, and friction may have turned the ball a little.
        assertEquals(1f, (velocity[0] * before[0] + velocity[1] * before[1] + velocity[2] * before[2]) / speed, 0.1f);
        leave();
    }

    @Test
    public void oneVsOneTurnPassesWithTheNextNameShownAndBallInHandRefusesAnOverlap() throws Exception {
        mHost = GameHost.start();
        GameMasterView game = startGame(SECOND_ROW_X);
        EightBallGameDriver driver = driver(game);
        String first = driver.getCurrentPlayer().getName();
        View firstSetBall = subview(game);
        mHost.tap(AIM_X, BUTTON_Y);
        View firstAim = subview(game);

        // A soft break that reaches nothing: the turn passes.
        strikeSoftly();
        View secondAim = waitWhileShooting(game);
        String second = driver.getCurrentPlayer().getName();
        assertNotEquals(first, second);
        assertEquals(second, lastToast());
        assertTrue(secondAim instanceof LocalPlayerAim);
        assertNotSame(firstAim, secondAim);

        // Touching no ball on the open table is a foul: the first player has the ball in hand.
        strikeSoftly();
        assertSame(firstSetBall, waitWhileShooting(game));
        assertEquals(first, lastToast());
        PoolBall cueBall = driver.getPhysicsManager().getBall(0);
        PoolBall objectBall = driver.getPhysicsManager().getBalls()[1];
        float[] spot = cueBall.getLocation().clone();
        float[] target = objectBall.getLocation();
        moveBallInHand(target[0] - spot[0], target[1] - spot[1], target[2] - spot[2]);
        assertArrayEquals(target, cueBall.getLocation(), 0.1f);
        mHost.tap(AIM_X, BUTTON_Y);
        assertSame(firstSetBall, subview(game));
        moveBallInHand(spot[0] - target[0], spot[1] - target[1], spot[2] - target[2]);
        assertArrayEquals(spot, cueBall.getLocation(), 0.1f);
        mHost.tap(AIM_X, BUTTON_Y);
        assertSame(firstAim, subview(game));
        leave();
    }

    /** Taps Eight Ball and a play mode, and waits for the driver's first subview. */
    private GameMasterView startGame(float modeX) throws InterruptedException {
        mHost.tap(FIRST_ROW_X, MENU_ROW_Y);
        mHost.tap(modeX, MENU_ROW_Y);
        GameMasterView game = mHost.waitFor(GameMasterView.class);
        for (int i = 0; i < 500 && subview(game) == null; i++) {
            pause();
        }
        return game;
    }

    private static View subview(GameMasterView game) {
        return ReflectionHelpers.getField(game, "mGameSubview");
    }

    private static EightBallGameDriver driver(GameMasterView game) {
        return ReflectionHelpers.getField(game, "mGameDriver");
    }

    private void pause() throws InterruptedException {
        Thread.sleep(10);
        mHost.frames(1);
    }

    /** Lets the game clock run on by the given time and draws a frame. */
    private void later(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        mHost.frames(1);
    }

    /** Back, then Leave in the pause dialog. */
    private void leave() {
        mHost.activity.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        mHost.frames(1);
        assertTrue(mHost.screen() instanceof MainMenuView);
    }

    private String lastToast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString();
    }

    /** A touch near the top of the force bar and a release: a shot of about 20 units per second. */
    private void strikeSoftly() {
        mHost.touch(MotionEvent.ACTION_DOWN, FORCE_BAR_X, 0.52f);
        mHost.touch(MotionEvent.ACTION_UP, FORCE_BAR_X, 0.52f);
        later(100);
    }

    /** Waits (bounded) until the shot's physics stopped and returns the next subview. */
    private View waitWhileShooting(GameMasterView game) throws InterruptedException {
        assertTrue(subview(game) instanceof PlayerWatch);
        for (int i = 0; i < 1000 && subview(game) instanceof PlayerWatch; i++) {
            pause();
        }
        mHost.frames(1);
        return subview(game);
    }

    /** Drags from the centre by a GUI distance, in four moves. */
    private void drag(float dx, float dy) {
        mHost.touch(MotionEvent.ACTION_DOWN, 0, 0);
        for (int i = 1; i <= 4; i++) {
            mHost.touch(MotionEvent.ACTION_MOVE, dx * i / 4, dy * i / 4);
        }
        mHost.touch(MotionEvent.ACTION_UP, dx, dy);
        mHost.frames(1);
    }

    /** Two fingers put down `from` pixels apart and moved to `to` pixels apart. */
    private void pinch(float from, float to) {
        long now = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        properties[1].id = 1;
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                MotionEvent.ACTION_MOVE, MotionEvent.ACTION_POINTER_UP, MotionEvent.ACTION_UP};
        for (int step = 0; step < actions.length; step++) {
            float distance = step < 2 ? from : to;
            coords[0].x = (GameHost.WIDTH - distance) / 2;
            coords[1].x = (GameHost.WIDTH + distance) / 2;
            MotionEvent event = MotionEvent.obtain(now, now, actions[step], step == 0 || step == 4 ? 1 : 2,
                    properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
            mHost.surfaceView.onTouchEvent(event);
            event.recycle();
        }
        mHost.frames(1);
    }

    /**
     * Moves the ball in hand by a table offset: drags along the camera's right and up axes
     * (0.25 units per pixel) and a pinch along its view axis.
     */
    private void moveBallInHand(float x, float y, float z) {
        float[] m = mHost.renderer.getCamera().VMatrix.getData().clone();
        drag((x * m[0] + y * m[4] + z * m[8]) * 8 / GameHost.WIDTH, (x * m[1] + y * m[5] + z * m[9]) * 8 / GameHost.HEIGHT);
        pinch(1000, 1000 - (x * m[2] + y * m[6] + z * m[10]) * 4);
    }
}
