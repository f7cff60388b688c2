/*
 * Bridges a Unity game to the ad SDK: Unity-side calls load, show, hide and destroy interstitial,
 * rewarded, banner and MRec ads keyed by an ad id that Unity chooses, and SDK events come back to
 * Unity as JSON messages. One lazily created instance keeps one helper per ad id in a map for each
 * format. The first load for an id creates its helper, later loads reuse it, and destroy removes
 * it, so show, hide, readiness and parameter calls do nothing for an id until a load has created
 * its helper. Banner and MRec views are drawn into FrameLayout containers that are added to the
 * activity's root view on first show, placed by the position stored at load time, set to GONE on
 * hide and detached on destroy. Tuning values such as top values, event level and LTV thresholds
 * sit in fields that the callback registered in initializeSdk reads each time the SDK asks.
 * sendMessage hands every outgoing message to a small pool of daemon threads.
 */
package com.prilaren.oxforunity;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.adsdk.android.ads.AdEventCallback;
import com.adsdk.android.ads.OnSdkInitializationListener;
import com.adsdk.android.ads.OxAdSdkManager;
import com.adsdk.android.ads.OxAdjustTokens;
import com.adsdk.android.ads.analytics.JsonUtils;
import com.adsdk.android.ads.banner.BannerAdListener;
import com.adsdk.android.ads.banner.OxBannerAdHelper;
import com.adsdk.android.ads.consent.OxAdSdkConsentManager;
import com.adsdk.android.ads.interstitial.InterstitialAdListener;
import com.adsdk.android.ads.interstitial.OxInterstitialAdHelper;
import com.adsdk.android.ads.mrec.MrecAdListener;
import com.adsdk.android.ads.mrec.OxMrecAdHelper;
import com.adsdk.android.ads.rewarded.AdReward;
import com.adsdk.android.ads.rewarded.OxRewardedAdHelper;
import com.adsdk.android.ads.rewarded.RewardedAdListener;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;

import org.json.JSONObject;

/**
 * Methods read the current activity or context from ContextHolder at call time instead of holding
 * one. With no activity, the initialize, platform-switch, consent and load paths log a warning and
 * return without sending any message to Unity.
 */
public class OxUnityAdManager {

    private static final String TAG = "OxUnityAdManager";
    /**
     * Moves message delivery off the caller's thread. With three core threads, two messages queued
     * back to back may be handed to Unity on different threads, so they are not bound to arrive in
     * the order they were sent.
     */
    private static final ScheduledThreadPoolExecutor threadPoolExecutor = new ScheduledThreadPoolExecutor(3, new SdkThreadFactory());
    /**
     * volatile, so a thread that sees a non-null value in the unlocked check of getInstance also
     * sees a fully constructed object.
     */
    private static volatile OxUnityAdManager instance;

    /**
     * Helpers are keyed by the ad id that Unity passes in. An entry is added by the first load for
     * that id and removed only by the matching destroy call.
     */
    private final Map<String, OxInterstitialAdHelper> interstitialAdHelperMap = new HashMap<>(2);
    private final Map<String, OxRewardedAdHelper> rewardedAdHelperMap = new HashMap<>(2);
    private final Map<String, OxBannerAdHelper> bannerAdHelperMap = new HashMap<>(2);
    private final Map<String, OxMrecAdHelper> mRecAdHelperMap = new HashMap<>(2);
    /**
     * Banner and MRec containers share this map, keyed by ad id. requireAdContainer fills it on
     * first show and destroyBanner or destroyMRec empties it.
     */
    private final Map<String, ViewGroup> adContainerMap = new HashMap<>(2);
    /**
     * Default array returned through getTopValuesConfig until setTopValues replaces the reference.
     */
    private double[] topValuesArr = new double[]{0.4, 0.3, 0.2, 0.1, 0.08, 0.05};
    private int eventLevel = 0;
    private int depthUserLevel = 400;
    private int allowedKeywordType = 0;
    private double adLtvMedium = 0.5;
    private double adLtvHigh = 2.0;
    /**
     * These fields and topValuesArr are read by the AdEventCallback each time the SDK queries it,
     * so values set after initializeSdk still reach the SDK.
     */
    private boolean isTaEventEnabled;
    /**
     * Null until setAdjustTokens is called; getAdjustTokens hands the SDK whatever is stored at
     * that moment.
     */
    private OxAdjustTokens oxAdjustTokens;

    /**
     * Private, so getInstance is the only way to obtain the object.
     */
    private OxUnityAdManager() {
    }

    /**
     * Double-checked lazy creation: the unlocked null test skips the lock after the first call,
     * and the second test inside the lock stops two racing callers from each building an instance.
     */
    public static OxUnityAdManager getInstance() {
        if (instance == null) {
            synchronized (OxAdSdkManager.class) {
                if (instance == null) {
                    instance = new OxUnityAdManager();
                }
            }
        }
        return instance;
    }

    /**
     * Starts the SDK against the current activity and then registers the callback that the SDK
     * consults for tuning values. The completion listener sends OnSdkInitializedCallback, the same
     * type that switchMediationPlatform sends, so Unity cannot tell the two apart by type alone.
     */
    void initializeSdk() {
        Activity activity = ContextHolder.activity();
        if (activity == null) {
            Log.w(TAG, "initializeSdk, current activity is null");
            return;
        }
        OxAdSdkManager.getInstance().initialize(activity, () -> {
            JSONObject json = new JSONObject();
            JsonUtils.putString(json, "type", "OnSdkInitializedCallback");
            sendMessage(json);
        });
        // The anonymous callback returns the manager's live fields rather than copies taken here.
        // Each setter further down therefore changes what the SDK gets on its next query, with no
        // need to call initializeSdk again.
        OxAdSdkManager.getInstance().setAdEventCallback(new AdEventCallback() {
            @Override
            public double[] getTopValuesConfig() {
                return topValuesArr;
            }

            @Override
            public int getEventLevel() {
                return eventLevel;
            }

            @Override
            public OxAdjustTokens getAdjustTokens() {
                return oxAdjustTokens;
            }

            @Override
            public int getDepthUserLevel() {
                return depthUserLevel;
            }

            @Override
            public int getAllowedKeywordType() {
                return allowedKeywordType;
            }

            @Override
            public double getAdLtvMedium() {
                return adLtvMedium;
            }

            @Override
            public double getAdLtvHigh() {
                return adLtvHigh;
            }

            @Override
            public boolean isTaEventEnabled() {
                return isTaEventEnabled;
            }
        });
    }

    /**
     * Re-initializes the SDK on another mediation platform through the current activity.
     * Completion is reported with the same message type as the first initialization.
     */
    public void switchMediationPlatform(int platform) {
        Activity activity = ContextHolder.activity();
        if (activity == null) {
            Log.w(TAG, "switchMediationPlatform, current activity is null");
            return;
        }
        OxAdSdkManager.getInstance().switchMediationPlatform(activity, platform, new OnSdkInitializationListener() {
            @Override
            public void onInitializationComplete() {
                JSONObject json = new JSONObject();
                JsonUtils.putString(json, "type", "OnSdkInitializedCallback");
                sendMessage(json);
            }
        });
    }

    public String getSdkVersion() {
        return OxAdSdkManager.getInstance().getSdkVersion();
    }

    /**
     * Answered directly by the SDK on the caller's thread, with no activity needed.
     */
    boolean shouldShowConsentDialog() {
        return OxAdSdkManager.getInstance().shouldShowConsentDialog();
    }

    /**
     * Posts to the UI thread, where the dialog is built. If the consent manager reports no GDPR
     * support, it returns before any listener is added, so Unity gets no OnGdpr message of any
     * kind. Otherwise accept, reject and unknown each map to their own message type.
     */
    public void showConsentDialog() {
        Utils.safelyRunOnUiThread(() -> {
            Activity activity = ContextHolder.activity();
            if (activity == null) {
                Log.w(TAG, "showConsentDialog, current activity is null");
                return;
            }
            OxAdSdkConsentManager consentManager = OxAdSdkConsentManager.getInstance(activity);
            if (!consentManager.isSupportedGDPR()) return;
            consentManager.addStatusListener(new OxAdSdkConsentManager.ConsentStatusListener() {
                @Override
                public void onConsentAccept() {
                    JSONObject json = new JSONObject();
                    JsonUtils.putString(json, "type", "OnGdprAccept");
                    sendMessage(json);
                }

                @Override
                public void onConsentReject() {
                    JSONObject json = new JSONObject();
                    JsonUtils.putString(json, "type", "OnGdprReject");
                    sendMessage(json);
                }

                @Override
                public void onConsentUnknown() {
                    JSONObject json = new JSONObject();
                    JsonUtils.putString(json, "type", "OnGdprUnset");
                    sendMessage(json);
                }
            });
            // Shown only after the listener is registered, so the listener is in place by the time
            // the dialog can report a choice.
            consentManager.showPrivacyDialog(activity);
        });
    }

    /**
     * Uses ContextHolder.context() rather than the activity, so there is no null-activity check
     * here.
     */
    void setHasUserConsent(boolean consent) {
        OxAdSdkManager.getInstance().setHasUserConsent(consent, ContextHolder.context());
    }

    /**
     * Mute all ad
     *
     * @param silence true muted. false mute canceled
     */
    public void setMute(boolean silence) {
        OxAdSdkManager.getInstance().setMute(ContextHolder.context(), silence);
    }

    /**
     * Stores the caller's array itself, not a copy, so later writes into that array are seen by
     * the SDK through getTopValuesConfig.
     */
    void setTopValues(double[] arr){
        this.topValuesArr = arr;
    }

    /**
     * This setter and the plain setters after it only store a field. The value reaches the SDK
     * when it next calls the matching getter on the AdEventCallback.
     */
    public void setEventLevel(int level) {
        this.eventLevel = level;
    }

    /**
     * Unlike the stored settings, this is forwarded to the SDK at once. With no current activity
     * the level is dropped silently, without a log line.
     */
    public void setGameLevel(int level) {
        Activity activity = ContextHolder.activity();
        if (activity == null) return;
        OxAdSdkManager.getInstance().setGameLevel(activity, level);
    }

    public void setDepthUserLevel(int level) {
        this.depthUserLevel = level;
    }

    public void setAllowedKeywordType(int type) {
        this.allowedKeywordType = type;
    }

    public void setAdLtvMedium(double value) {
        this.adLtvMedium = value;
    }

    public void setAdLtvHigh(double value) {
        this.adLtvHigh = value;
    }

    public void setTaEventEnabled(boolean enabled) {
        this.isTaEventEnabled = enabled;
    }

    public void setPangleId(String id) {
    }

    /**
     * Static, so it can be called without the instance. It reads from ContextHolder's context, not
     * the activity.
     */
    static int getPlatform() {
        return OxAdSdkManager.getInstance().getMediationPlatform(ContextHolder.context());
    }

    public void setDefaultMediationPlatform(int platform) {
        OxAdSdkManager.getInstance().setDefaultMediationPlatform(platform);
    }

    public void enableDebug(boolean enable) {
        OxAdSdkManager.getInstance().enableDebug(enable);
    }

    public boolean isDebugEnabled() {
        return OxAdSdkManager.getInstance().isDebugEnabled();
    }

    /**
     * Runs on the UI thread because the SDK's debugger is a screen that gets shown.
     */
    public void showMediationDebugger() {
        Utils.safelyRunOnUiThread(() -> OxAdSdkManager.getInstance().showMediationDebugger(ContextHolder.activity()));
    }

    /**
     * Returns at once when the ad for this id is already loaded, so a repeat call keeps the filled
     * ad and sends no new callback. Otherwise it reuses the id's helper, or creates one and
     * attaches a listener, and then asks it to load. Unlike the banner and MRec loads, this runs
     * on the caller's thread.
     */
    void loadInterstitial(String adId, String loadPlacement) {
        if (isInterstitialReady(adId))
            return;
        Activity activity = ContextHolder.activity();
        if (activity == null) {
            Log.w(TAG, "loadInterstitial, current activity is null");
            return;
        }
        OxInterstitialAdHelper oxAd = interstitialAdHelperMap.get(adId);
        if (oxAd == null) {
            oxAd = OxInterstitialAdHelper.createAd(activity, adId);
            // Each event posts a JSON message whose ad_id is the Unity-side id captured here, not
            // the adUnitId that the SDK passes to the failure callbacks. Failure messages also
            // carry the SDK's error text under "error".
            oxAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    JSONObject json = new JSONObject();
                    JsonUtils.putString(json, "ad_id", adId);
                    JsonUtils.putString(json, "type", "OnInterstitialLoadedCallback");
                    sendMessage(json);
                }

                @Override
                public void onAdLoadFailed(String adUnitId, String errorMessage) {
                    super.onAdLoadFailed(adUnitId, errorMessage);
                    JSONObject json = new JSONObject();
                    JsonUtils.putString(json, "ad_id", adId);
                    JsonUtils.putString(json, "error", errorMessage);
                    JsonUtils.putString(json, "type", "OnInterstitialLoadFailedCallback");
                    sendMessage(json);
                }

                @Override
                public void onAdDisplayed() {
                    super.onAdDisplayed();
                    JSONObject json = new JSONObject();
                    JsonUtils.putString(json, "ad_id", adId);
                    JsonUtils.putString(json, "type", "OnInterstitialDisplayedCallback");
                    sendMessage(json);
                }

                @Override
                public void onAdDisplayFailed(String adUnitId, String errorMessage) {
                    super.onAdDisplayFailed(adUnitId, errorMessage);
                    JSONObject json = new JSONObject();
                    JsonUtils.putString(json, "ad_id", adId);
                    JsonUtils.putString(json, "error", errorMessage);
                    JsonUtils.putString(json, "type", "OnInterstitialDisplayFailedCallback");
                    sendMessage(json);
                }

                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    JSONObject json = new JSONObject();
                    JsonUtils.putString(json, "ad_id", adId);
                    JsonUtils.putString(json, "type", "OnInterstitialClickedCallback");
                    sendMessage(json);
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    JSONObject json = new JSONObject();
                    JsonUtils.putString(json, "ad_id", adId);
                    JsonUtils.putString(json, "type", "OnInterstitialOpenedCallback");
                    sendMessage(json);
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    JSONObject json = new JSONObject();
                    JsonUtils.putString(json, "ad_id", adId);
                    JsonUtils.putString(json, "type", "OnInterstitialClosedCallback");
                    sendMessage(json);
                }
            });
            // Stored only after the listener is attached, so every helper in the map already has
            // its listener.
            interstitialAdHelperMap.put(adId, oxAd);
        }
        // Reached for both new and reused helpers. The placement is passed with each load and is
        // not kept by this class.
        oxAd.loadAd(loadPlacement);
    }

    /**
     * False for an id that was never loaded or was destroyed, and also while a load is still in
     * progress.
     */
    boolean isInterstitialReady(String adId) {
        OxInterstitialAdHelper oxAd = interstitialAdHelperMap.get(adId);
        return oxAd != null && oxAd.isReady();
    }

    /**
     * An id with no helper is ignored and no message is sent. A helper that exists but is not
     * ready is still asked to show, and the SDK decides the outcome.
     */
    void showInterstitial(String adId, String showPlacement) {
        OxInterstitialAdHelper oxAd = interstitialAdHelperMap.get(adId);
        if (oxAd != null) {
            oxAd.showAd(showPlacement);
        }
    }

    /**
     * Removal and destroy run together on the UI thread. After this, a load for the same id builds
     * a new helper and listener.
     */
    void destroyInterstitial(String adId) {
        Utils.safelyRunOnUiThread(() -> {
            OxInterstitialAdHelper oxAd = interstitialAdHelperMap.remove(adId);
            if (oxAd != null) {
                oxAd.destroyAd();
            }
        });
    }

    /**
     * Has no effect before the first loadInterstitial for this id, because the helper does not
     * exist yet.
     */
    void setInterstitialReloadAfterFailed(String adId, boolean enable) {
        OxInterstitialAdHelper oxAd = interstitialAdHelperMap.get(adId);
        if (oxAd != null) {
            oxAd.setReloadAfterFailed(enable);
        }
    }

    /**
     * Same flow as loadInterstitial, but with rewarded helpers, Rv message types and an extra
     * reward message.
     */
    void loadRv(String adId, String loadPlacement) {
        if (isRvReady(adId))
            return;
        Activity activity = ContextHolder.activity();
        if (activity == null) {
            Log.w(TAG, "loadRv, current activity is null");
            return;
        }
        OxRewardedAdHelper oxAd = rewardedAdHelperMap.get(adId);
        if (oxAd == null) {
            oxAd = OxRewardedAdHelper.createAd(activity, adId);
            oxAd.setAdListener(new RewardedAdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    JSONObject json = new JSONObject();
                    JsonUtils.putString(json, "ad_id", adId);
                    JsonUtils.putString(json, "type", "OnRvLoadedCallback");
                    sendMessage(json);
                }

                @Override
                public void onAdLoadFailed(String adUnitId, String errorMessage) {
                    super.onAdLoadFailed(adUnitId, errorMessage);
                    JSONObject json = new JSONObject();
                    JsonUtils.putString(json, "ad_id", adId);
                    JsonUtils.putString(json, "error", errorMessage);
                    JsonUtils.putString(json, "type", "OnRvLoadFailedCallback");
                    sendMessage(json);
                }

                @Override
                public void onAdDisplayed() {
                    super.onAdDisplayed();
                    JSONObject json = new JSONObject();
                    JsonUtils.putString(json, "ad_id", adId);
                    JsonUtils.putString(json, "type", "OnRvDisplayedCallback");
                    sendMessage(json);
                }

                @Override
                public void onAdDisplayFailed(String adUnitId, String errorMessage) {
                    super.onAdDisplayFailed(adUnitId, errorMessage);
                    JSONObject json = new JSONObject();
                    JsonUtils.putString(json, "ad_id", adId);
                    JsonUtils.putString(json, "error", errorMessage);
                    JsonUtils.putString(json, "type", "OnRvDisplayFailedCallback");
                    sendMessage(json);
                }

                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    JSONObject json = new JSONObject();
                    JsonUtils.putString(json, "ad_id", adId);
                    JsonUtils.putString(json, "type", "OnRvClickedCallback");
                    sendMessage(json);
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    JSONObject json = new JSONObject();
                    JsonUtils.putString(json, "ad_id", adId);
                    JsonUtils.putString(json, "type", "OnRvOpenedCallback");
                    sendMessage(json);
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    JSONObject json = new JSONObject();
                    JsonUtils.putString(json, "ad_id", adId);
                    JsonUtils.putString(json, "type", "OnRvClosedCallback");
                    sendMessage(json);
                }

                // The message carries the label and amount of the SDK's AdReward along with ad_id,
                // under reward_label and reward_amount.
                @Override
                public void onUserRewarded(AdReward reward) {
                    super.onUserRewarded(reward);
                    JSONObject json = new JSONObject();
                    JsonUtils.putString(json, "ad_id", adId);
                    JsonUtils.putString(json, "reward_label", reward.getLabel());
                    JsonUtils.putInt(json, "reward_amount", reward.getAmount());
                    JsonUtils.putString(json, "type", "OnRvRewardedCallback");
                    sendMessage(json);
                }

                // Start and completion of the video send no message to Unity.
                @Override
                public void onRewardedVideoStarted() {
                }

                @Override
                public void onRewardedVideoCompleted() {
                }
            });
            rewardedAdHelperMap.put(adId, oxAd);
        }
        oxAd.loadAd(loadPlacement);
    }

    boolean isRvReady(String adId) {
        OxRewardedAdHelper oxAd = rewardedAdHelperMap.get(adId);
        return oxAd != null && oxAd.isReady();
    }

    void showRv(String adId, String showPlacement) {
        OxRewardedAdHelper oxAd = rewardedAdHelperMap.get(adId);
        if (oxAd != null) {
            oxAd.showAd(showPlacement);
        }
    }

    /**
     * Same as destroyInterstitial: removal and destroy happen together on the UI thread, and a
     * later load starts over with a new helper.
     */
    void destroyRv(String adId) {
        Utils.safelyRunOnUiThread(() -> {
            OxRewardedAdHelper oxAd = rewardedAdHelperMap.remove(adId);
            if (oxAd != null) {
                oxAd.destroyAd();
            }
        });
    }

    /**
     * Ignored until loadRv has created the helper for this id.
     */
    void setRVReloadAfterFailed(String adId, boolean enable) {
        OxRewardedAdHelper oxAd = rewardedAdHelperMap.get(adId);
        if (oxAd != null) {
            oxAd.setReloadAfterFailed(enable);
        }
    }

    /**
     * The whole load runs on the UI thread, readiness check included. A ready banner returns
     * before the position is stored, so a new position passed while the ad is ready is lost. For
     * example, loadBanner(id, 1) followed, once loaded, by loadBanner(id, 2) still places the
     * banner by position 1.
     */
    void loadBanner(String adId, int position, String loadPlacement) {
        Utils.safelyRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isBannerReady(adId))
                    return;
                Activity activity = ContextHolder.activity();
                if (activity == null) {
                    Log.w(TAG, "loadBanner, current activity is null");
                    return;
                }
                OxBannerAdHelper oxAd = bannerAdHelperMap.get(adId);
                if (oxAd == null) {
                    oxAd = OxBannerAdHelper.createAd(activity, adId);
                    oxAd.setAdListener(new BannerAdListener() {
                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                            JSONObject json = new JSONObject();
                            JsonUtils.putString(json, "ad_id", adId);
                            JsonUtils.putString(json, "type", "OnBannerLoadedCallback");
                            sendMessage(json);
                        }

                        @Override
                        public void onAdLoadFailed(String adUnitId, String errorMessage) {
                            super.onAdLoadFailed(adUnitId, errorMessage);
                            JSONObject json = new JSONObject();
                            JsonUtils.putString(json, "ad_id", adId);
                            JsonUtils.putString(json, "error", errorMessage);
                            JsonUtils.putString(json, "type", "OnBannerLoadFailedCallback");
                            sendMessage(json);
                        }

                        // For banners, the display and display-failure events produce no message.
                        @Override
                        public void onAdDisplayed() {
                        }

                        @Override
                        public void onAdDisplayFailed(String adUnitId, String errorMessage) {
                        }

                        @Override
                        public void onAdClicked() {
                            super.onAdClicked();
                            JSONObject json = new JSONObject();
                            JsonUtils.putString(json, "ad_id", adId);
                            JsonUtils.putString(json, "type", "OnBannerClickedCallback");
                            sendMessage(json);
                        }

                        @Override
                        public void onAdOpened() {
                            super.onAdOpened();
                            JSONObject json = new JSONObject();
                            JsonUtils.putString(json, "ad_id", adId);
                            JsonUtils.putString(json, "type", "OnBannerOpenedCallback");
                            sendMessage(json);
                        }

                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            JSONObject json = new JSONObject();
                            JsonUtils.putString(json, "ad_id", adId);
                            JsonUtils.putString(json, "type", "OnBannerClosedCallback");
                            sendMessage(json);
                        }

                        @Override
                        public void onAdExpanded() {
                            super.onAdExpanded();
                            JSONObject json = new JSONObject();
                            JsonUtils.putString(json, "ad_id", adId);
                            JsonUtils.putString(json, "type", "OnBannerExpandedCallback");
                            sendMessage(json);
                        }

                        @Override
                        public void onAdCollapsed() {
                            super.onAdCollapsed();
                            JSONObject json = new JSONObject();
                            JsonUtils.putString(json, "ad_id", adId);
                            JsonUtils.putString(json, "type", "OnBannerCollapsedCallback");
                            sendMessage(json);
                        }
                    });
                    bannerAdHelperMap.put(adId, oxAd);
                }
                // Stored on every load that gets past the ready check, including reloads of an
                // existing helper. requireAdContainer reads it on each show to set the container's
                // gravity.
                adPositionMap.put(adId, position);
                oxAd.loadAd(loadPlacement);
            }
        });
    }

    /**
     * Looks up the id in the order banner, MRec, interstitial, rewarded, and tells only the first
     * helper it finds. An id present in no map is ignored. If one id were loaded both as a banner
     * and as a rewarded ad, only the banner helper would hear of the limitation.
     */
    void reportShowAdLimitedByClient(String adId, String showPlacement, String limitationMessage) {
        OxBannerAdHelper oxBannerAdHelper = bannerAdHelperMap.get(adId);
        if (oxBannerAdHelper != null) {
            oxBannerAdHelper.onClientShowingLimitation(showPlacement, limitationMessage);
            return;
        }
        OxMrecAdHelper oxMrecAdHelper = mRecAdHelperMap.get(adId);
        if (oxMrecAdHelper != null) {
            oxMrecAdHelper.onClientShowingLimitation(showPlacement, limitationMessage);
            return;
        }
        OxInterstitialAdHelper oxInterstitialAdHelper = interstitialAdHelperMap.get(adId);
        if (oxInterstitialAdHelper != null) {
            oxInterstitialAdHelper.onClientShowingLimitation(showPlacement, limitationMessage);
            return;
        }
        OxRewardedAdHelper oxRewardedAdHelper = rewardedAdHelperMap.get(adId);
        if (oxRewardedAdHelper != null) {
            oxRewardedAdHelper.onClientShowingLimitation(showPlacement, limitationMessage);
        }
    }

    /**
     * Read by the callback's getAdjustTokens; a null argument makes the SDK receive null again.
     */
    void setAdjustTokens(OxAdjustTokens tokens) {
        this.oxAdjustTokens = tokens;
    }

    int getFrequencyOfEvent(int rank) {
        return OxAdSdkManager.getInstance().getFrequencyOfEvent(rank);
    }

    double getLtAdValue() {
        return OxAdSdkManager.getInstance().getLtAdValue();
    }

    /**
     * Also used by loadBanner on the UI thread to skip loading when an ad is already filled.
     */
    boolean isBannerReady(String adId) {
        OxBannerAdHelper oxAd = bannerAdHelperMap.get(adId);
        return oxAd != null && oxAd.isReady();
    }

    /**
     * On the UI thread, it gets or creates the container and sets its gravity, has the helper show
     * into it, and then makes it visible. Setting it visible undoes a GONE left by hideBanner.
     */
    void showBanner(String adId, String showPlacement) {
        Utils.safelyRunOnUiThread(() -> {
            OxBannerAdHelper oxAd = bannerAdHelperMap.get(adId);
            if (oxAd == null)
                return;
            ViewGroup container = requireAdContainer(adId);
            oxAd.showAd(container, showPlacement);
            container.setVisibility(View.VISIBLE);
        });
    }

    /**
     * Tells the helper to hide and then sets the container GONE. The container stays attached and
     * in the map, so the next showBanner reuses it. If the id was never shown there is no
     * container, and only the helper call happens.
     */
    void hideBanner(String adId) {
        Utils.safelyRunOnUiThread(() -> {
            OxBannerAdHelper oxAd = bannerAdHelperMap.get(adId);
            if (oxAd == null)
                return;
            oxAd.hidAd();
            ViewGroup container = adContainerMap.get(adId);
            if (container == null)
                return;
            container.setVisibility(View.GONE);
        });
    }

    /**
     * Clears the helper, the stored position and the container for the id, and detaches the
     * container from its parent view. Each step accepts a missing entry, so destroying twice, or
     * destroying an id that was never loaded, does nothing further.
     */
    void destroyBanner(String adId) {
        Utils.safelyRunOnUiThread(() -> {
            OxBannerAdHelper oxAd = bannerAdHelperMap.remove(adId);
            adPositionMap.remove(adId);
            if (oxAd != null) {
                oxAd.destroyAd();
            }
            ViewGroup container = adContainerMap.remove(adId);
            if (container != null) {
                ViewParent parent = container.getParent();
                if (parent instanceof ViewGroup)
                    ((ViewGroup) parent).removeView(container);
            }
        });
    }

    /**
     * Ignored when no helper exists for the id, so it only works after loadBanner.
     */
    void enableBannerAutoRefresh(String adId, boolean enable) {
        Utils.safelyRunOnUiThread(() -> {
            OxBannerAdHelper oxAd = bannerAdHelperMap.get(adId);
            if (oxAd == null)
                return;
            if (enable)
                oxAd.startAutoRefresh();
            else
                oxAd.stopAutoRefresh();
        });
    }

    /**
     * Mirrors loadBanner for MRec ads: it runs on the UI thread and returns early for a ready ad
     * before the position is stored.
     */
    void loadMRec(String adId, int position, String loadPlacement) {
        Utils.safelyRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isMRecReady(adId))
                    return;
                Activity activity = ContextHolder.activity();
                if (activity == null) {
                    Log.w(TAG, "loadMRec, current activity is null");
                    return;
                }
                OxMrecAdHelper oxAd = mRecAdHelperMap.get(adId);
                if (oxAd == null) {
                    oxAd = OxMrecAdHelper.createAd(activity, adId);
                    oxAd.setAdListener(new MrecAdListener() {
                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                            JSONObject json = new JSONObject();
                            JsonUtils.putString(json, "ad_id", adId);
                            JsonUtils.putString(json, "type", "OnMRecLoadedCallback");
                            sendMessage(json);
                        }

                        @Override
                        public void onAdLoadFailed(String adUnitId, String errorMessage) {
                            super.onAdLoadFailed(adUnitId, errorMessage);
                            JSONObject json = new JSONObject();
                            JsonUtils.putString(json, "ad_id", adId);
                            JsonUtils.putString(json, "error", errorMessage);
                            JsonUtils.putString(json, "type", "OnMRecLoadFailedCallback");
                            sendMessage(json);
                        }

                        // As with banners, the display and display-failure events send no message.
                        @Override
                        public void onAdDisplayed() {
                        }

                        @Override
                        public void onAdDisplayFailed(String adUnitId, String errorMessage) {
                        }

                        @Override
                        public void onAdClicked() {
                            super.onAdClicked();
                            JSONObject json = new JSONObject();
                            JsonUtils.putString(json, "ad_id", adId);
                            JsonUtils.putString(json, "type", "OnMRecClickedCallback");
                            sendMessage(json);
                        }

                        @Override
                        public void onAdOpened() {
                            super.onAdOpened();
                            JSONObject json = new JSONObject();
                            JsonUtils.putString(json, "ad_id", adId);
                            JsonUtils.putString(json, "type", "OnMRecOpenedCallback");
                            sendMessage(json);
                        }

                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            JSONObject json = new JSONObject();
                            JsonUtils.putString(json, "ad_id", adId);
                            JsonUtils.putString(json, "type", "OnMRecClosedCallback");
                            sendMessage(json);
                        }

                        @Override
                        public void onAdExpanded() {
                            super.onAdExpanded();
                            JSONObject json = new JSONObject();
                            JsonUtils.putString(json, "ad_id", adId);
                            JsonUtils.putString(json, "type", "OnMRecExpandedCallback");
                            sendMessage(json);
                        }

                        @Override
                        public void onAdCollapsed() {
                            super.onAdCollapsed();
                            JSONObject json = new JSONObject();
                            JsonUtils.putString(json, "ad_id", adId);
                            JsonUtils.putString(json, "type", "OnMRecCollapsedCallback");
                            sendMessage(json);
                        }
                    });
                    mRecAdHelperMap.put(adId, oxAd);
                }
                // Read by requireAdContainer on each showMRec, in the same way as for banners.
                adPositionMap.put(adId, position);
                oxAd.loadAd(loadPlacement);
            }
        });
    }

    boolean isMRecReady(String adId) {
        OxMrecAdHelper oxAd = mRecAdHelperMap.get(adId);
        return oxAd != null && oxAd.isReady();
    }

    /**
     * Uses adContainerMap and adPositionMap, which are shared with the banner methods and keyed by
     * ad id alone, so a banner and an MRec under one id would use the same container and position.
     */
    void showMRec(String adId, String showPlacement) {
        Utils.safelyRunOnUiThread(() -> {
            OxMrecAdHelper oxAd = mRecAdHelperMap.get(adId);
            if (oxAd == null)
                return;
            ViewGroup container = requireAdContainer(adId);
            oxAd.showAd(container, showPlacement);
            container.setVisibility(View.VISIBLE);
        });
    }

    /**
     * Same steps as hideBanner: the helper hides first, then the container is set to GONE and kept
     * for reuse.
     */
    void hideMRec(String adId) {
        Utils.safelyRunOnUiThread(() -> {
            OxMrecAdHelper oxAd = mRecAdHelperMap.get(adId);
            if (oxAd == null)
                return;
            oxAd.hidAd();
            ViewGroup container = adContainerMap.get(adId);
            if (container == null)
                return;
            container.setVisibility(View.GONE);
        });
    }

    /**
     * Same cleanup as destroyBanner, on the shared position and container maps.
     */
    void destroyMRec(String adId) {
        Utils.safelyRunOnUiThread(() -> {
            OxMrecAdHelper oxAd = mRecAdHelperMap.remove(adId);
            adPositionMap.remove(adId);
            if (oxAd != null) {
                oxAd.destroyAd();
            }
            ViewGroup container = adContainerMap.remove(adId);
            if (container != null) {
                ViewParent parent = container.getParent();
                if (parent instanceof ViewGroup)
                    ((ViewGroup) parent).removeView(container);
            }
        });
    }

    /**
     * Ignored until loadMRec has created the helper for this id.
     */
    void enableMRecAutoRefresh(String adId, boolean enable) {
        Utils.safelyRunOnUiThread(() -> {
            OxMrecAdHelper oxAd = mRecAdHelperMap.get(adId);
            if (oxAd == null)
                return;
            if (enable)
                oxAd.startAutoRefresh();
            else
                oxAd.stopAutoRefresh();
        });
    }

    /**
     * Creates an id's container on first use, adds it to the activity's root view at wrap-content
     * size, and records it. On every call, new container or not, it re-reads the id's stored
     * position and applies it as the container's gravity, so a position changed by a later load
     * takes effect at the next show. It adds and changes views, so it runs on the UI thread; both
     * callers post it there.
     */
    private ViewGroup requireAdContainer(String adId) {
        Activity activity = ContextHolder.activity();
        ViewGroup adContainer = adContainerMap.get(adId);
        if (adContainer == null) {
            adContainer = new FrameLayout(activity);
            // Not clickable, so the container itself does not take taps; only the ad view inside
            // it handles them.
            adContainer.setClickable(false);
            ViewGroup rootView = rootView();
            rootView.addView(adContainer, FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            adContainerMap.put(adId, adContainer);
        }
        // The cast relies on the parent having created FrameLayout.LayoutParams when the container
        // was added, as the window's decor view does.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) adContainer.getLayoutParams();
        params.gravity = Utils.getAdPosition(adPositionMap.get(adId));
        adContainer.setLayoutParams(params);
        return adContainer;
    }

    /**
     * Last position passed to loadBanner or loadMRec for each ad id, turned into gravity by
     * Utils.getAdPosition. Entries are removed by destroyBanner and destroyMRec.
     */
    private final Map<String, Integer> adPositionMap = new HashMap<>(2);

    /**
     * Takes the top of the activity's view hierarchy, so containers overlay the whole window.
     * Falls back to the decor view when that top view is not a ViewGroup.
     */
    private ViewGroup rootView() {
        Activity activity = ContextHolder.activity();
        View rootView = activity.getWindow().getDecorView().getRootView();
        if (rootView instanceof ViewGroup) {
            return (ViewGroup) rootView;
        }
        return (ViewGroup) activity.getWindow().getDecorView();
    }

    /**
     * Takes effect only if loadBanner has already created the helper for this id; otherwise the
     * key and value are dropped without notice.
     */
    public void setBannerExtraParametersForMax(String adId, String key, String value) {
        Utils.safelyRunOnUiThread(() -> {
            OxBannerAdHelper oxAd = bannerAdHelperMap.get(adId);
            if (oxAd != null) {
                oxAd.setExtraParametersForMax(key, value);
            }
        });
    }

    public void setMRecExtraParametersForMax(String adId, String key, String value) {
        Utils.safelyRunOnUiThread(() -> {
            OxMrecAdHelper oxAd = mRecAdHelperMap.get(adId);
            if (oxAd != null) {
                oxAd.setExtraParametersForMax(key, value);
            }
        });
    }

    /**
     * This and the rewarded variant below follow the same rule. Before the first load for the id
     * there is no helper, so the parameters are dropped.
     */
    public void setInterstitialExtraParametersForMax(String adId, String key, String value) {
        Utils.safelyRunOnUiThread(() -> {
            OxInterstitialAdHelper oxAd = interstitialAdHelperMap.get(adId);
            if (oxAd != null) {
                oxAd.setExtraParametersForMax(key, value);
            }
        });
    }

    public void setRewardedExtraParametersForMax(String adId, String key, String value) {
        Utils.safelyRunOnUiThread(() -> {
            OxRewardedAdHelper oxAd = rewardedAdHelperMap.get(adId);
            if (oxAd != null) {
                oxAd.setExtraParametersForMax(key, value);
            }
        });
    }

    /**
     * Every payload goes to the Unity game object "PrilaRenCallbacks", method "OnOxCallback", as a
     * JSON string. The receiver tells events apart only by the "type" key, and by "ad_id" for
     * per-ad events. Renaming either string here breaks delivery without any error on this side.
     */
    static void sendMessage(JSONObject json) {
        // The JSON becomes a string on the executor thread when the task runs, not at call time,
        // so a caller must not change the object after passing it in.
        threadPoolExecutor.execute(() -> UnityPlayer.UnitySendMessage("PrilaRenCallbacks", "OnOxCallback", json.toString()));
    }

    /**
     * Names each pool thread, makes it a daemon so it does not keep the process alive, gives it
     * top priority, and logs uncaught exceptions under TAG.
     */
    private static class SdkThreadFactory implements ThreadFactory {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "Ox-Unity-Plugin:shared-thread");
            thread.setDaemon(true);
            thread.setPriority(Thread.MAX_PRIORITY);
            thread.setUncaughtExceptionHandler((t, e) -> Log.e(TAG, "Caught unhandled exception", e));
            return thread;
        }
    }
}
