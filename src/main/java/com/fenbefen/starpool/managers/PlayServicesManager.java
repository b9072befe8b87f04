package com.fenbefen.starpool.managers;

import android.content.Intent;

import com.fenbefen.starpool.MainActivity;
import com.fenbefen.starpool.online.Session;
import com.google.android.gms.games.PlayGames;

/**
 * Signs the player in to the game services and keeps the one online room the player is in, whose
 * messages go to the session that joined it.
 */
public class PlayServicesManager {

    private final MainActivity mActivity;
    /**
     * Null while signed out.
     */
    private String mPlayerName;
    /**
     * The last room joined. It is kept after leaving, and sends to it are then dropped.
     */
    private PlayGames.Room mRoom;

    public PlayServicesManager(MainActivity activity) {
        mActivity = activity;
    }

    public void signIn(Runnable onSignedIn) {
        if (mPlayerName == null) {
            mPlayerName = PlayGames.signIn();
        }
        onSignedIn.run();
    }

    public void signOut() {
        leaveRoom();
        mPlayerName = null;
    }

    /**
     * Joins a quick match; the session starts once the opponent is in. A request still waiting is
     * withdrawn first, so it cannot pair with this one.
     */
    public void startQuickGame(int variant, final Session session) {
        leaveRoom();
        mRoom = PlayGames.joinQuickMatch(mActivity, variant, mPlayerName, session, new PlayGames.RoomListener() {
            @Override
            public void onRoomConnected(String opponentName) {
                session.start(mPlayerName, opponentName);
            }

            @Override
            public void onPeerLeft() {
                session.opponentLeft();
            }
        });
    }

    public void send(byte[] data, boolean reliable) {
        mRoom.send(data, reliable);
    }

    public void leaveRoom() {
        if (mRoom != null) {
            mRoom.leave();
        }
    }

    /**
     * The in-process services keep no connection, so there is nothing to resume.
     */
    public void onStart() {
    }

    public void onStop() {
        leaveRoom();
    }

    /**
     * Signing in and matching start no activity, so no result belongs here.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
