/*
 * Callbacks from the online session: game start with who shoots first and both player objects, and
 * the opponent leaving.
 */
package com.fenbefen.starpool.online;

import com.fenbefen.starpool.game.OnlinePlayer;
import com.fenbefen.starpool.game.RemotePlayer;

public interface IGameEventsListener {
    void onGameStart(boolean isPlayerTurn, OnlinePlayer localPlayer, RemotePlayer remotePlayer);
    
    void onOpponentLeft();
}
