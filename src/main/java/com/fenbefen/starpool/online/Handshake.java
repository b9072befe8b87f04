/*
 * Decides who shoots first by comparing one dice byte from each side once both are known. Either
 * setter may run first: that call returns WAIT, and the call that completes the pair returns the
 * verdict. Both setters are synchronized, so the flags and dice values change together.
 */
package com.fenbefen.starpool.online;

public class Handshake {
    public enum HandshakeResult {
        WAIT,
        DICE_AGAIN,
        PLAYER_TURN,
        OPPONENT_TURN
    }

    private boolean mIsSent;
    private boolean mIsReceived;

    private byte mPlayerDice;
    private byte mOpponentDice;

    public synchronized HandshakeResult setOpponentDice(byte number) {
        mIsReceived = true;
        mOpponentDice = number;
        return mIsSent ? checkDice() : HandshakeResult.WAIT;
    }

    public synchronized HandshakeResult setPlayerDice(byte number) {
        mIsSent = true;
        mPlayerDice = number;
        return mIsReceived ? checkDice() : HandshakeResult.WAIT;
    }

    private HandshakeResult checkDice() {
        HandshakeResult result;
        // A tie clears both flags so that a fresh pair of rolls is needed before any verdict.
        if(mPlayerDice == mOpponentDice) {
            mIsSent = false;
            mIsReceived = false;
            result = HandshakeResult.DICE_AGAIN;
        } else {
            // Java bytes compare as signed values from -128 to 127, so a 5 beats a -3 and gives
            // PLAYER_TURN.
            result = mPlayerDice > mOpponentDice ? HandshakeResult.PLAYER_TURN : HandshakeResult.OPPONENT_TURN;
        }
        return result;
    }
}
