package com.prilaren.oxforunity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/**
 * MyApplication's app open ad: loaded on the first start, shown when the game comes back.
 * ProcessLifecycleOwner lives as long as the process: instrumenting its package gives this class
 * a sandbox of its own, so it starts fresh instead of with the counts and observers that other
 * test classes left in the shared one.
 */
@Config(instrumentedPackages = "androidx.lifecycle")
public class AppOpenAdTest extends GameTestBase {

    @Test
    public void loadsOnFirstStartAndShowsWhenTheGameComesBack() throws Exception {
        // The process starts as on a device: the manifest's provider, then the game's activity.
        game.pause().stop().destroy();
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        game = Robolectric.buildActivity(Activity.class).setup();
        UnityPlayer.currentActivity = game.get();
        frames();
        assertEquals(1, logged("MyApplication ", "onAdLoaded").size());
        assertTrue(logged("Unity", "UnitySendMessage MolaManager").isEmpty());

        game.pause().stop();
        frames();
        game.start().resume();
        frames();
        assertEquals(Arrays.asList("UnitySendMessage MolaManager EmitGoogleOpenAdsShowEvent ",
                        "UnitySendMessage MolaManager EmitGoogleOpenAdsDismissEvent "),
                logged("Unity", "UnitySendMessage MolaManager"));
        // The dismissed ad is replaced at once.
        assertEquals(2, logged("MyApplication ", "onAdLoaded").size());
    }
}
