/*
 * Builds ad lifecycle event bundles and sends them through a level-based filter to EventForwarder,
 * and counts selected events in SharedPreferences. Each public report method starts from
 * buildBundle, which adds app version, a network code and a connectivity flag when the SDK manager
 * has a Context. It then adds optional fields and passes a fixed event name to logEvent. logEvent
 * reads the AdEventCallback from OxAdSdkManager to decide whether AnalyticsTracker sees the event
 * and which events reach forwardEvent. forwardEvent also bumps the per-event counter that
 * getEventFrequency reads back.
 */
package com.adsdk.android.ads.analytics;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.adsdk.android.ads.AdEventCallback;
import com.adsdk.android.ads.OxAdSdkManager;
import com.adsdk.android.ads.constants.AdEventNames;
import com.applovin.mediation.MaxAd;

import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdEventReporter {

    /**
     * Returns whatever the registered callback supplies, and null when no AdEventCallback is
     * registered with the SDK manager.
     */
    public static double[] getTopValues() {
        AdEventCallback adEventCallback = OxAdSdkManager.getInstance().getAdEventCallback();
        if (adEventCallback == null) {
            return null;
        }
        return adEventCallback.getTopValuesConfig();
    }

    public static void logEvent(String eventName, Bundle valueBundle) {
        AdEventCallback adEventCallback = OxAdSdkManager.getInstance().getAdEventCallback();
        if (adEventCallback == null) {
            return;
        }
        // AnalyticsTracker runs before any level filtering, so when it is enabled it receives
        // every event, including ones the level check below drops.
        if (adEventCallback.isTaEventEnabled()) {
            AnalyticsTracker.getInstance().trackEvent(eventName, valueBundle);
        }
        // Names that AdEventNames treats as LTV events are forwarded whatever the event level is,
        // and they skip the level lists entirely.
        if (AdEventNames.isLtvEvent(eventName)) {
            forwardEvent(eventName, valueBundle);
            return;
        }

        // Debug mode forces level 2, so type-1 and type-2 events pass even if the callback reports
        // 0 or 1.
        int eventLevel = OxAdSdkManager.getInstance().isDebugEnabled() ?
                2 :
                adEventCallback.getEventLevel();
        // Level 0 drops everything. A negative level passes this check but matches none of the >=
        // branches, so it forwards nothing either.
        if (eventLevel == 0) {
            return;
        }

        // The levels are cumulative: level N searches the lists for types 1 through N and forwards
        // on the first list that contains the name. Example: at level 2, an event listed only
        // under type 3 is not forwarded. The same event at level 3 reaches the last branch and is
        // forwarded.
        if (eventLevel >= 1) {
            List<String> events = AdEventNames.eventsByType.get(1);
            if (events != null && events.contains(eventName)) {
                forwardEvent(eventName, valueBundle);
                return;
            }
        }

        if (eventLevel >= 2) {
            List<String> events = AdEventNames.eventsByType.get(2);
            if (events != null && events.contains(eventName)) {
                forwardEvent(eventName, valueBundle);
                return;
            }
        }

        if (eventLevel >= 3) {
            List<String> events = AdEventNames.eventsByType.get(3);
            if (events != null && events.contains(eventName)) {
                forwardEvent(eventName, valueBundle);
            }
        }
    }

    // Network type code, plus 10 when a VPN is active.
    private static int getNetworkCode(Context context) {
        // Example: Wi-Fi with a VPN gives 5 + 10 = 15. No connection with a VPN gives 0 + 10 = 10.
        return getVpnPenalty(context) + getNetworkTypeCode(context);
    }

    /**
     * Yields null when the package lookup fails. buildBundle still writes that null under the
     * Version key.
     */
    private static String getAppVersion(Context context) {
        try {
            PackageInfo pInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    private static int getVpnPenalty(Context context) {
        return isVpnActive(context) ? 10 : 0;
    }

    /**
     * On API 23+, the capabilities of the active network decide whether a VPN is active. The
     * interface scan below runs on older APIs, or when no capabilities are returned, for example
     * when there is no active network.
     */
    private static boolean isVpnActive(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT >= 23) {
            Network activeNetwork = cm.getActiveNetwork();
            NetworkCapabilities caps = cm.getNetworkCapabilities(activeNetwork);
            if (caps != null) {
                return caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
            }
        }
        // Collects the names of interfaces that are up. An exception part way through leaves only
        // the names gathered so far, and no exception reaches the caller.
        List<String> names = new ArrayList<>();
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                if (intf.isUp()) {
                    names.add(intf.getName());
                }
            }
        } catch (Exception ignore) {
        }
        // Only an interface named exactly "tun0" counts as a VPN in this fallback.
        return names.contains("tun0");
    }

    /**
     * True only for an active, connected network of type TYPE_WIFI. A connected cellular or other
     * network gives false.
     */
    private static boolean isOnWifi(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * The event is forwarded before its counter is bumped. The counter changes only for names in
     * ltvTopPercentNames, so other forwarded events are never counted.
     */
    private static void forwardEvent(String eventName, Bundle parameters) {
        EventForwarder.logOxEvent(eventName, parameters);
        incrementFrequency(eventName);
    }

    /**
     * Uses lowercase keys instead of the buildBundle layout. The "value" and "currency" pair is
     * the same pair AdjustTracker.trackEvent reads as event revenue.
     */
    public static void reportAppLovinImpression(MaxAd maxAd) {
        Bundle bundle = new Bundle();
        bundle.putString("ad_platform", "appLovin");
        bundle.putString("ad_source", maxAd.getNetworkName());
        bundle.putString("ad_format", maxAd.getFormat().getDisplayName());
        bundle.putString("ad_unit_name", maxAd.getAdUnitId());
        bundle.putDouble("value", maxAd.getRevenue());
        bundle.putString("currency", "USD");
        logEvent("ad_impression", bundle);
    }

    /**
     * Every report method starts here. A null placement leaves the Placement key out instead of
     * storing null.
     */
    private static Bundle buildBundle(String adFormat, String unitId, String placement) {
        Bundle bundle = new Bundle();
        bundle.putString("AdFormat", adFormat);
        bundle.putString("AdUnitId", unitId);
        if (null != placement) {
            bundle.putString("Placement", placement);
        }
        // Without a Context from the SDK manager, the bundle carries only AdFormat, AdUnitId and
        // optionally Placement.
        Context context = OxAdSdkManager.getInstance().getContext();
        if (null != context) {
            bundle.putString("Version", getAppVersion(context));
            int networkType = getNetworkCode(context);
            int networkState = getConnectivityState(context);
            bundle.putInt("NetworkType", networkType);
            bundle.putInt("NetworkState", networkState);
        }
        return bundle;
    }

    public static void reportAdLoaded(String adFormat, String unitId, String placement,
                                      long requestDuration, String size, String networkName,
                                      String waterfallName, int networkResponses,
                                      long latencyMillis, String creativeId, double revenue) {

        Bundle bundle = buildBundle(adFormat, unitId, placement);
        bundle.putLong("LoadedDuration", requestDuration);

        if (size != null) bundle.putString("Size", size);
        if (networkName != null) bundle.putString("NetworkName", networkName);
        if (waterfallName != null) bundle.putString("WaterfallName", waterfallName);
        // A negative networkResponses leaves NetworkResponses out; 0 is still written. Revenue is
        // written even when zero.
        if (networkResponses >= 0) bundle.putInt("NetworkResponses", networkResponses);
        // A negative latencyMillis leaves LatencyMillis out, so callers can pass -1 when no
        // latency is known.
        if (latencyMillis >= 0) bundle.putLong("LatencyMillis", latencyMillis);
        if (creativeId != null) {
            bundle.putString("CreativeId", creativeId);
        }
        bundle.putDouble("Revenue", revenue);

        logEvent("Ad_Loaded", bundle);
    }

    /**
     * Keeps at most the first 99 characters: a 150-character error message becomes its first 99
     * characters. Null and shorter strings come back unchanged.
     */
    private static String truncateString(String toTruncate) {
        if (toTruncate != null && toTruncate.length() > 99) {
            return toTruncate.substring(0, 99);
        }

        return toTruncate;
    }

    /**
     * Sends only the buildBundle fields, with no result data.
     */
    public static void reportAdRequest(String adFormat, String unitId, String placement) {
        Bundle bundle = buildBundle(adFormat, unitId, placement);
        logEvent("Ad_Request", bundle);
    }

    /**
     * Carries the same optional fields as reportAdLoaded except the load duration and latency.
     * Revenue is always written.
     */
    public static void reportAdGottenCredit(String adFormat, String unitId, String placement,
                                            String size, String networkName, String waterfallName,
                                            int networkResponses, String creativeId, double adRevenue) {
        Bundle bundle = buildBundle(adFormat, unitId, placement);
        if (size != null) bundle.putString("Size", size);
        if (networkName != null) bundle.putString("NetworkName", networkName);
        if (waterfallName != null) bundle.putString("WaterfallName", waterfallName);
        if (networkResponses >= 0) bundle.putInt("NetworkResponses", networkResponses);
        if (creativeId != null) {
            bundle.putString("CreativeId", creativeId);
        }
        bundle.putDouble("Revenue", adRevenue);
        logEvent("Ad_GottenCredit", bundle);
    }

    /**
     * The error text is cut to 99 characters. FailedDuration is written even when the error is
     * null.
     */
    public static void reportAdFailed(String adFormat, String unitId, String placement,
                                      String error, long requestDuration) {
        Bundle bundle = buildBundle(adFormat, unitId, placement);
        if (error != null) bundle.putString("Error", truncateString(error));
        bundle.putLong("FailedDuration", requestDuration);
        logEvent("Ad_Failed", bundle);
    }

    public static void reportAdShow(String adFormat, String unitId, String placement, String limitation) {
        Bundle bundle = buildBundle(adFormat, unitId, placement);
        if (limitation != null) bundle.putString("Limitation", limitation);
        logEvent("Ad_Show", bundle);
    }

    /**
     * Maps the connection to a small code. 0 means not connected, 5 means Wi-Fi, and 6 means the
     * phone-state permission is missing or the radio type is unrecognised. Cellular codes run from
     * 1 for the EDGE/GPRS/CDMA group up to 4 for NR.
     */
    private static int getNetworkTypeCode(Context context) {
        int connectivityState = getConnectivityState(context);
        if (connectivityState == 0) {
            return 0;
        }

        if (isOnWifi(context)) {
            return 5;
        }
        // Without READ_PHONE_STATE the code never queries TelephonyManager and reports 6, so code
        // 6 cannot tell a missing permission apart from an unknown radio type.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return 6;
        }
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int networkType = telephonyManager.getNetworkType();
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return 1;

            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return 2;

            case TelephonyManager.NETWORK_TYPE_LTE:
                return 3;

            case TelephonyManager.NETWORK_TYPE_NR:
                return 4;

            // NETWORK_TYPE_UNKNOWN and any type not listed above also end up as 6.
            default:
                return 6;
        }
    }

    /**
     * Sends only the network name and creative id on top of the base fields. No revenue is
     * included.
     */
    public static void reportAdShowing(String adFormat, String unitId, String placement,
                                       String networkName, String creativeId) {
        Bundle bundle = buildBundle(adFormat, unitId, placement);

        if (networkName != null) bundle.putString("NetworkName", networkName);
        if (creativeId != null) {
            bundle.putString("CreativeId", creativeId);
        }
        logEvent("Ad_Showing", bundle);
    }

    /**
     * Same field rules as reportAdLoaded without LoadedDuration. Negative counts and latencies are
     * omitted, while revenue is always written.
     */
    public static void reportAdImpression(String adFormat, String unitId, String placement,
                                          String size, String networkName, String waterfallName,
                                          int networkResponses, long latencyMillis,
                                          String creativeId, double adRevenue) {
        Bundle bundle = buildBundle(adFormat, unitId, placement);
        if (size != null) bundle.putString("Size", size);
        if (networkName != null) bundle.putString("NetworkName", networkName);
        if (waterfallName != null) bundle.putString("WaterfallName", waterfallName);
        if (networkResponses >= 0) bundle.putInt("NetworkResponses", networkResponses);
        if (latencyMillis >= 0) bundle.putLong("LatencyMillis", latencyMillis);
        if (creativeId != null) {
            bundle.putString("CreativeId", creativeId);
        }
        bundle.putDouble("Revenue", adRevenue);
        logEvent("Ad_Impression", bundle);
    }

    /**
     * Combines the ad's waterfall details with a 99-character-capped error. FailedDuration is
     * always written, even when error is null.
     */
    public static void reportAdShowFailed(String adFormat, String unitId, String placement,
                                          String size, String networkName, String waterfallName, int networkResponses,
                                          String creativeId, String error, long duration) {
        Bundle bundle = buildBundle(adFormat, unitId, placement);
        if (size != null) bundle.putString("Size", size);
        if (networkName != null) bundle.putString("NetworkName", networkName);
        if (waterfallName != null) bundle.putString("WaterfallName", waterfallName);
        if (networkResponses >= 0) bundle.putInt("NetworkResponses", networkResponses);
        if (creativeId != null) {
            bundle.putString("CreativeId", creativeId);
        }
        if (error != null) bundle.putString("Error", truncateString(error));
        bundle.putLong("FailedDuration", duration);
        logEvent("Ad_Show_Failed", bundle);
    }

    /**
     * Same fields as reportAdGottenCredit, sent under the Ad_Click name.
     */
    public static void reportAdClick(String adFormat, String unitId, String placement,
                                     String size, String networkName, String waterfallName,
                                     int networkResponses, String creativeId, double adRevenue) {
        Bundle bundle = buildBundle(adFormat, unitId, placement);
        if (size != null) bundle.putString("Size", size);
        if (networkName != null) bundle.putString("NetworkName", networkName);
        if (waterfallName != null) bundle.putString("WaterfallName", waterfallName);
        if (networkResponses >= 0) bundle.putInt("NetworkResponses", networkResponses);
        if (creativeId != null) {
            bundle.putString("CreativeId", creativeId);
        }
        bundle.putDouble("Revenue", adRevenue);
        logEvent("Ad_Click", bundle);
    }

    /**
     * Adds how long the ad was shown to the impression-style fields.
     */
    public static void reportAdClose(String adFormat, String unitId, String placement,
                                     String size, String networkName, String waterfallName,
                                     int networkResponses, long latencyMillis, String creativeId,
                                     double adRevenue, long showingDuration) {
        Bundle bundle = buildBundle(adFormat, unitId, placement);
        if (size != null) bundle.putString("Size", size);
        if (networkName != null) bundle.putString("NetworkName", networkName);
        if (waterfallName != null) bundle.putString("WaterfallName", waterfallName);
        if (networkResponses >= 0) bundle.putInt("NetworkResponses", networkResponses);
        if (latencyMillis >= 0) bundle.putLong("LatencyMillis", latencyMillis);
        if (creativeId != null) {
            bundle.putString("CreativeId", creativeId);
        }
        bundle.putDouble("Revenue", adRevenue);
        // The long duration is stored with putDouble, so readers of this key must read it as a
        // double, not as a long.
        bundle.putDouble("ShowingDuration", showingDuration);
        logEvent("Ad_Close", bundle);
    }

    /**
     * Returns 1 when an active network exists and is connected, and 0 otherwise.
     * getNetworkTypeCode relies on this to return 0 early.
     */
    private static int getConnectivityState(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnected()) ? 1 : 0;
    }

    /**
     * Counts each forwarded event in the ltvTopPercentNames set in a private preferences file.
     * Without a Context the increment is silently lost.
     */
    private static void incrementFrequency(String eventName) {
        if (!AdEventNames.ltvTopPercentNames.contains(eventName)) {
            return;
        }
        Context context = OxAdSdkManager.getInstance().getContext();
        if (null == context) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences("PrilaRen_events_frequency",
                Context.MODE_PRIVATE);
        String key = "frequency_of" + eventName;
        int current = sp.getInt(key, 0);
        // At Integer.MAX_VALUE the count restarts, so the next stored value is 1 instead of
        // overflowing to a negative number.
        current = current == Integer.MAX_VALUE ? 0 : current;
        // apply writes asynchronously, and two calls racing on another thread can read the same
        // old count.
        sp.edit().putInt(key, current + 1)
                .apply();
    }

    /**
     * Resolves an index to an LTV event name. It returns -1 when the name is empty, not counted,
     * or no Context exists, and it returns 0 for a counted event that has not fired yet.
     */
    public static int getEventFrequency(int index) {
        String eventName = AdEventNames.ltvEventName(index);
        if (TextUtils.isEmpty(eventName) || (!AdEventNames.ltvTopPercentNames.contains(eventName))) {
            AdLog.logError("Frequency of event " + eventName + " is not counted.");
            return -1;
        }
        Context context = OxAdSdkManager.getInstance().getContext();
        if (null == context) {
            AdLog.logError("Failed to get context.");
            return -1;
        }
        SharedPreferences sp = context.getSharedPreferences("PrilaRen_events_frequency",
                Context.MODE_PRIVATE);
        // The file name and the "frequency_of" key format must stay identical to
        // incrementFrequency, or reads will always return 0.
        String key = "frequency_of" + eventName;
        return sp.getInt(key, 0);
    }
}
