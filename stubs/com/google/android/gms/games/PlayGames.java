// Stand-in for the Play Games sign-in and real-time room services, which are not rebuilt. It works
// in process: signing in succeeds at once, two quick-match requests for the same variant pair into
// a room, and room events and messages reach the other member on its main thread.
package com.google.android.gms.games;

import android.content.Context;
import android.os.Handler;

import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessageReceivedListener;

import java.util.HashMap;
import java.util.Map;

public final class PlayGames {
    public interface RoomListener {
        void onRoomConnected(String opponentName);

        void onPeerLeft();
    }

    private static final Map<Integer, Room> sWaiting = new HashMap<>();
    private static int sSignIns;

    private PlayGames() {
    }

    /** Signs a new account in and answers its display name. */
    public static synchronized String signIn() {
        return "Guest " + ++sSignIns;
    }

    /** Waits for, or pairs with, another request for the same variant. */
    public static synchronized Room joinQuickMatch(Context context, int variant, String playerName,
            RealTimeMessageReceivedListener messageListener, RoomListener roomListener) {
        Room room = new Room(context, variant, playerName, messageListener, roomListener);
        Room waiting = sWaiting.remove(variant);
        if (waiting == null) {
            sWaiting.put(variant, room);
        } else {
            room.mPeer = waiting;
            waiting.mPeer = room;
            waiting.mHandler.post(() -> waiting.mRoomListener.onRoomConnected(room.mPlayerName));
            room.mHandler.post(() -> roomListener.onRoomConnected(waiting.mPlayerName));
        }
        return room;
    }

    /** One member's place in a room. */
    public static final class Room {
        private final Handler mHandler;
        private final int mVariant;
        private final String mPlayerName;
        private final RealTimeMessageReceivedListener mMessageListener;
        private final RoomListener mRoomListener;
        private Room mPeer;

        private Room(Context context, int variant, String playerName,
                RealTimeMessageReceivedListener messageListener, RoomListener roomListener) {
            mHandler = new Handler(context.getMainLooper());
            mVariant = variant;
            mPlayerName = playerName;
            mMessageListener = messageListener;
            mRoomListener = roomListener;
        }

        /**
         * Nothing is lost in process, so reliable and unreliable messages both arrive, in order.
         * Messages sent with no peer, or arriving after either side left, are dropped.
         */
        public void send(byte[] data, boolean reliable) {
            final byte[] copy = data.clone();
            final Room peer;
            synchronized (PlayGames.class) {
                peer = mPeer;
            }
            if (peer != null) {
                peer.mHandler.post(() -> {
                    synchronized (PlayGames.class) {
                        if (peer.mPeer != this) {
                            return;
                        }
                    }
                    peer.mMessageListener.onRealTimeMessageReceived(new RealTimeMessage(copy));
                });
            }
        }

        /** Leaves the room, or withdraws the waiting request; the peer hears of it. */
        public void leave() {
            synchronized (PlayGames.class) {
                sWaiting.remove(mVariant, this);
                final Room peer = mPeer;
                if (peer != null) {
                    peer.mPeer = null;
                    mPeer = null;
                    peer.mHandler.post(() -> peer.mRoomListener.onPeerLeft());
                }
            }
        }
    }
}
