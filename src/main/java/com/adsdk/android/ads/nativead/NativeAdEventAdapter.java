package com.adsdk.android.ads.nativead;

import com.adsdk.android.ads.base.InternalAdListener;

/**
 * Every override passes its arguments unchanged, and in the same order, to the matching
 * InternalAdListener default method. Subclasses can therefore override only the events they care
 * about.
 */
public abstract class NativeAdEventAdapter implements InternalAdListener {
    @Override
    public void reportFullEvent(String adUnitId, String adPlacement, long adLoadTime, String error, String networkName,
        String revenuePrecision, int mdri, long sla, String creativeId, double revenue) {
        InternalAdListener.super.reportFullEvent(adUnitId, adPlacement, adLoadTime, error, networkName,
            revenuePrecision, mdri, sla, creativeId, revenue);
    }

    @Override
    public void reportLoadEvent(String adUnitId, String error, String adPlacement, long adLoadTime) {
        InternalAdListener.super.reportLoadEvent(adUnitId, error, adPlacement, adLoadTime);
    }

    @Override
    public void reportDisplayEvent(String adUnitId, String adPlacement, String error, String networkName,
        String revenuePrecision, int mdri, long sla, String creativeId, double revenue) {
        InternalAdListener.super.reportDisplayEvent(adUnitId, adPlacement, error, networkName,
            revenuePrecision, mdri, sla, creativeId, revenue);
    }

    @Override
    public void reportRevenueEvent(String adUnitId, String error, String amount, String currency,
        String revenuePrecision, int mdri, long sla, String revenue, double revenueValue, long adShowTime) {
        InternalAdListener.super.reportRevenueEvent(adUnitId, error, amount, currency,
            revenuePrecision, mdri, sla, revenue, revenueValue, adShowTime);
    }

    @Override
    public void reportErrorEvent(String adUnitId, String error, String adPlacement, String networkName,
        String revenuePrecision, int mdri, String sla, double revenue) {
        InternalAdListener.super.reportErrorEvent(adUnitId, error, adPlacement, networkName,
            revenuePrecision, mdri, sla, revenue);
    }

    @Override
    public void reportTimingEvent(String adUnitId, String error, String amount, String currency,
        String revenuePrecision, String s, int mdri, String sla, long revenue) {
        InternalAdListener.super.reportTimingEvent(adUnitId, error, amount, currency,
            revenuePrecision, s, mdri, sla, revenue);
    }

    @Override
    public void flush() {
        InternalAdListener.super.flush();
    }
}
