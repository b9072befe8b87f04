package com.fenbefen.starpool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import com.fenbefen.starpool.eightball.EightBallGameDriver;
import com.fenbefen.starpool.eightball.EightBallPlayer.BallsType;
import com.fenbefen.starpool.eightball.ShotGameState;
import com.fenbefen.starpool.views.game.EightBallMasterView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/**
 * Eight-ball rules, judged by the driver a 1 vs 1 game starts, as the physics reports a shot.
 */
@RunWith(RobolectricTestRunner.class)
public class EightBallRulesTest {

    private RulesGame mGame;
    private EightBallGameDriver mDriver;

    @Test
    public void breakOpensTheTableAndOneGroupPocketedAssignsItUntilTheEightWins() throws Exception {
        String breaker = start();
        // Break: a ball pocketed keeps the turn, and the table is open for both.
        mGame.shot(new int[]{1, 9, 10, 11, 12}, 3);
        assertEquals(breaker, mGame.turn());
        assertFalse(mGame.ballInHand());
        assertEquals(BallsType.NOT_EIGHT, mDriver.getCurrentPlayer().getBallsType());
        assertEquals(BallsType.NOT_EIGHT, mDriver.getOpponent().getBallsType());
        assertTrue(mGame.toasts().isEmpty());
        // Open table: only a stripe pocketed gives the shooter the stripes.
        mGame.shot(new int[]{9}, 9);
        assertEquals(breaker, mGame.turn());
        assertFalse(mGame.ballInHand());
        assertEquals(BallsType.STRIPES, mDriver.getCurrentPlayer().getBallsType());
        assertEquals(BallsType.SOLIDS, mDriver.getOpponent().getBallsType());
        // The last stripes leave the shooter on the 8, which then wins.
        mGame.shot(new int[]{10}, 10, 11, 12, 13, 14, 15);
        assertEquals(breaker, mGame.turn());
        assertEquals(BallsType.EIGHT, mDriver.getCurrentPlayer().getBallsType());
        mGame.shot(new int[]{8}, 8);
        assertEquals(mGame.winMessage(breaker), mGame.gameOverMessage());
    }

    @Test
    public void bothGroupsPocketedAskForTheGroupAndCancelPicksOne() throws Exception {
        String breaker = start();
        // A break that pockets nothing but reaches four cushions passes the turn with no foul.
        mGame.shot(new int[]{1, 2, 3, 4, 5}, new int[0]);
        String shooter = mGame.turn();
        assertNotEquals(breaker, shooter);
        assertFalse(mGame.ballInHand());
        assertEquals(List.of(shooter), mGame.toasts());
        mGame.shot(new int[]{2}, 2, 9);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(R.id.imageButtonSolids));
        dialog.cancel();
        mGame.mHost.idle();
        BallsType group = mDriver.getCurrentPlayer().getBallsType();
        assertEquals(shooter, mGame.turn());
        assertFalse(mGame.ballInHand());
        assertTrue(group == BallsType.SOLIDS || group == BallsType.STRIPES);
        assertEquals(group == BallsType.SOLIDS ? BallsType.STRIPES : BallsType.SOLIDS,
                mDriver.getOpponent().getBallsType());
        assertTrue(ReflectionHelpers.getField(mDriver, "mGameState") instanceof ShotGameState);
    }

    @Test
    public void foulGivesBallInHandAndTheEightPocketedEarlyLoses() throws Exception {
        String breaker = start();
        // Scratch on the break: foul, the cue ball is spotted and the opponent places it.
        mGame.shot(new int[]{1, 2, 3, 4, 5}, 0);
        String shooter = mGame.turn();
        assertNotEquals(breaker, shooter);
        assertTrue(mGame.ballInHand());
        assertEquals(List.of(mGame.foul(), shooter), mGame.toasts());
        assertEquals(63.5f, mGame.ball(0).getLocation()[2], 0);
        assertSame(mDriver.getTableHomeBounds(), mDriver.getTableBounds());
        mDriver.onBallSet();
        mGame.shot(new int[]{3}, 3);
        assertEquals(BallsType.SOLIDS, mDriver.getCurrentPlayer().getBallsType());
        // Hitting an opponent's ball first is a foul: ball in hand for the opponent.
        mGame.shot(new int[]{9}, new int[0]);
        assertEquals(breaker, mGame.turn());
        assertTrue(mGame.ballInHand());
        assertEquals(List.of(mGame.foul(), breaker), mGame.toasts());
        assertSame(mDriver.getTableFullBounds(), mDriver.getTableBounds());
        // The 8 pocketed before the stripes are cleared: the opponent wins.
        mDriver.onBallSet();
        mGame.shot(new int[]{9}, 8);
        assertEquals(mGame.winMessage(shooter), mGame.gameOverMessage());
    }

    /** Starts a 1 vs 1 eight-ball game from the main menu, places the cue ball and names the breaker. */
    private String start() throws InterruptedException {
        mGame = new RulesGame(GameHost.start(), -0.63937503f, EightBallMasterView.class);
        mDriver = (EightBallGameDriver) mGame.mDriver;
        return mGame.placeForBreak();
    }
}
