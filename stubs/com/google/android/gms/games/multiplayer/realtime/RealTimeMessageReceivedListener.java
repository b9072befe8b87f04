// Stand-in for the Play Games listener type, which is not rebuilt: it receives the messages the
// other room member sends.
package com.google.android.gms.games.multiplayer.realtime;

public interface RealTimeMessageReceivedListener {
    void onRealTimeMessageReceived(RealTimeMessage message);
}
