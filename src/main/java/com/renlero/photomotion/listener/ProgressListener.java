package com.renlero.photomotion.listener;

/**
 * Progress of the pictures being exported, from 0 to 100.
 */
public interface ProgressListener {

    void onProgress(float current);
}
