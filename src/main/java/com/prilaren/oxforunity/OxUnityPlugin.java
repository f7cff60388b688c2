/*
 * Gives Unity one static entry point per ad operation. Each method fetches the OxUnityAdManager
 * singleton and passes its arguments on unchanged, returning the manager's result where there is
 * one. The class keeps no state of its own, so every flag, placement and setting lives in the
 * manager. getPlatform is the one method that calls a static manager method instead of using
 * getInstance().
 */
package com.prilaren.oxforunity;

import com.adsdk.android.ads.OxAdjustTokens;

public class OxUnityPlugin {

  // SDK Initialization
  public static String getSdkVersion() {
      // Returns whatever version string the manager reports.
      return OxUnityAdManager.getInstance().getSdkVersion();
  }

  public static void initializeSdk() {
    OxUnityAdManager.getInstance().initializeSdk();
  }
  /**
   * The platform is a plain int. Its values are defined by the manager, not here.
   */
  public static void switchMediationPlatform(int mediationPlatform) {
    OxUnityAdManager.getInstance().switchMediationPlatform(mediationPlatform);
  }

  // Gdpr
  public static boolean shouldShowConsentDialog() {
    // Only reports whether a dialog is needed. Showing it is the separate call below.
    return OxUnityAdManager.getInstance().shouldShowConsentDialog();
  }
  public static void showConsentDialog() {
    OxUnityAdManager.getInstance().showConsentDialog();
  }
  public static void setHasUserConsent(boolean hasUserConsent) {
    OxUnityAdManager.getInstance().setHasUserConsent(hasUserConsent);
  }

  // Initial Configuration
  public static int getPlatform() {
    // Reads a static value on the manager class and does not go through getInstance().
    return OxUnityAdManager.getPlatform();
  }
  public static void setDefaultMediationPlatform(int mediationPlatform) {
    OxUnityAdManager.getInstance().setDefaultMediationPlatform(mediationPlatform);
  }
  public static void enableAdLog(boolean enable) {
    // The public name says ad log, but it maps to the manager's debug switch.
    OxUnityAdManager.getInstance().enableDebug(enable);
  }
  public static boolean isAdLogEnabled() {
    // Pairs with enableAdLog: both use the manager's debug flag methods.
    return OxUnityAdManager.getInstance().isDebugEnabled();
  }
  public static void setPangleId(String pangleId) {
    OxUnityAdManager.getInstance().setPangleId(pangleId);
  }
  public static void setGameLevel(int level) {
    OxUnityAdManager.getInstance().setGameLevel(level);
  }
  public static void setDepthUserLevel(int level) {
    OxUnityAdManager.getInstance().setDepthUserLevel(level);
  }
  public static void showMediationDebugger() {
    OxUnityAdManager.getInstance().showMediationDebugger();
  }
  public static void setTopValues(double value5m, double value30m, double value24h, double value7d, double value30d, double valuetotal) {
      // The six doubles are packed in fixed order. For example, setTopValues(1,2,3,4,5,6) gives
      // index 0 = 5m (1), index 2 = 24h (3) and index 5 = total (6). Reordering the parameters or
      // the array silently moves the values between windows.
      OxUnityAdManager.getInstance().setTopValues(new double[]{value5m, value30m, value24h, value7d, value30d, valuetotal});
  }
  public static void setEventLevel(int level) {
      OxUnityAdManager.getInstance().setEventLevel(level);
  }


  // Interstitial
  public static void loadInterstitial(String placementId, String loadPlacement) {
    // placementId identifies the interstitial in every call of this group. loadPlacement and psref
    // are forwarded as given.
    OxUnityAdManager.getInstance().loadInterstitial(placementId, loadPlacement);
  }
  public static boolean isInterstitialReady(String placementId) {
    return OxUnityAdManager.getInstance().isInterstitialReady(placementId);
  }
  public static void showInterstitial(String placementId, String psref) {
    OxUnityAdManager.getInstance().showInterstitial(placementId, psref);
  }
  public static void destroyInterstitial(String placementId) {
    OxUnityAdManager.getInstance().destroyInterstitial(placementId);
  }
  public static void setInterstitialReloadAfterFailed(String placementId, boolean isReloadAfterFailed) {
    // Reload after failure is set per placement, not globally.
    OxUnityAdManager.getInstance().setInterstitialReloadAfterFailed(placementId, isReloadAfterFailed);
  }

  // Rewarded Video
  public static void loadRv(String placementId, String loadPlacement) {
    // Rewarded video has the same load, ready, show, destroy and reload shape as interstitial,
    // with its own per-placement calls.
    OxUnityAdManager.getInstance().loadRv(placementId, loadPlacement);
  }
  public static boolean isRvReady(String placementId) {
    return OxUnityAdManager.getInstance().isRvReady(placementId);
  }
  public static void showRv(String placementId, String psref) {
    OxUnityAdManager.getInstance().showRv(placementId, psref);
  }
  public static void destroyRv(String placementId) {
    OxUnityAdManager.getInstance().destroyRv(placementId);
  }
  public static void setRVReloadAfterFailed(String placementId, boolean isReloadAfterFailed) {
    OxUnityAdManager.getInstance().setRVReloadAfterFailed(placementId, isReloadAfterFailed);
  }

  // Banner
  public static void loadBanner(String placementId, int position, String loadPlacement) {
    // position is a plain int passed straight to the manager. Its meaning is defined there.
    OxUnityAdManager.getInstance().loadBanner(placementId, position, loadPlacement);
  }
  public static boolean isBannerReady(String placementId) {
    return OxUnityAdManager.getInstance().isBannerReady(placementId);
  }
  public static void showBanner(String placementId, String psref) {
    // Banners add hide beside destroy, so a banner can leave the screen without being released.
    OxUnityAdManager.getInstance().showBanner(placementId, psref);
  }
  public static void hideBanner(String placementId) {
    OxUnityAdManager.getInstance().hideBanner(placementId);
  }
  public static void destroyBanner(String placementId) {
    OxUnityAdManager.getInstance().destroyBanner(placementId);
  }
  public static void enableBannerAutoRefresh(String placementId, boolean enable) {
    OxUnityAdManager.getInstance().enableBannerAutoRefresh(placementId, enable);
  }

  // Mrec
  public static void loadMRec(String placementId, int position, String loadPlacement) {
    // MRec takes the same int position and load placement as banner and is handled by the
    // manager's MRec methods.
    OxUnityAdManager.getInstance().loadMRec(placementId, position, loadPlacement);
  }
  public static boolean isMRecReady(String placementId) {
    return OxUnityAdManager.getInstance().isMRecReady(placementId);
  }
  public static void showMRec(String placementId, String psref) {
    OxUnityAdManager.getInstance().showMRec(placementId, psref);
  }
  public static void hideMRec(String placementId) {
    OxUnityAdManager.getInstance().hideMRec(placementId);
  }
  public static void destroyMRec(String placementId) {
    OxUnityAdManager.getInstance().destroyMRec(placementId);
  }
  public static void enableMRecAutoRefresh(String placementId, boolean enable) {
    // Auto refresh is switched per placement, matching the banner call above.
    OxUnityAdManager.getInstance().enableMRecAutoRefresh(placementId, enable);
  }

  // Others
  public static void reportShowAdLimitedByClient(String placementId, String psref, String limitationMessage) {
    // Passes a client-side reason for not showing an ad, tied to the placement and psref.
    OxUnityAdManager.getInstance().reportShowAdLimitedByClient(placementId, psref, limitationMessage);
  }
  public static void setAdjustTokens(OxAdjustTokens oxAdjustTokens) {
    // The only setter here that takes an SDK object instead of a primitive or string.
    OxUnityAdManager.getInstance().setAdjustTokens(oxAdjustTokens);
  }
  public static void setMute(boolean mute) {
      OxUnityAdManager.getInstance().setMute(mute);
  }
  public static int getFrequencyOfEvent(int rank) {
      // Both rank and the returned frequency are plain ints whose meaning comes from the
      // manager.
      return OxUnityAdManager.getInstance().getFrequencyOfEvent(rank);
  }
  public static double getLtAdValue() {
      // Returns the manager's double value as is.
      return OxUnityAdManager.getInstance().getLtAdValue();
  }
  public static void setAllowedKeywordType(int keywordType) {
      OxUnityAdManager.getInstance().setAllowedKeywordType(keywordType);
  }
  public static void setAdLtvMedium(double value) {
      // The medium and high ad LTV values are set by separate calls.
      OxUnityAdManager.getInstance().setAdLtvMedium(value);
  }
  public static void setAdLtvHigh(double value) {
      OxUnityAdManager.getInstance().setAdLtvHigh(value);
  }
  public static void setTaEventEnabled(boolean value) {
      OxUnityAdManager.getInstance().setTaEventEnabled(value);
  }
  // MAX extra parameters
  public static void setBannerExtraParametersForMax(String placementId, String key, String value) {
    OxUnityAdManager.getInstance().setBannerExtraParametersForMax(placementId, key, value);
  }
  public static void setMRecExtraParametersForMax(String placementId, String key, String value) {
    OxUnityAdManager.getInstance().setMRecExtraParametersForMax(placementId, key, value);
  }
  public static void setInterstitialExtraParametersForMax(String placementId, String key, String value) {
    OxUnityAdManager.getInstance().setInterstitialExtraParametersForMax(placementId, key, value);
  }
  public static void setRewardedExtraParametersForMax(String placementId, String key, String value) {
    OxUnityAdManager.getInstance().setRewardedExtraParametersForMax(placementId, key, value);
  }

}
