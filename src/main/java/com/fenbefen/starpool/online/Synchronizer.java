package com.fenbefen.starpool.online;

/**
 * A two-party barrier: the event that arrives second returns true and clears both flags, while the
 * first one returns false. Setting the same event twice before the other one still returns false.
 */
public class Synchronizer { //returns true once both events have been set, then starts over
    private boolean mEventA;
    private boolean mEventB;

    public synchronized boolean setEventA() {
        boolean isSynchronized = true;
        mEventA = true;
        if(mEventB) {
            // Clearing both flags on a match lets the next pair of events start from nothing.
            reset();
        } else
            isSynchronized = false;

        return isSynchronized;
    }

    public synchronized boolean setEventB() {
        boolean isSynchronized = true;
        mEventB = true;
        if(mEventA)
            reset();
        else
            isSynchronized = false;

        return isSynchronized;
    }

    private void reset() {
        mEventA = false;
        mEventB = false;
    }
}
