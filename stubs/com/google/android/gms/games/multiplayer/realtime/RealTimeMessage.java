// Stand-in for the Play Games real-time message type, which is not rebuilt: the bytes one room
// member sent to the other.
package com.google.android.gms.games.multiplayer.realtime;

public class RealTimeMessage {
    private final byte[] mData;

    public RealTimeMessage(byte[] data) {
        mData = data;
    }

    public byte[] getMessageData() {
        return mData;
    }
}
