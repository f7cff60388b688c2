package com.mopub.mobileads;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;

/**
 * Shows a Google app open ad over the activity that was started or resumed most recently. It loads
 * at most one ad at a time, keeps it for up to four hours, and reports load, show and dismiss
 * events to an optional OpenAdsListener.
 */
public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {
    private static final String LOG_TAG = "AppOpenManager";

    private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";

    private AppOpenAd appOpenAd = null;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    private final MyApplication myApplication;
    private Activity currentActivity;

    private static final int FetchAd_Code = 1;
    private static final int ShowAd_Code = 2;

    /**
     * Both flags are static, so every instance shares them. They are volatile so that a write made
     * inside an ad callback is seen by whichever thread reads the flag next.
     */
    private static volatile boolean isShowingAd = false;
    private static volatile boolean isLoadingAd = false;
    private OpenAdsListener mListener;

    private long loadTime = 0;
    /**
     * Public requests are routed through the main looper, so the fetch and show logic always runs
     * on the main thread, whichever thread called fetchAd() or showAdIfAvailable().
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case FetchAd_Code:
                    realfetchAd();
                    break;
                case ShowAd_Code:
                    realshowAdIfAvailable();
                    break;
                default:break;
            }
            super.handleMessage(msg);
        }
    };

    public AppOpenManager(MyApplication myApplication) {
        this.myApplication = myApplication;
        this.myApplication.registerActivityLifecycleCallbacks(this);
        // ProcessLifecycleOwner requires addObserver on the main thread, so this constructor must
        // be called there, for example from Application.onCreate.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        Log.d(LOG_TAG, "zzz new AppOpenManager");
    }

    public void SetOpenAdsLisener(OpenAdsListener lis){
        mListener = lis;
    }

    /**
     * LifecycleObserver methods
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        Log.d(LOG_TAG, "onStart");
        showAdIfAvailable();
    }

    /**
     * Request an ad
     */
    public void fetchAd() {
        mHandler.sendEmptyMessage(FetchAd_Code);
    }

    /**
     * Runs on the calling thread. fetchAd() reaches it through the main-thread handler. Repeated
     * calls are ignored while an ad is cached and still fresh, or while a load is in flight.
     */
    public void realfetchAd() {
        // Have unused ad, no need to fetch new one.
        if (isAdAvailable()) {
            return;
        }

        // A load is already in progress.
        if (isLoadingAd) {
            return;
        }

        loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {
                    /**
                     * Called when an app open ad has loaded.
                     *
                     * @param ad the loaded app open ad.
                     */
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        Log.d(LOG_TAG, "zzz onAdLoaded " + ad);
                        // The flag is cleared on success and, below, on failure, so a later
                        // realfetchAd() can start a new load after either outcome.
                        isLoadingAd = false;
                        appOpenAd = ad;
                        // This timestamp drives the four-hour freshness check in isAdAvailable().
                        loadTime = (new Date()).getTime();
                        if(mListener != null){
                            mListener.onAdLoaded();
                        }
                    }

                    /**
                     * Called when an app open ad has failed to load.
                     *
                     * @param loadAdError the error.
                     */
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        isLoadingAd = false;
                        Log.d(LOG_TAG, "zzz onAdFailedToLoad " + loadAdError.getMessage());
                        if(mListener != null){
                            mListener.onAdFailedToLoad(loadAdError.toString());
                        }
                    }
                };

        AdRequest request = getAdRequest();
        AppOpenAd.load(myApplication, AD_UNIT_ID,  request, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);

        // Until onAdLoaded or onAdFailedToLoad clears this flag, further fetch requests return
        // early.
        isLoadingAd = true;
    }

    /**
     * Shows the ad if one isn't already showing.
     */
    public void showAdIfAvailable() {
        mHandler.sendEmptyMessage(ShowAd_Code);
    }

    /**
     * When no fresh ad is cached, this starts a load instead of showing. The request is not
     * queued: a later call is needed to show the loaded ad.
     */
    public void realshowAdIfAvailable() {
        // Only show ad if there is not already an app open ad currently showing
        // and an ad is available.
        if (!isShowingAd && isAdAvailable()) {
            Log.d(LOG_TAG, "Will show ad.");

            FullScreenContentCallback fullScreenContentCallback =
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Set the reference to null so isAdAvailable() returns false.
                            appOpenAd = null;
                            isShowingAd = false;
                            // The cached ad has already been cleared, so isAdAvailable() is false
                            // here and this call really starts a new load instead of returning
                            // early.
                            realfetchAd();
                            if(mListener != null){
                                mListener.onAdDismissedFullScreenContent();
                            }
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            // The failed ad is dropped and a new one loaded, as after a dismissal.
                            appOpenAd = null;
                            realfetchAd();
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // isShowingAd becomes true only once the SDK reports the ad on screen,
                            // and it is reset when the ad is dismissed.
                            isShowingAd = true;
                            if(mListener != null){
                                mListener.onAdShowedFullScreenContent();
                            }
                        }
                    };
            // The callback must be attached before show() so that the showed and dismissed events
            // reach this manager.
            appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
            appOpenAd.show(currentActivity);

        } else {
            // If an ad is already showing and is still fresh, the fetch below returns at once
            // because an ad is available.
            Log.d(LOG_TAG, "Can not show ad.");
            //need fetch ad again
            realfetchAd();
        }
    }

    /**
     * Check if ad exists and can be shown.
     */
    public boolean isAdAvailable() {
        // An ad stays usable for four hours after it loads. Once that passes, it counts as
        // unavailable and the next fetch replaces it.
        return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4);
    }

    /**
     * Utility method to check if ad was loaded more than n hours ago.
     */
    private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
        // Example: loaded at t=1,000 ms, checked at t=14,401,001 ms. The difference is 14,400,001,
        // which is not below 3,600,000 × 4 = 14,400,000, so the ad has expired. If the clock moves
        // backward, the difference is negative and the ad still counts as fresh.
        long dateDifference = (new Date()).getTime() - this.loadTime;
        long numMilliSecondsPerHour = 3600000;
        return (dateDifference < (numMilliSecondsPerHour * numHours));
    }

    /**
     * Creates and returns ad request.
     */
    private AdRequest getAdRequest() {
        return new AdRequest.Builder().build();
    }


    /** ActivityLifecycleCallback methods. */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

    @Override
    public void onActivityStarted(Activity activity) {
        // Both started and resumed update the target activity, so show() uses the activity most
        // recently brought forward.
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {}

    @Override
    public void onActivityPaused(Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {}

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Only the current activity's destruction clears the reference: an earlier activity that is
        // destroyed after the next one resumed leaves the next one in place.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }
}
