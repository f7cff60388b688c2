/*
 * An immutable holder: the constructor fixes all eight ids, and they can only be read afterwards,
 * so a binder cannot change once it is built.
 */
package com.adsdk.android.ads.nativead;

/**
 * The ids of the views in the caller's native ad layout that the ad's elements are bound to; 0
 * means the layout has no such view.
 */
public class ViewBinder {
    private final int layoutId;
    private final int titleId;
    private final int bodyId;
    private final int iconId;
    private final int mediaId;
    private final int actionId;
    private final int advertiserId;
    private final int optionViewId;

    /**
     * All eight parameters are plain ints in this fixed order. Swapping two of them, such as
     * iconId and mediaId, still compiles but binds the wrong views; pass 0 for any view the layout
     * lacks.
     */
    public ViewBinder(int layoutId, int titleId, int bodyId, int iconId, int mediaId, int actionId,
                      int advertiserId, int optionViewId) {
        this.layoutId = layoutId;
        this.titleId = titleId;
        this.bodyId = bodyId;
        this.iconId = iconId;
        this.mediaId = mediaId;
        this.actionId = actionId;
        this.advertiserId = advertiserId;
        this.optionViewId = optionViewId;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public int getTitleId() {
        return titleId;
    }

    public int getBodyId() {
        return bodyId;
    }

    public int getIconId() {
        return iconId;
    }

    public int getMediaId() {
        return mediaId;
    }

    public int getActionId() {
        return actionId;
    }

    public int getAdvertiserId() {
        return advertiserId;
    }

    public int getOptionViewId() {
        return optionViewId;
    }
}
