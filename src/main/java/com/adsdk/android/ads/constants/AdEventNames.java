/*
 * Holds fixed lists of analytics event names and answers two lookups on them. eventsByType maps
 * integer keys 1, 2 and 3 to the ad lifecycle names, the consent names and an empty list.
 * isLtvEvent tests membership in the lifetime-value and revenue list, and ltvEventName turns a
 * rank into one of six top-percent names.
 */
package com.adsdk.android.ads.constants;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdEventNames {
    
    /**
     * LTV and revenue event names
     */
    private static final List<String> ltvEventNames = Arrays.asList("AdLTV_OneDay_Top10Percent", "AdLTV_OneDay_Top20Percent", "AdLTV_OneDay_Top30Percent", "AdLTV_OneDay_Top40Percent", "AdLTV_OneDay_Top50Percent", "AdLTV_OneDay_Top60Percent",
        "Ad_Impression_Revenue",
        "Total_Ads_Revenue_001", "ad_impression");

    /**
     * Ad event name
     */
    private static final List<String> adEventNames = Arrays.asList("Ad_Request", "Ad_Loaded", "Ad_Failed", "Ad_Show", "Ad_Showing", "Ad_Impression", "Ad_Show_Failed", "Ad_Click", "Ad_Close", "Ad_GottenCredit");

    /**
     * Consent event name
     */
    private static final List<String> consentEventNames = Arrays.asList("show_sdk_consent_privacy", "click_sdk_consent_back_key", "click_sdk_consent_save_accept",
        "click_sdk_consent_save_reject", "click_sdk_consent_more", "consent_gdpr_yes", "consent_gdpr_no", "show_sdk_consent_option");

    /**
     * Empty list
     */
    private static final List<String> noEvents = Collections.emptyList();

    /**
     * Event names for type
     */
    public static final Map<Integer, List<String>> eventsByType = new HashMap<>(3);

    static {
        // Filled once when the class loads, so only keys 1 to 3 are present and get() returns null
        // for any other key; key 3 yields an empty list rather than null.
        eventsByType.put(1, adEventNames);
        eventsByType.put(2, consentEventNames);
        eventsByType.put(3, noEvents);
    }

    /**
     * Exact, case-sensitive match against the six top-percent names plus the three revenue and
     * impression names; null gives false.
     */
    public static boolean isLtvEvent(String event) {
        return ltvEventNames.contains(event);
    }

    /**
     * Rank n maps to the top 10·n percent name, e.g. 3 gives "AdLTV_OneDay_Top30Percent"; 0,
     * negatives and 7 or more give null.
     */
    public static String ltvEventName(int top) {
        switch (top) {
            case 1:
                return "AdLTV_OneDay_Top10Percent";
            case 2:
                return "AdLTV_OneDay_Top20Percent";
            case 3:
                return "AdLTV_OneDay_Top30Percent";
            case 4:
                return "AdLTV_OneDay_Top40Percent";
            case 5:
                return "AdLTV_OneDay_Top50Percent";
            case 6:
                return "AdLTV_OneDay_Top60Percent";
            default:
                return null;
        }
    }

    /**
     * Same six names in rank order, so index top - 1 holds the value ltvEventName(top) returns.
     */
    public static final List<String> ltvTopPercentNames = Arrays.asList(
        "AdLTV_OneDay_Top10Percent",
        "AdLTV_OneDay_Top20Percent",
        "AdLTV_OneDay_Top30Percent",
        "AdLTV_OneDay_Top40Percent",
        "AdLTV_OneDay_Top50Percent",
        "AdLTV_OneDay_Top60Percent");
}
