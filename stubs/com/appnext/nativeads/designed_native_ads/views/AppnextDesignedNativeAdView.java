package com.appnext.nativeads.designed_native_ads.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.appnext.core.AppnextError;
import com.appnext.nativeads.designed_native_ads.interfaces.AppnextDesignedNativeAdViewCallbacks;

/**
 * Stand-in for the Appnext SDK's designed native ad view, an ad service that is not rebuilt here.
 * It inflates from a layout and stays empty; with no ad network, load answers with an error.
 */
public class AppnextDesignedNativeAdView extends FrameLayout {

    public AppnextDesignedNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void load(String placementId, AppnextDesignedNativeAdViewCallbacks callbacks) {
        callbacks.onAppnextAdsError(new AppnextError("No ad network for placement " + placementId));
    }
}
