/*
 * Collects remote configuration key names as string constants, covering log level, keyword type,
 * the six LTV top-percent thresholds, TA events, LTV tiers, depth user level and mediation
 * platform.
 */
package com.adsdk.android.ads.constants;

public class OxRemoteConfigKeys {

    /**
     * SDK log level
     */
    public static final String CONFIG_ADSDK_LOG_LEVEL = "adsdk_log_level";

    /**
     * Ad keyword type
     */
    public static final String CONFIG_ADSDK_KEYWORD_TYPE = "adsdk_keyword_type";

    /**
     * One key per top-percent bucket from 10 to 60, in the same order as the six ranks of
     * AdEventNames.ltvEventName.
     */
    public static final String CONFIG_TOP10 = "s_ad_top10percent";
    public static final String CONFIG_TOP20 = "s_ad_top20percent";
    public static final String CONFIG_TOP30 = "s_ad_top30percent";
    public static final String CONFIG_TOP40 = "s_ad_top40percent";
    public static final String CONFIG_TOP50 = "s_ad_top50percent";
    public static final String CONFIG_TOP60 = "s_ad_top60percent";

    /**
     * Whether TA events are enabled
     */
    public static final String CONFIG_ADSDK_ENABLE_TA_EVENT = "adsdk_enable_ta_event";

    /**
     * LTV
     */
    public static final String CONFIG_ADSDK_LTV_HIGH = "adsdk_ltv_high";
    public static final String CONFIG_ADSDK_LTV_MEDIUM = "adsdk_ltv_medium";

    /**
     * Depth user level
     */
    public static final String CONFIG_DEPTH_USER_LEVEL = "DepthUserLevel";

    /**
     * Mediation platform
     */
    public static final String CONFIG_MEDIATION_PLATFORM = "ad_md_style";

}
