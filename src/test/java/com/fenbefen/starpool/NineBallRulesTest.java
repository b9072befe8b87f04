package com.fenbefen.starpool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import com.fenbefen.starpool.nineball.NineBallGameDriver;
import com.fenbefen.starpool.views.game.NineBallMasterView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/**
 * Nine-ball rules, judged by the driver a 1 vs 1 game starts, as the physics reports a shot.
 */
@RunWith(RobolectricTestRunner.class)
public class NineBallRulesTest {

    private RulesGame mGame;

    @Test
    public void theLowestBallMustBeHitFirstOrTheOpponentHasBallInHand() throws Exception {
        String breaker = start();
        // Break on the 2 rather than the 1: foul, the opponent places the cue ball.
        mGame.shot(new int[]{2, 3, 4, 5}, new int[0]);
        String opponent = mGame.turn();
        assertNotEquals(breaker, opponent);
        assertTrue(mGame.ballInHand());
        assertEquals(List.of(mGame.foul(), opponent), mGame.toasts());
        assertSame(((NineBallGameDriver) mGame.mDriver).getTableFullBounds(), mGame.mDriver.getTableBounds());
        // The 1 hit first and pocketed keeps the turn; the 2 is now the lowest.
        mGame.mDriver.onBallSet();
        mGame.shot(new int[]{1}, 1);
        assertEquals(opponent, mGame.turn());
        assertFalse(mGame.ballInHand());
        assertTrue(mGame.toasts().isEmpty());
        mGame.shot(new int[]{3}, 3);
        assertEquals(breaker, mGame.turn());
        assertTrue(mGame.ballInHand());
        assertEquals(List.of(mGame.foul(), breaker), mGame.toasts());
    }

    @Test
    public void aLegalNineWinsAndANineOnAFoulIsSpotted() throws Exception {
        String breaker = start();
        mGame.shot(new int[]{1, 2, 3, 4}, 5);
        assertEquals(breaker, mGame.turn());
        assertFalse(mGame.ballInHand());
        // The 9 pocketed after hitting the 3 before the 1 is a foul: it comes back, no winner.
        mGame.shot(new int[]{3}, 9);
        String opponent = mGame.turn();
        assertNotEquals(breaker, opponent);
        assertTrue(mGame.ballInHand());
        assertEquals(List.of(mGame.foul(), opponent), mGame.toasts());
        assertNotNull(mGame.ball(9));
        assertFalse(ReflectionHelpers.<AlertDialog>getField(mGame.mHost.surfaceView, "mGameOverDialog").isShowing());
        // Hitting the 1 first and pocketing the 9 wins.
        mGame.mDriver.onBallSet();
        mGame.shot(new int[]{1}, 9);
        assertEquals(mGame.winMessage(opponent), mGame.gameOverMessage());
    }

    @Test
    public void theNineOnALegalBreakWins() throws Exception {
        String breaker = start();
        mGame.shot(new int[]{1, 2, 3, 4}, 9);
        assertEquals(mGame.winMessage(breaker), mGame.gameOverMessage());
    }

    /** Starts a 1 vs 1 nine-ball game from the main menu, places the cue ball and names the breaker. */
    private String start() throws InterruptedException {
        mGame = new RulesGame(GameHost.start(), -0.18f, NineBallMasterView.class);
        return mGame.placeForBreak();
    }
}
