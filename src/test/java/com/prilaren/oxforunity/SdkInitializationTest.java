/*
 * Checks which mediation platform the SDK runs on: a default set before initialization, the
 * version and platform after it, a switch to platform 1 (AdMob), rejection of unknown platform
 * numbers, and that switching to the already running platform sends the game nothing.
 */
package com.prilaren.oxforunity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.adsdk.android.ads.OxAdSdkManager;
import com.adsdk.android.ads.analytics.MediationPrefs;
import com.adsdk.android.ads.provider.AdMobSdkProvider;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class SdkInitializationTest extends GameTestBase {

    @Test
    public void initializesAndSwitchesThePlatform() throws Exception {
        // The default shows in getPlatform before initialization; it is set back to 0 so
        // initialize runs on MAX.
        OxUnityPlugin.setDefaultMediationPlatform(1);
        assertEquals(1, OxUnityPlugin.getPlatform());
        OxUnityPlugin.setDefaultMediationPlatform(0);

        initialize();
        assertEquals("PRILAREN-Game-Android V1.0.1", OxUnityPlugin.getSdkVersion());
        assertEquals(0, OxUnityPlugin.getPlatform());

        // Clears the log so awaitMessage can't match the first initialization's callback.
        ShadowLog.clear();
        OxUnityPlugin.switchMediationPlatform(1);
        frames();
        awaitMessage("OnSdkInitializedCallback");
        assertEquals(1, OxUnityPlugin.getPlatform());
        assertTrue(AdMobSdkProvider.getInstance().isSdkInitialed());
    }

    @Test
    public void unknownPlatformThrowsAndTheSameInitializedPlatformIsKept() throws Exception {
        // A stored type of 7 makes initialize throw, and a switch to 2 throws as well.
        MediationPrefs.setMediationType(game.get(), 7);
        assertThrows(IllegalArgumentException.class,
                () -> OxAdSdkManager.getInstance().initialize(game.get(), null));
        assertThrows(IllegalArgumentException.class,
                () -> OxAdSdkManager.getInstance().switchMediationPlatform(game.get(), 2, null));

        MediationPrefs.setMediationType(game.get(), 0);
        initialize();
        ShadowLog.clear();
        OxUnityPlugin.switchMediationPlatform(0);
        frames();
        assertTrue(unityMessages().isEmpty());
    }
}
