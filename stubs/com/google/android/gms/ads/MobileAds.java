/**
 * Stand-in for the Google Mobile Ads entry point: initialisation answers later on the main looper
 * with the house-ad SDK itself ("com.google.android.gms.ads.MobileAds") as the one READY adapter.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.HashMap;
import java.util.Map;

public class MobileAds {

    private static final String SDK_ADAPTER = "com.google.android.gms.ads.MobileAds";

    /** Null until the first initialisation has answered. */
    private static volatile InitializationStatus sStatus;

    private MobileAds() {
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        final long startedAt = SystemClock.elapsedRealtime();
        new Handler(Looper.getMainLooper()).post(() -> {
            InitializationStatus status = sStatus;
            if (status == null) {
                int latency = (int) (SystemClock.elapsedRealtime() - startedAt);
                Map<String, AdapterStatus> adapters = new HashMap<>();
                adapters.put(SDK_ADAPTER, new AdapterStatus(AdapterStatus.State.READY, "Ready", latency));
                status = new InitializationStatus(adapters);
                sStatus = status;
            }
            if (listener != null) {
                listener.onInitializationComplete(status);
            }
        });
    }

    public static InitializationStatus getInitializationStatus() {
        return sStatus;
    }
}
