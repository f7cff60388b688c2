/** Stand-in for the mediation SDK's settings: keeps the mute and verbose logging flags. */
package com.applovin.sdk;

public class AppLovinSdkSettings {
    private volatile boolean muted;
    private volatile boolean verboseLogging;

    AppLovinSdkSettings() {
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public boolean isMuted() {
        return muted;
    }

    public void setVerboseLogging(boolean verboseLogging) {
        this.verboseLogging = verboseLogging;
    }

    public boolean isVerboseLoggingEnabled() {
        return verboseLogging;
    }
}
