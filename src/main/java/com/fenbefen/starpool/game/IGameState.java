/*
 * A rules state that receives physics events and can be reset.
 */
package com.fenbefen.starpool.game;

import com.fenbefen.starpool.physics.IPhysicsEventsListener;

public interface IGameState extends IPhysicsEventsListener {

    void reset();
}
