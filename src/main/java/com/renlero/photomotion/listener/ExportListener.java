package com.renlero.photomotion.listener;

/**
 * Reports of a video export, delivered on the UI thread.
 */
public interface ExportListener {

    void onError(String errorMessage);

    void onStageChanged(int stage);

    void onProgress(int progress);

    void onSuccess(String filePath);
}
