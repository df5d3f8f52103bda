package com.appnext.nativeads.designed_native_ads;

/**
 * Stand-in for the Appnext SDK's data of one designed native ad. With no ad network, none is made.
 */
public class AppnextDesignedNativeAdData {
}
