/*
 * Runs one online match over real-time messages, with each packet type marked by its first byte.
 * start sends a random dice byte, and Handshake compares it with the opponent's. The first non-tie
 * result creates the local and remote player objects and reports the game start, and a tie rolls
 * again. Received ball-layout packets (set ball, aim) go to the local OnlinePlayer, and the
 * opponent's live actions (placing, aiming, force, cue hit) go to the RemotePlayer. The matching
 * send methods are used for outgoing packets. Until the handshake ends, both player fields are
 * null.
 */
package com.fenbefen.starpool.online;

import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessageReceivedListener;
import com.fenbefen.starpool.Constants;
import com.fenbefen.starpool.game.OnlinePlayer;
import com.fenbefen.starpool.game.RemotePlayer;
import com.fenbefen.starpool.managers.PlayServicesManager;

import java.nio.ByteBuffer;
import java.security.SecureRandom;

public class Session implements RealTimeMessageReceivedListener {
    public final static byte VERSION = 1;

    private final static byte PACKET_HANDSHAKE = 1;
    private final static byte PACKET_SET_BALL = 2;
    private final static byte PACKET_AIM = 3;
    private final static byte PACKET_ON_SET_BALL = 4;
    private final static byte PACKET_ON_BALL_SET = 5;
    private final static byte PACKET_ON_AIM = 6;
    private final static byte PACKET_ON_FORCE_CHANGE = 7;
    private final static byte PACKET_ON_CUE_HIT = 8;

    /**
     * One ball entry is a number byte followed by three 4-byte floats: 1 + 12 = 13 bytes.
     */
    private final static int BYTES_PER_BALL_LOCATION = 13;

    private final PlayServicesManager mPlayServicesManager;

    private final Handshake mHandshake;
    private final SecureRandom mRandom;
    private final IGameEventsListener mGameEventsListener;

    private String mPlayerName;
    private String mOpponentName;

    private RemotePlayer mRemotePlayer;
    private OnlinePlayer mOnlinePlayer;

    public Session(PlayServicesManager playServicesManager, IGameEventsListener gameEventsListener) {
        mPlayServicesManager = playServicesManager;
        mGameEventsListener = gameEventsListener;
        mHandshake = new Handshake();
        mRandom = new SecureRandom();
    }

    @Override
    public void onRealTimeMessageReceived(RealTimeMessage realTimeMessage) {
        // Any failure while parsing leaves the room, such as an empty or short message, an unknown
        // type, or a game packet that arrives before the handshake has created the players.
        try {
            parseData(realTimeMessage.getMessageData());
        } catch (Exception e) {
            mPlayServicesManager.leaveRoom();
        }
    }

    private void parseData(byte[] bytes) throws Exception{
        // The first byte is always the packet type; the rest of the layout depends on it.
        switch (bytes[0]) {
            case PACKET_HANDSHAKE:
                // The opponent's dice value is the second byte of their handshake packet.
                processHandshake(mHandshake.setOpponentDice(bytes[1]));
                break;
            case PACKET_SET_BALL:
                processSetBall(bytes);
                break;
            case PACKET_AIM:
                processAim(bytes);
                break;
            case PACKET_ON_SET_BALL:
                processOnSetBall(bytes);
                break;
            case PACKET_ON_BALL_SET:
                processOnBallSet();
                break;
            case PACKET_ON_AIM:
                processOnAim(bytes);
                break;
            case PACKET_ON_FORCE_CHANGE:
                processOnForceChange(bytes);
                break;
            case PACKET_ON_CUE_HIT:
                processOnCueHit();
                break;
            default:
                throw new Exception("Unexpected packet type received: " + bytes[0]);
        }
    }

    public void start(String playerName, String opponentName) {
        mPlayerName = playerName;
        mOpponentName = opponentName;
        // The player names must be stored before the handshake, because a decided result builds
        // the player objects from them.
        sendHandshake();
    }

    private void sendHandshake() {
        byte[] bytes = new byte[2];
        // Both bytes are randomized and the first is then replaced by the type, so byte 1 holds
        // the random dice value.
        mRandom.nextBytes(bytes);
        bytes[0] = PACKET_HANDSHAKE;
        mPlayServicesManager.send(bytes, true);
        // The roll is sent before it is recorded locally, so the opponent always receives it even
        // when this call settles the handshake.
        processHandshake(mHandshake.setPlayerDice(bytes[1]));
    }

    private void processHandshake(Handshake.HandshakeResult handshakeResult) {
        // WAIT needs no action; the completing call, local or received, arrives later and triggers
        // the next step.
        switch (handshakeResult) {
            case DICE_AGAIN:
                // On a tie a new random byte is sent, which can happen from the message callback
                // when the opponent's roll caused the tie.
                sendHandshake();
                break;
            case PLAYER_TURN:
                mOnlinePlayer = new OnlinePlayer(mPlayerName, this);
                mRemotePlayer = new RemotePlayer(mOpponentName, this);
                mGameEventsListener.onGameStart(true, mOnlinePlayer, mRemotePlayer);
                break;
            case OPPONENT_TURN:
                mOnlinePlayer = new OnlinePlayer(mPlayerName, this);
                mRemotePlayer = new RemotePlayer(mOpponentName, this);
                mGameEventsListener.onGameStart(false, mOnlinePlayer, mRemotePlayer);
                break;
        }
    }
    
    public void opponentLeft() {
        mGameEventsListener.onOpponentLeft();
    }

    public void sendBallLocations(PoolBallLocation[] ballLocations, boolean isAiming) {
        // The size is one type byte plus 13 bytes per ball, so 10 balls give 131 bytes.
        ByteBuffer byteBuffer = ByteBuffer.allocate(ballLocations.length * BYTES_PER_BALL_LOCATION + 1);
        // The same layout serves both packet types; only the type byte tells the receiver whether
        // to aim or to place balls.
        byteBuffer.put(isAiming ? PACKET_AIM : PACKET_SET_BALL);
        for(PoolBallLocation ballLocation : ballLocations) {
            // The ball number is cast to one byte, and the floats use ByteBuffer's default
            // big-endian order, which getPoolBallLocations reads back in the same order.
            byteBuffer.put((byte)ballLocation.number).putFloat(ballLocation.x).putFloat(ballLocation.y).putFloat(ballLocation.z);
        }
        mPlayServicesManager.send(byteBuffer.array(), true);
    }

    private void processSetBall(byte[] data) {
        PoolBallLocation[] ballLocations = getPoolBallLocations(data);
        mOnlinePlayer.setBall(ballLocations);
    }

    private void processAim(byte[] data) {
        PoolBallLocation[] ballLocations = getPoolBallLocations(data);
        mOnlinePlayer.aim(ballLocations);
    }

    private PoolBallLocation[] getPoolBallLocations(byte[] data) {
        ByteBuffer byteBuffer = ByteBuffer.wrap(data);
        byteBuffer.get(); //type
        // The count comes from the message length, so leftover bytes are ignored: 131 bytes give
        // (131 - 1) / 13 = 10 balls.
        int count = (data.length - 1) / BYTES_PER_BALL_LOCATION;
        PoolBallLocation[] ballLocations = new PoolBallLocation[count];
        for(int i = 0; i < ballLocations.length; i++) {
            byte number = byteBuffer.get();
            float x = byteBuffer.getFloat();
            float y = byteBuffer.getFloat();
            float z = byteBuffer.getFloat();
            ballLocations[i] = new PoolBallLocation(number, x, y, z);
        }
        return ballLocations;
    }

    public void sendOnSetBall(float x, float y, float z) {
        ByteBuffer byteBuffer = ByteBuffer.allocate(Constants.SIZEOF_BYTE + Constants.SIZEOF_FLOAT * 3);
        // The layout is a type byte and then x, y, z, which is the layout processOnSetBall reads.
        byteBuffer.put(PACKET_ON_SET_BALL).putFloat(x).putFloat(y).putFloat(z);
        mPlayServicesManager.send(byteBuffer.array(), true);
    }

    public void sendOnBallSet() {
        // These one-byte packets carry only their type; the receiver needs no payload for them.
        byte[] data = new byte[1];
        data[0] = PACKET_ON_BALL_SET;
        mPlayServicesManager.send(data, true);
    }

    private void processOnSetBall(byte[] data) {
        ByteBuffer byteBuffer = ByteBuffer.wrap(data);
        byteBuffer.get(); //type
        float x = byteBuffer.getFloat();
        float y = byteBuffer.getFloat();
        float z = byteBuffer.getFloat();
        mRemotePlayer.onSetBall(x, y, z);
    }

    private void processOnBallSet() {
        mRemotePlayer.onBallSet();
    }

    public void sendOnAim(float x, float y, float z) {
        ByteBuffer byteBuffer = ByteBuffer.allocate(Constants.SIZEOF_BYTE + Constants.SIZEOF_FLOAT * 3);
        // Same layout as the set-ball position packet; only the type byte differs, so processOnAim
        // reads it the same way.
        byteBuffer.put(PACKET_ON_AIM).putFloat(x).putFloat(y).putFloat(z);
        mPlayServicesManager.send(byteBuffer.array(), true);
    }

    public void sendOnForceChange(float force) {
        ByteBuffer byteBuffer = ByteBuffer.allocate(Constants.SIZEOF_BYTE + Constants.SIZEOF_FLOAT);
        // Type byte followed by one float force value.
        byteBuffer.put(PACKET_ON_FORCE_CHANGE).putFloat(force);
        mPlayServicesManager.send(byteBuffer.array(), true);
    }

    public void sendOnCueHit() {
        byte[] data = new byte[1];
        data[0] = PACKET_ON_CUE_HIT;
        mPlayServicesManager.send(data, true);
    }

    public void processOnAim(byte[] data) {
        ByteBuffer byteBuffer = ByteBuffer.wrap(data);
        byteBuffer.get(); //type
        float x = byteBuffer.getFloat();
        float y = byteBuffer.getFloat();
        float z = byteBuffer.getFloat();
        mRemotePlayer.onAim(x, y, z);
    }

    public void processOnForceChange(byte[] data) {
        ByteBuffer byteBuffer = ByteBuffer.wrap(data);
        byteBuffer.get(); //type
        float force = byteBuffer.getFloat();
        mRemotePlayer.onForceChange(force);
    }

    public void processOnCueHit() {
        mRemotePlayer.onCueHit();
    }
}
