/*
 * Callbacks for a player's placement, aiming, force and strike actions.
 */
package com.fenbefen.starpool.game;

public interface IPlayerEventsListener {

    void onSetBall(float x, float y, float z);
    void onBallSet();
    void onAim(float x, float y, float z);
    void onForceChange(float force);
    void onCueHit();
}
