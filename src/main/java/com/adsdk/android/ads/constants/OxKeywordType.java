/*
 * Int flags for keyword types, kept at source level only; each type owns one bit, so types combine
 * with |, and ALL is 1|2|4|8|16 = 31.
 */
package com.adsdk.android.ads.constants;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface OxKeywordType {
    int NONE = 0;
    int CHANNEL = 1;
    int CAMPAIGN = 1 << 1;
    int USER_GROUP = 1 << 2;
    int DEEP_USER = 1 << 3;
    int AD_LTV = 1 << 4;
    int ALL = CHANNEL | CAMPAIGN | USER_GROUP | DEEP_USER | AD_LTV;
}
