/*
 * Sets up the app process for ads and the Unity bridge. attachBaseContext installs multidex, and
 * onCreate hands off to the static safedk_MyApplication_onCreate_52b526100fa2bd9b9b72525e1a45bdf4.
 * That method runs the base onCreate, starts MobileAds initialization, builds the AppOpenManager
 * and attaches a listener that logs load results and forwards show and dismiss events to Unity.
 * The base onCreate runs before any SDK call or manager creation.
 */
package com.mopub.mobileads;

import android.content.Context;
import android.util.Log;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.unity3d.player.UnityPlayer;

public class MyApplication extends MultiDexApplication {
    private static final String MolaManagerName = "MolaManager";

    /**
     * Static so the single manager created in the onCreate path stays referenced for the life of
     * the process.
     */
    private static AppOpenManager appOpenManager;

    public static void safedk_MyApplication_onCreate_52b526100fa2bd9b9b72525e1a45bdf4(MyApplication application) {
        // A static method cannot call super directly, so the base onCreate is reached through the
        // private super$onCreate helper.
        application.super$onCreate();

        // Initialization completes asynchronously. The listener only logs, and the manager below
        // is created without waiting for it.
        MobileAds.initialize(
                application,
                new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {
                        Log.d("MyApplication", "zzz onInitializationComplete " + initializationStatus.toString());
                    }
                });

        // The constructor registers the manager for activity and process lifecycle callbacks, so
        // from here on each process start asks it to show an ad.
        appOpenManager = new AppOpenManager(application);
        appOpenManager.SetOpenAdsLisener(new OpenAdsListener() {
            @Override
            public void onAdFailedToLoad(String error) {
                Log.e("MyApplication ", "onAdFailedToLoad " + error);
            }

            @Override
            public void onAdLoaded() {
                Log.i("MyApplication ", "onAdLoaded ");
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                Log.i("MyApplication ", "onAdDismissedFullScreenContent ");
                // The Unity side receives this on the object named by MolaManagerName, with an
                // empty payload. The method name string must match the Unity receiver exactly.
                UnityPlayer.UnitySendMessage(MolaManagerName, "EmitGoogleOpenAdsDismissEvent", "");
            }

            @Override
            public void onAdShowedFullScreenContent() {
                Log.i("MyApplication ", "onAdShowedFullScreenContent ");
                UnityPlayer.UnitySendMessage(MolaManagerName, "EmitGoogleOpenAdsShowEvent", "");
            }
        });
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs the secondary dex files before onCreate runs, so classes kept in them can load
        // during startup.
        MultiDex.install(base);
        android.support.multidex.MultiDex.install(this);
    }
    @Override
    public void onCreate() {
        Logger.d("SafeDK|SafeDK: App> Lcom/mopub/mobileads/MyApplication;->onCreate()V");
        DexBridge.appClassOnCreateBefore(this);
        // The actual startup work happens here, after the DexBridge call above.
        safedk_MyApplication_onCreate_52b526100fa2bd9b9b72525e1a45bdf4(this);
    }

    private void super$onCreate() {
        super.onCreate();
    }
}
