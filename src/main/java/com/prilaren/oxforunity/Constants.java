/*
 * Holds the string values that name callback types, callback property keys and a Unity receiver
 * for the ad plugin code in this package. Each callback type value starts with On and ends in
 * Callback, except the three GDPR values. The property keys are lower snake_case. Events are
 * grouped by ad format, and the groups repeat the same suffixes.
 */
package com.prilaren.oxforunity;

/**
 * String keys for callbacks and their properties. The fields have package access, so only classes
 * in com.prilaren.oxforunity can read them. The text of each value, not the field name, is what gets
 * compared or passed on, so editing a value changes what receivers see.
 */
public class Constants {

    // SDK and GDPR
    static final String CALLBACK_TYPE_SDK_INITIALIZED = "OnSdkInitializedCallback";
    /**
     * The GDPR consent outcome comes as one of three separate callback types: unset, accept or
     * reject.
     */
    static final String CALLBACK_TYPE_GDPR_UNSET = "OnGdprUnset";
    static final String CALLBACK_TYPE_GDPR_ACCEPT = "OnGdprAccept";
    static final String CALLBACK_TYPE_GDPR_REJECT = "OnGdprReject";

    // Ad events and callback properties
    static final String CALLBACK_TYPE_AD_EVENT = "OnAdEventCallback";
    /**
     * The snake_case property keys cannot collide with the PascalCase callback type values, so
     * both kinds can appear side by side.
     */
    static final String CALLBACK_PROPS_AD_ID = "ad_id";
    static final String CALLBACK_PROPS_TYPE = "type";
    static final String CALLBACK_PROPS_REWARD_LABEL = "reward_label";
    static final String CALLBACK_PROPS_REWARD_AMOUNT = "reward_amount";
    static final String CALLBACK_PROPS_ERROR = "error";
    static final String CALLBACK_PROPS_AD_EVENT_KEY = "ad_event_key";
    static final String CALLBACK_PROPS_AD_EVENT_PARAMS = "ad_event_params";

    // Rewarded video
    static final String CALLBACK_TYPE_RV_DISPLAY_FAILED = "OnRvDisplayFailedCallback";
    static final String CALLBACK_TYPE_RV_REWARDED = "OnRvRewardedCallback";
    static final String CALLBACK_TYPE_RV_OPENED = "OnRvOpenedCallback";
    static final String CALLBACK_TYPE_RV_LOAD_FAILED = "OnRvLoadFailedCallback";
    static final String CALLBACK_TYPE_RV_LOADED = "OnRvLoadedCallback";
    static final String CALLBACK_TYPE_RV_DISPLAYED = "OnRvDisplayedCallback";
    static final String CALLBACK_TYPE_RV_CLOSED = "OnRvClosedCallback";
    static final String CALLBACK_TYPE_RV_CLICKED = "OnRvClickedCallback";

    // Interstitial
    static final String CALLBACK_TYPE_INTERSTITIAL_DISPLAYED = "OnInterstitialDisplayedCallback";
    static final String CALLBACK_TYPE_INTERSTITIAL_DISPLAY_FAILED = "OnInterstitialDisplayFailedCallback";
    static final String CALLBACK_TYPE_INTERSTITIAL_OPENED = "OnInterstitialOpenedCallback";
    static final String CALLBACK_TYPE_INTERSTITIAL_LOAD_FAILED = "OnInterstitialLoadFailedCallback";
    static final String CALLBACK_TYPE_INTERSTITIAL_LOADED = "OnInterstitialLoadedCallback";
    static final String CALLBACK_TYPE_INTERSTITIAL_CLOSED = "OnInterstitialClosedCallback";
    static final String CALLBACK_TYPE_INTERSTITIAL_CLICKED = "OnInterstitialClickedCallback";

    // Banner
    static final String CALLBACK_TYPE_BANNER_LOAD_FAILED = "OnBannerLoadFailedCallback";
    static final String CALLBACK_TYPE_BANNER_OPENED = "OnBannerOpenedCallback";
    static final String CALLBACK_TYPE_BANNER_LOADED = "OnBannerLoadedCallback";
    static final String CALLBACK_TYPE_BANNER_CLOSED = "OnBannerClosedCallback";
    static final String CALLBACK_TYPE_BANNER_CLICKED = "OnBannerClickedCallback";
    static final String CALLBACK_TYPE_BANNER_EXPANDED = "OnBannerExpandedCallback";
    static final String CALLBACK_TYPE_BANNER_COLLAPSED = "OnBannerCollapsedCallback";


    // MRec
    static final String CALLBACK_TYPE_M_REC_LOAD_FAILED = "OnMRecLoadFailedCallback";
    static final String CALLBACK_TYPE_M_REC_OPENED = "OnMRecOpenedCallback";
    static final String CALLBACK_TYPE_M_REC_LOADED = "OnMRecLoadedCallback";
    static final String CALLBACK_TYPE_M_REC_CLOSED = "OnMRecClosedCallback";
    static final String CALLBACK_TYPE_M_REC_CLICKED = "OnMRecClickedCallback";
    static final String CALLBACK_TYPE_M_REC_EXPANDED = "OnMRecExpandedCallback";
    static final String CALLBACK_TYPE_M_REC_COLLAPSED = "OnMRecCollapsedCallback";

    // unity
    static final String CALLBACK_METHOD_NAME = "OnOxCallback";
    static final String CALLBACK_CLASS_NAME = "PrilaRenCallbacks";
}
