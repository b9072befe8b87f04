/*
 * Drives the menus and game dialogs of MainActivity through GameHost taps, back presses and dialog
 * buttons. Each test starts the activity fresh. The game tests use startGame to reach a 1 vs 1
 * game, and waiting on frames until the master view's subview appears. Private fields such as the
 * title material, the driver and the subview are read by reflection to check which screen state is
 * active. The game-over test calls the driver's callbacks directly instead of running a shot.
 */
package com.fenbefen.starpool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.fenbefen.starpool.eightball.EightBallGameDriver;
import com.fenbefen.starpool.graphics.materials.Material;
import com.fenbefen.starpool.views.GameMasterView;
import com.fenbefen.starpool.views.View;
import com.fenbefen.starpool.views.game.LocalPlayerAim;
import com.fenbefen.starpool.views.menus.MainMenuView;
import com.fenbefen.starpool.views.menus.PlayModeMenuView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The menus as MainActivity joins them, and the dialogs that lead from a game back to them.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    /**
     * Positions are GUI coordinates, -1..1 with y up, as GameHost.tap converts them. The same row
     * position picks a game type in the main menu and a play mode in the next menu.
     */
    private static final float ROW_Y = -0.81f;
    private static final float FIRST_ROW_X = -0.63937503f; // Eight Ball, then Solo
    private static final float SECOND_ROW_X = -0.18f; // Nine Ball, then 1 vs 1
    private static final float AIM_X = 0.88f;
    private static final float BUTTON_Y = -0.80f;

    private GameHost mHost;

    @Test
    public void gameRowsOpenThePlayModeMenuWithTheirTitleAndBackReturnsThenLeavesTheApp() {
        mHost = GameHost.start();
        View mainMenu = mHost.screen();
        assertTrue(mainMenu instanceof MainMenuView);

        // Both game rows open the same menu class, so the title texture is what tells them apart.
        for (boolean eightBall : new boolean[]{true, false}) {
            mHost.tap(eightBall ? FIRST_ROW_X : SECOND_ROW_X, ROW_Y);
            assertTrue(mHost.screen() instanceof PlayModeMenuView);
            Material title = ReflectionHelpers.getField(mHost.screen(), "mTitleMaterial");
            assertSame(ReflectionHelpers.getField(mHost.screen(), eightBall ? "mEightBallTitle" : "mNineBallTitle"),
                    title.getTexture(0));

            mHost.activity.onBackPressed();
            mHost.frames(1);
            // Back returns to the same main menu instance, not a new one, and the activity keeps
            // running.
            assertSame(mainMenu, mHost.screen());
            assertFalse(mHost.activity.isFinishing());
        }

        // Back pressed on the main menu itself ends the activity.
        mHost.activity.onBackPressed();
        assertTrue(mHost.activity.isFinishing());
    }

    @Test
    public void gameOverDialogNamesTheWinnerAndItsDismissalReturnsToTheMainMenu() throws Exception {
        mHost = GameHost.start();
        GameMasterView game = startGame(true);
        EightBallGameDriver driver = ReflectionHelpers.getField(game, "mGameDriver");
        String first = driver.getCurrentPlayer().getName();
        // A break that pockets nothing passes the turn; the next player then pockets the 8.
        driver.onSimulationStopped();
        driver.onBallOutside(driver.getPhysicsManager().getBall(8));
        driver.onSimulationStopped();
        // The frame lets the game-over dialog, posted from the driver's callbacks, be shown before
        // it is read.
        mHost.frames(1);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The 8 pocketed by the second player this early gives the game to the first player, so
        // the message names first.
        assertEquals(mHost.activity.getString(R.string.player_won_this_game, first),
                shadowOf(dialog).getMessage().toString());
        // The negative button of the game-over dialog closes it and leads back to the main menu.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        mHost.frames(1);
        assertFalse(dialog.isShowing());
        assertTrue(mHost.screen() instanceof MainMenuView);
    }

    @Test
    public void backDuringAGameOpensThePauseDialog() throws Exception {
        mHost = GameHost.start();
        GameMasterView game = startGame(false);
        View setBall = subview(game);

        AlertDialog dialog = pauseDialog();
        // The negative button resumes play. The same master view and ball-in-hand subview stay
        // active, and the aim tap shows the game still takes input.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        mHost.frames(1);
        assertFalse(dialog.isShowing());
        assertSame(game, mHost.screen());
        assertSame(setBall, subview(game));
        mHost.tap(AIM_X, BUTTON_Y);
        assertTrue(subview(game) instanceof LocalPlayerAim);

        pauseDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // Idling lets the neutral button's work run, so the started SettingsActivity intent has
        // been recorded.
        mHost.idle();
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(mHost.activity).getNextStartedActivity().getComponent().getClassName());
        assertSame(game, mHost.screen());

        pauseDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        mHost.frames(1);
        assertTrue(mHost.screen() instanceof MainMenuView);
    }

    /** Taps a game row and 1 vs 1, and waits for the first player's ball in hand. */
    private GameMasterView startGame(boolean eightBall) throws InterruptedException {
        mHost.tap(eightBall ? FIRST_ROW_X : SECOND_ROW_X, ROW_Y);
        mHost.tap(SECOND_ROW_X, ROW_Y);
        GameMasterView game = mHost.waitFor(GameMasterView.class);
        // The subview appears only after later frames. The loop gives up after 500 tries of 10 ms,
        // leaving a null subview for the callers' assertions to catch.
        for (int i = 0; i < 500 && subview(game) == null; i++) {
            Thread.sleep(10);
            mHost.frames(1);
        }
        // Shows the tutorial prompt posted before the subview was set.
        mHost.idle();
        return game;
    }

    private static View subview(GameMasterView game) {
        return ReflectionHelpers.getField(game, "mGameSubview");
    }

    /**
     * Back during a game opens the pause dialog. Checking its exit message makes sure the latest
     * dialog is that one and not an earlier prompt.
     */
    private AlertDialog pauseDialog() {
        mHost.activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(mHost.activity.getString(R.string.exit_message), shadowOf(dialog).getMessage().toString());
        return dialog;
    }
}
