/** Stand-in for the Google Mobile Ads adapter status: the state of one adapter after initialisation. */
package com.google.android.gms.ads.initialization;

public class AdapterStatus {

    /** Initialisation state of an adapter; the stand-in only ever reaches READY. */
    public enum State {
        READY
    }

    private final State mState;
    private final String mDescription;
    private final int mLatency;

    public AdapterStatus(State state, String description, int latency) {
        mState = state;
        mDescription = description;
        mLatency = latency;
    }

    public State getInitializationState() {
        return mState;
    }

    public String getDescription() {
        return mDescription;
    }

    /** Milliseconds the adapter took to initialise. */
    public int getLatency() {
        return mLatency;
    }

    @Override
    public String toString() {
        return mState + " (" + mDescription + ", " + mLatency + " ms)";
    }
}
