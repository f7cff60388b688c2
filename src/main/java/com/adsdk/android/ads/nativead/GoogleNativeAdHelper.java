/*
 * Loads one Google Mobile Ads native ad at a time, builds a NativeAdView from the ViewBinder set
 * on OxNativeAdHelper, and places it into a caller's container. loadAdInternal starts an AdLoader
 * whose forNativeAd callback passes the ad to handleAdLoaded, which swaps in the new ad, builds
 * its view and registers paid-event tracking. The AdListener forwards click, close, impression,
 * failure and open events to mInternalAdListener. ResponseInfo gives only the mediation adapter
 * class name, so each event carries that as the network name and null or 0 for the other fields.
 * isReady depends on nativeAd, while showAd depends on nativeAdView.
 */
package com.adsdk.android.ads.nativead;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.adsdk.android.ads.analytics.AdEventLogger;
import com.google.ads.mediation.facebook.FacebookAdapter;
import com.google.ads.mediation.facebook.FacebookExtras;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;

public class GoogleNativeAdHelper extends OxNativeAdHelper {

    private NativeAdView nativeAdView;
    private NativeAd nativeAd;

    public GoogleNativeAdHelper(Activity activity, String adUnitId) {
        super(activity, adUnitId);
    }

    @Override
    public void destroyAd() {
        // The ad is destroyed and both fields are cleared, so isReady becomes false and showAd
        // reports Ad Not Ready until the next load.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        nativeAd = null;
        nativeAdView = null;
        super.destroyAd();
    }

    @Override
    public void hidAd() {
        // Only visibility changes. showAd makes the view visible again while it is still attached.
        if (nativeAdView != null && nativeAdView.getParent() != null) {
            nativeAdView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isReady() {
        return nativeAd != null;
    }

    @Override
    protected void loadAdInternal(String adPlacement) {
        super.loadAdInternal(adPlacement);
        // The loader uses the application context. Each ad it delivers goes to handleAdLoaded
        // together with this load's placement.
        AdLoader adLoader = new AdLoader.Builder(mActivity.getApplicationContext(), mAdUnitId)
                .forNativeAd(ad -> handleAdLoaded(adPlacement, ad))
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                        if (mInternalAdListener != null) {
                            ResponseInfo responseInfo = null;
                            // The network name comes from the ad currently held, and stays null
                            // when there is no ad or no ResponseInfo.
                            if (nativeAd != null) {
                                responseInfo = nativeAd.getResponseInfo();
                            }
                            String adNetworkName = null;
                            if (responseInfo != null) {
                                adNetworkName = responseInfo.getMediationAdapterClassName();
                            }
                            // A click is sent through onAdClicked, which triggers the
                            // client's onAdClicked. ResponseInfo gives only the adapter class
                            // name, so the other fields are null or 0.
                            mInternalAdListener.onAdClicked(mAdUnitId, adPlacement, null, adNetworkName, null, 0, null, 0d);
                        }
                    }

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        if (mInternalAdListener != null) {
                            ResponseInfo responseInfo = null;
                            if (nativeAd != null) {
                                responseInfo = nativeAd.getResponseInfo();
                            }
                            String adNetworkName = null;
                            if (responseInfo != null) {
                                adNetworkName = responseInfo.getMediationAdapterClassName();
                            }
                            // A close is sent through onAdClosed. Impression duration runs
                            // from mShowingTimestamp, which is set on impression.
                            mInternalAdListener.onAdClosed(mAdUnitId, adPlacement, null, adNetworkName, null, 0, 0, null, 0d, getDuration(mShowingTimestamp));
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        super.onAdFailedToLoad(adError);
                        if (mInternalAdListener != null) {
                            // The duration runs from mRequestTimestamp, which
                            // OxNativeAdHelper.loadAdInternal sets when the load starts.
                            mInternalAdListener.onAdLoadFailed(mAdUnitId, adError.getMessage(), adPlacement, getDuration(mRequestTimestamp));
                        }
                    }

                    @Override
                    public void onAdImpression() {
                        super.onAdImpression();
                        if (mInternalAdListener != null) {
                            ResponseInfo responseInfo = null;
                            if (nativeAd != null) {
                                responseInfo = nativeAd.getResponseInfo();
                            }
                            String adNetworkName = null;
                            if (responseInfo != null) {
                                adNetworkName = responseInfo.getMediationAdapterClassName();
                            }
                            // Impressions are reported with the load placement, not
                            // mShowPlacement.
                            mInternalAdListener.onAdDisplayed(mAdUnitId, adPlacement, null, adNetworkName, null, 0, 0, null, 0d);
                        }
                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                        if (mInternalAdListener != null) {
                            // onAdOpened triggers the client's onAdOpened.
                            mInternalAdListener.onAdOpened();
                        }
                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder()
                        // Methods in the NativeAdOptions.Builder class can be
                        // used here to specify individual options settings.
                        .build())
                .build();

        AdRequest adRequest = new AdRequest.Builder().build();
        // A media id of 0 means the binder names no media view, so the request adds Facebook
        // extras asking for a native banner. With no binder, or a non-zero media id, the plain
        // request built above is sent.
        if (mViewBinder != null && mViewBinder.getMediaId() == 0) {
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(FacebookAdapter.class,
                            new FacebookExtras()
                                    .setNativeBanner(true)
                                    .build()
                    ).build();
        }

        adLoader.loadAd(adRequest);
    }

    @Override
    public void showAd(final ViewGroup container) {
        showAd(container, null);
    }

    @Override
    public void showAd(final ViewGroup container, final String adPlacement) {
        // nativeAdView is null before any load, and also when no binder was set when the ad
        // arrived, because createNativeAdView then builds nothing.
        if (nativeAdView == null) {
            clientInvokingShowAd(adPlacement, "Ad Not Ready");
            return;
        }
        if (container == null) {
            clientInvokingShowAd(adPlacement, "Ad Container Not Found");
            return;
        }
        // A null limitation reports that the ad can be shown now.
        clientInvokingShowAd(adPlacement, null);

        // If the view is already attached, only a hidden view is made visible. The given container
        // is ignored, and super.showAd, which records mShowPlacement and reports showing, is
        // skipped.
        if (nativeAdView.getParent() != null) {
            if (nativeAdView.getVisibility() == View.GONE) {
                nativeAdView.setVisibility(View.VISIBLE);
            }
            return;
        }

        // The container is cleared so the native ad view is its only child.
        container.removeAllViews();
        container.addView(nativeAdView);
        nativeAdView.setVisibility(View.VISIBLE);

        super.showAd(container, adPlacement);
    }

    private void handleAdLoaded(String adPlacement, NativeAd ad) {
        // The previously held ad is destroyed before it is replaced. The new one is assigned before
        // the view is built so that isReady and the click and impression callbacks see this ad.
        // The binder current at this moment decides the layout.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        nativeAd = ad;
        nativeAdView = createNativeAdView(mActivity.getApplicationContext(), ad);
        // Paid events go to onPaidEvent, which tags revenue with mShowPlacement, the placement
        // last passed to super.showAd.
        nativeAd.setOnPaidEventListener(this::onPaidEvent);
        if (mInternalAdListener != null) {
            ResponseInfo responseInfo = ad.getResponseInfo();
            String adNetworkName = null;
            if (responseInfo != null) {
                adNetworkName = responseInfo.getMediationAdapterClassName();
            }
            // The loaded event carries only the load time and the adapter class name. Size,
            // waterfall and creative fields are null or 0.
            mInternalAdListener.onAdLoaded(mAdUnitId, adPlacement, getDuration(mRequestTimestamp), null, adNetworkName, null, 0, 0, null, 0d);
        }
    }

    private void onPaidEvent(AdValue adValue) {
        // "unknown" stays when no ad or no ResponseInfo is available.
        String adNetworkName = "unknown";
        if (nativeAd != null && nativeAd.getResponseInfo() != null) {
            adNetworkName = nativeAd.getResponseInfo().getMediationAdapterClassName();
        }
        AdEventLogger.trackAdMobRevenue(mAdUnitId, "native", adNetworkName, adValue, mShowPlacement);
    }

    private NativeAdView createNativeAdView(Context context, NativeAd nativeAd) {
        if (mViewBinder == null) {
            return null;
        }

        // The layout is inflated with a null root, so layout_ attributes on its root element are
        // not applied. The result is then wrapped in a new NativeAdView.
        View nativeAdLayout = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(mViewBinder.getLayoutId(), null);

        NativeAdView nativeAdView = new NativeAdView(context);
        nativeAdView.addView(nativeAdLayout);

        // Each asset view is optional: a binder id not found in the layout is skipped. Otherwise
        // its content is filled in and the view is registered with the NativeAdView.
        TextView titleView = nativeAdView.findViewById(mViewBinder.getTitleId());
        if (titleView != null) {
            titleView.setText(nativeAd.getHeadline());
            nativeAdView.setHeadlineView(titleView);
        }

        TextView bodyView = nativeAdView.findViewById(mViewBinder.getBodyId());
        if (bodyView != null) {
            bodyView.setText(nativeAd.getBody());
            nativeAdView.setBodyView(bodyView);
        }

        TextView actionView = nativeAdView.findViewById(mViewBinder.getActionId());
        if (actionView != null) {
            actionView.setText(nativeAd.getCallToAction());
            nativeAdView.setCallToActionView(actionView);
        }

        // The icon view is registered even when the ad has no icon, and then its image is left
        // unchanged.
        ImageView iconView = nativeAdView.findViewById(mViewBinder.getIconId());
        if (iconView != null) {
            if (nativeAd.getIcon() != null) {
                iconView.setImageDrawable(nativeAd.getIcon().getDrawable());
            }
            nativeAdView.setIconView(iconView);
        }

        // The media slot may be any view. wrapWithMediaView substitutes a MediaView when it is not
        // one, and returns null when the id is not found.
        MediaView mediaView = wrapWithMediaView(nativeAdView.findViewById(mViewBinder.getMediaId()));
        if (mediaView != null) {
            nativeAdView.setMediaView(mediaView);
        }

        // Binding happens last, after every asset view found has been registered.
        nativeAdView.setNativeAd(nativeAd);

        return nativeAdView;
    }

    /**
     * A view that is already a MediaView is returned as is. Otherwise a new MediaView takes the
     * old view's layout params and is inserted right after it in the same parent; for example, an
     * old view at index 2 gives the MediaView index 3. The old view turns INVISIBLE, so it is not
     * drawn but still takes part in layout.
     */
    private static MediaView wrapWithMediaView(View oldView) {
        if (oldView == null) {
            return null;
        }
        if (oldView instanceof MediaView) {
            return (MediaView) oldView;
        }
        // 传入applicationContext
        final Context context = oldView.getContext();
        final ViewGroup.LayoutParams oldLayoutParams = oldView.getLayoutParams();
        final MediaView mediaView = new MediaView(context.getApplicationContext());
        final ViewGroup parentView = (ViewGroup) oldView.getParent();
        final int oldIndex = parentView.indexOfChild(oldView);
        oldView.setVisibility(View.INVISIBLE);
        parentView.addView(mediaView, oldIndex + 1, oldLayoutParams);
        return mediaView;
    }
}
