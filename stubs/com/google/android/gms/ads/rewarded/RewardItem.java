/** Stand-in for the Google Mobile Ads reward item: the amount and type a rewarded ad grants. */
package com.google.android.gms.ads.rewarded;

public class RewardItem {

    private final int mAmount;
    private final String mType;

    public RewardItem(int amount, String type) {
        mAmount = amount;
        mType = type;
    }

    public int getAmount() {
        return mAmount;
    }

    public String getType() {
        return mType;
    }
}
