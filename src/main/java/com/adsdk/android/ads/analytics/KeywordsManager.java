/*
 * Keeps one process-wide set of ad-targeting keywords and attribution user properties, all
 * persisted in a single SharedPreferences file. init loads the cached keyword JSON and the
 * property values last reported, so attribution fields from Adjust go to Firebase user properties
 * only when they differ, even across launches. refreshTargeting works only when the mediation
 * platform is 0. It refreshes channel and campaign from attribution, resets the daily level on a
 * new UTC day, and then builds a keyword list. The list is filtered by the bitmask from the app's
 * AdEventCallback and set on the AppLovin SDK. setDeepUser and setDailyLevel save to storage as
 * soon as the value changes.
 */
package com.adsdk.android.ads.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adsdk.android.ads.AdEventCallback;
import com.adsdk.android.ads.OxAdSdkManager;
import com.adsdk.android.ads.constants.OxKeywordType;
import com.applovin.sdk.AppLovinSdk;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class KeywordsManager {
    /**
     * One preferences file holds the keyword JSON, the cached property values and the last day
     * stamp.
     */
    private static final String KEY_KEYWORDS_AND_USER_PROPERTIES = "PrilaRen_keywords_and_user_properties";

    /**
     * volatile makes the double-checked locking in getInstance safe, so no thread sees a
     * half-built instance.
     */
    private static volatile KeywordsManager instance;

    /**
     * Channel and campaign hold "unknown" rather than empty once updateFromAttribution has run.
     */
    private String channel = null;
    private String campaign = null;
    private boolean deepUser = false;
    /**
     * Levels 0, 1 and 2 map to the UserGroup categories in updateTargetingKeywords. Any other
     * level gives "unknown".
     */
    private int dailyLevel = 0;

    /**
     * These hold the last values sent to Firebase. They are also saved to storage, so a restart
     * does not send the same value again.
     */
    private String networkProperty = null;
    private String campaignProperty = null;
    private String adGroupProperty = null;
    private String creativeProperty = null;
    private String adIdProperty = null;

    private KeywordsManager() {
    }

    public static KeywordsManager getInstance() {
        if(instance == null) {
            synchronized (KeywordsManager.class) {
                if(instance == null) {
                    instance = new KeywordsManager();
                }
            }
        }
        return instance;
    }

    public void setDeepUser(boolean deep) {
        // An unchanged value skips the write to storage.
        if(this.deepUser == deep) {
            return;
        }

        this.deepUser = deep;
        saveKeywords();
    }

    public void setDailyLevel(int level) {
        if(this.dailyLevel == level) {
            return;
        }

        this.dailyLevel = level;
        saveKeywords();
    }

    public void reportAttributionToAnalytics() {
        AdjustAttribution attribution = Adjust.getDefaultInstance().getAttribution();
        // The attribution can be null before Adjust has resolved it. In that case nothing is
        // reported.
        if(attribution == null) {
            return;
        }

        Context context = OxAdSdkManager.getInstance().getContext();
        if(context == null) {
            return;
        }

        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        SharedPreferences sharedPreferences = context.getSharedPreferences(KEY_KEYWORDS_AND_USER_PROPERTIES, Context.MODE_PRIVATE);

        // Each setter skips on its own when its value is empty or equal to the cached one, so one
        // changed field does not resend the others.
        setNetworkProperty(attribution.network, firebaseAnalytics, sharedPreferences);
        setCampaignProperty(attribution.campaign, firebaseAnalytics, sharedPreferences);
        setAdGroupProperty(attribution.adgroup, firebaseAnalytics, sharedPreferences);
        setCreativeProperty(attribution.creative, firebaseAnalytics, sharedPreferences);
        setAdIdProperty(attribution.adid, firebaseAnalytics, sharedPreferences);
    }

    /**
     * Unlike the attribution properties, this is neither cached nor deduplicated, so it is sent on
     * every call.
     */
    public void setLtvProperty(Context context, String ltv) {
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        String property = "lt_ad_value";
        firebaseAnalytics.setUserProperty(property, ltv);
        AdLog.logDebug("Setting Analytics User Property:" + property + "," + ltv);
    }

    public void refreshTargeting() {
        Context context = OxAdSdkManager.getInstance().getContext();
        if(context == null) {
            return;
        }

        int platform = OxAdSdkManager.getInstance().getMediationPlatform(context);
        // Any platform other than 0 returns here, before the attribution update and the day reset.
        if(platform != 0) {
            return;
        }

        updateFromAttribution();
        // The day reset runs before the keywords are built so that isNewDay can affect the
        // UserGroup mapping.
        boolean isNewDay = resetDailyLevelIfNewDay(context);
        updateTargetingKeywords(context, isNewDay);
    }

    public void init(Context context) {
        // A second call is ignored, so the cached values are loaded from storage only once per
        // process.
        if(initialized) {
            return;
        }

        SharedPreferences sharedPreferences = context.getSharedPreferences(KEY_KEYWORDS_AND_USER_PROPERTIES, Context.MODE_PRIVATE);

        loadKeywords(sharedPreferences);
        loadPropertyCache(sharedPreferences);

        initialized = true;
    }

    private boolean initialized = false;

    private void setAdGroupProperty(String adGroup, FirebaseAnalytics firebaseAnalytics, SharedPreferences sharedPreferences) {
        if (TextUtils.isEmpty(adGroup)) {
            return;
        }

        // The comparison is against the cache loaded by init. If init has not run, the cache is
        // null and the first value is always sent.
        if (TextUtils.equals(adGroupProperty, adGroup)) {
            return;
        }

        adGroupProperty = adGroup;
        String property = "adjust_adgroup";
        firebaseAnalytics.setUserProperty(property, adGroup);
        sharedPreferences.edit().putString("property_ad_group", adGroup).apply();
        AdLog.logDebug("Setting Analytics User Property:" + property + "," + adGroup);
    }

    private void setAdIdProperty(String adId, FirebaseAnalytics firebaseAnalytics, SharedPreferences sharedPreferences) {
        if (TextUtils.isEmpty(adId)) {
            return;
        }

        if (TextUtils.equals(adIdProperty, adId)) {
            return;
        }

        adIdProperty = adId;
        String property = "adjust_id";
        firebaseAnalytics.setUserProperty(property, adId);
        sharedPreferences.edit().putString("property_ad_id", adId).apply();
        AdLog.logDebug("Setting Analytics User Property:" + property + "," + adId);
    }

    private void setCreativeProperty(String creative, FirebaseAnalytics firebaseAnalytics, SharedPreferences sharedPreferences) {
        if (TextUtils.isEmpty(creative)) {
            return;
        }

        if (TextUtils.equals(creativeProperty, creative)) {
            return;
        }

        creativeProperty = creative;
        String property = "adjust_creative";
        firebaseAnalytics.setUserProperty(property, creative);
        sharedPreferences.edit().putString("property_creative", creative).apply();
        AdLog.logDebug("Setting Analytics User Property:" + property + "," + creative);
    }

    private void setCampaignProperty(String campaign, FirebaseAnalytics firebaseAnalytics, SharedPreferences sharedPreferences) {
        if (TextUtils.isEmpty(campaign)) {
            return;
        }

        if (TextUtils.equals(campaignProperty, campaign)) {
            return;
        }

        campaignProperty = campaign;
        String property = "adjust_campaign";
        firebaseAnalytics.setUserProperty(property, campaign);
        sharedPreferences.edit().putString("property_campaign", campaign).apply();
        AdLog.logDebug("Setting Analytics User Property:" + property + "," + campaign);
    }

    private void setNetworkProperty(String network, FirebaseAnalytics firebaseAnalytics, SharedPreferences sharedPreferences) {
        if (TextUtils.isEmpty(network)) {
            return;
        }

        if (TextUtils.equals(networkProperty, network)) {
            return;
        }

        networkProperty = network;
        String property = "adjust_network";
        firebaseAnalytics.setUserProperty(property, network);
        sharedPreferences.edit().putString("property_network", network).apply();
        AdLog.logDebug("Setting Analytics User Property:" + property + "," + network);
    }

    private void loadPropertyCache(SharedPreferences sharedPreferences) {
        // Missing keys give null, so the first non-empty attribution value is always reported.
        networkProperty = sharedPreferences.getString("property_network", null);
        campaignProperty = sharedPreferences.getString("property_campaign", null);
        adGroupProperty = sharedPreferences.getString("property_ad_group", null);
        creativeProperty = sharedPreferences.getString("property_creative", null);
        adIdProperty = sharedPreferences.getString("property_ad_id", null);
    }

    private boolean resetDailyLevelIfNewDay(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(KEY_KEYWORDS_AND_USER_PROPERTIES, Context.MODE_PRIVATE);
        // Whole days since the epoch in UTC. For example, 1,700,000,000 seconds divided by 86,400
        // gives 19675, using integer division.
        long utcSeconds = System.currentTimeMillis() / 1000L;
        long daysUtcTimestamp = utcSeconds / 60 / 60 / 24;
        // The default of 0 never matches the current day, so the first refresh always counts as a
        // new day.
        long lastLoadedTimestampInDay = sharedPreferences.getLong("last_load_timestamp", 0);

        if(lastLoadedTimestampInDay == daysUtcTimestamp) {
            return false;
        }

        // setDailyLevel saves only if the level was not already 0. The day stamp below is written
        // either way.
        setDailyLevel(0);

        sharedPreferences.edit().putLong("last_load_timestamp", daysUtcTimestamp).apply();
        return true;
    }

    private String unknownIfEmpty(String value) {
        // Null and "" both become "unknown", so keywords and change checks use one placeholder.
        return TextUtils.isEmpty(value) ? "unknown" : value;
    }

    private void loadKeywords(SharedPreferences preferences) {
        String json = preferences.getString("keywords_json", null);
        if(TextUtils.isEmpty(json)) {
            return;
        }

        AdLog.logDebug("Applovin Keywords Initialize:" + json);

        try {
            JSONObject jsonObject = new JSONObject(json);
            // Each key is optional. A bad value throws JSONException, which is caught, and fields
            // read before the failing key keep their loaded values.
            if(jsonObject.has("channel")) {
                channel = jsonObject.getString("channel");
            }
            if(jsonObject.has("campaign")) {
                campaign = jsonObject.getString("campaign");
            }
            if(jsonObject.has("daily_level")) {
                dailyLevel = jsonObject.getInt("daily_level");
            }
            if(jsonObject.has("deep_user")) {
                deepUser = jsonObject.getBoolean("deep_user");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void saveKeywords() {
        Context context = OxAdSdkManager.getInstance().getContext();
        // With no context nothing is saved, but the new value stays in memory for this session.
        if(context == null) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject();
            // A null channel or campaign is left out of the JSON, so loadKeywords keeps that field
            // null on the next launch.
            jsonObject.put("channel", channel);
            jsonObject.put("campaign", campaign);
            jsonObject.put("daily_level", dailyLevel);
            jsonObject.put("deep_user", deepUser);

            String json = jsonObject.toString();

            context.getSharedPreferences(KEY_KEYWORDS_AND_USER_PROPERTIES, Context.MODE_PRIVATE)
                    .edit()
                    .putString("keywords_json", json)
                    .apply();

            AdLog.logDebug("Applovin Keywords Changing:" + json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void updateFromAttribution() {
        AdjustAttribution attribution = Adjust.getDefaultInstance().getAttribution();
        if(attribution == null) {
            return;
        }

        String channelValue = attribution.network;
        String campaignValue = attribution.campaign;

        // Both sides are compared after normalising, so an empty attribution value against a
        // stored "unknown" does not trigger a save.
        if(TextUtils.equals(unknownIfEmpty(channelValue), channel)
            && TextUtils.equals(unknownIfEmpty(campaignValue), campaign)) {
            return;
        }

        channel = unknownIfEmpty(channelValue);
        campaign = unknownIfEmpty(campaignValue);
        saveKeywords();
    }

    private void updateTargetingKeywords(Context context, boolean isNewDay) {
        AdEventCallback adEventCallback = OxAdSdkManager.getInstance().getAdEventCallback();
        if(adEventCallback == null) {
            return;
        }

        // A NONE mask stops before any keyword is built, and AppLovin keeps whatever keywords it
        // already had.
        int allowedKeywordType = adEventCallback.getAllowedKeywordType();
        if(allowedKeywordType == OxKeywordType.NONE) {
            return;
        }

        // keyword type flags: 1 channel, 2 campaign, 4 daily level, 8 deep user, 16 LTV
        List<String> keywords = new ArrayList<>();
        if(!TextUtils.isEmpty(channel) && isKeywordTypeAllowed(OxKeywordType.CHANNEL)) {
            keywords.add("channel:" + channel);
        }
        if(!TextUtils.isEmpty(campaign) && isKeywordTypeAllowed(OxKeywordType.CAMPAIGN)) {
            keywords.add("campaign:" + campaign);
        }
        // While allowed, UserGroup is always added. Level 0 gives Medium on a new day and Low
        // otherwise, 1 gives Medium, 2 gives High, and any other level gives unknown.
        if(isKeywordTypeAllowed(OxKeywordType.USER_GROUP)) {
            String dailyCategory = "unknown";
            switch (dailyLevel) {
                case 0:
                    if(isNewDay) {
                        dailyCategory = "Medium";
                    }
                    else {
                        dailyCategory = "Low";
                    }
                    break;
                case 1:
                    dailyCategory = "Medium";
                    break;
                case 2:
                    dailyCategory = "High";
                    break;
            }

            keywords.add("UserGroup:" + dailyCategory);
        }
        if(deepUser && isKeywordTypeAllowed(OxKeywordType.DEEP_USER)) {
            keywords.add("DepthUser:true");
        }
        if(isKeywordTypeAllowed(OxKeywordType.AD_LTV)) {
            double totalLtv = LtvTracker.getTotalLtv();
            double mediumLtv = adEventCallback.getAdLtvMedium();
            double highLtv = adEventCallback.getAdLtvHigh();
            // The thresholds must satisfy medium < high, otherwise no LTV keyword is added. For
            // example, with medium 0.5, high 2.0 and a total of 1.2, the result is LTV_Medium.
            if(mediumLtv >= highLtv) {
                AdLog.logError("High ltv should be bigger than medium ltv");
            }
            else {
                String keyword;
                if(totalLtv < mediumLtv) {
                    keyword = "LTV:LTV_Low";
                }
                else if(totalLtv < highLtv) {
                    keyword = "LTV:LTV_Medium";
                }
                else {
                    keyword = "LTV:LTV_High";
                }
                keywords.add(keyword);
            }
        }

        // The list is set even when it is empty, for example when no allowed type has a value.
        AppLovinSdk.getInstance(context).getTargetingData().setKeywords(keywords);
    }

    private boolean isKeywordTypeAllowed(int type) {
        // The callback is fetched again on every check, so each keyword reads the current mask.
        AdEventCallback adEventCallback = OxAdSdkManager.getInstance().getAdEventCallback();
        if(adEventCallback == null) {
            return false;
        }

        int keywordTypes = adEventCallback.getAllowedKeywordType();
        // Every bit of the type must be present in the mask. With mask 5, type 4 gives 5&4=4 and
        // is allowed, while type 2 gives 0 and is not.
        return (keywordTypes & type) == type;
    }
}
