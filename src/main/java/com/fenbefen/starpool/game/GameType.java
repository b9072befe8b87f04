/*
 * Lists the two supported game modes: eight-ball and nine-ball.
 */
package com.fenbefen.starpool.game;

public enum GameType {
    EIGHT_BALL,
    NINE_BALL
}
