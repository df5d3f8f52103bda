package com.appnext.core;

/**
 * Stand-in for the Appnext SDK's error: the reason an ad did not load.
 */
public class AppnextError {

    private final String errorMessage;

    public AppnextError(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
