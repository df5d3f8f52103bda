package com.appnext.nativeads.designed_native_ads.interfaces;

import com.appnext.core.AppnextError;
import com.appnext.nativeads.designed_native_ads.AppnextDesignedNativeAdData;

/**
 * Stand-in for the Appnext SDK's designed native ad callbacks.
 */
public interface AppnextDesignedNativeAdViewCallbacks {

    void onAdClicked(AppnextDesignedNativeAdData ad);

    void onAppnextAdsLoadedSuccessfully();

    void onAppnextAdsError(AppnextError error);
}
