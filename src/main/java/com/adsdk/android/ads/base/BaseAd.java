/*
 * Shared state and load flow for one ad unit tied to an activity. loadAd refreshes targeting
 * keywords, then calls the subclass's loadAdInternal either at once or after the SDK manager
 * finishes initializing. Failed show attempts are described by appendLimitation, which adds the
 * current status text and the time since the previous failure, while clientInvokingShowAd resets
 * that timer when a show gets no error message.
 */
package com.adsdk.android.ads.base;

import android.app.Activity;

import com.adsdk.android.ads.OxAdSdkManager;
import com.adsdk.android.ads.analytics.KeywordsManager;

import java.util.HashMap;

public abstract class BaseAd {
    protected Activity mActivity;
    public String mAdUnitId;
    protected String mAdStatus = "Ad is idle";

    // Calculate failed interval between current showAd() and the last showAd()
    protected long mLastShowFailedTimestamp = 0;

    protected final HashMap<String, String> mMaxExtraParameterMap = new HashMap<>(2);

    public long mRequestTimestamp;
    public long mShowingTimestamp;
    protected String mLoadPlacement;
    public String mShowPlacement;
    protected String mNetworkName;
    protected String mCreativeId;


    public BaseAd(Activity activity, String adUnitId) {
        mActivity = activity;
        mAdUnitId = adUnitId;
    }

    public abstract boolean isReady();

    public abstract void onClientShowingLimitation(String limitation);

    public abstract void onClientShowingLimitation(String placement, String errorMessage);

    protected void clientInvokingShowAd(String placement, String errorMessage) {
        if (errorMessage == null) {
            mLastShowFailedTimestamp = 0;
        }
    }


    /**
     * Each non-null call stamps the current time, so the first failure in a run adds no interval
     * and later ones do; for example, failures at 1000 and 3500 ms give "Failed interval: 2500".
     */
    protected String appendLimitation(String errorMessage) {
        if (errorMessage == null) {
            return null;
        }

        String desc = errorMessage + ", Reason: " + mAdStatus;

        long now = System.currentTimeMillis();
        // Not first time showAd()
        if (mLastShowFailedTimestamp != 0) {
            desc += ", Failed interval: " + (now - mLastShowFailedTimestamp);
        }
        mLastShowFailedTimestamp = now;

        return desc;
    }

    public long getDuration(long timestamp) {
        return System.currentTimeMillis() - timestamp;
    }

    public void setExtraParametersForMax(String key, String value) {

    }

    public void loadAd() {
        loadAd(null);
    }

    /**
     * When the SDK is not ready, the manager runs loadAdInternal with the same placement once
     * initialization completes; the no-argument overload passes a null placement.
     */
    public void loadAd(String placement) {
        KeywordsManager.getInstance().refreshTargeting();
        if (OxAdSdkManager.getInstance().isSdkInitialed()) {
            loadAdInternal(placement);
        } else {
            OxAdSdkManager.getInstance().initialize(mActivity, () -> loadAdInternal(placement));
        }
    }

    protected abstract void loadAdInternal(String placement);

    public abstract void destroyAd();
}
