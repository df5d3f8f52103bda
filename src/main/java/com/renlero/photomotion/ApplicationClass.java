package com.renlero.photomotion;

import android.app.Application;

import com.renlero.photomotion.listener.ProgressListener;

/**
 * The app's Application. It keeps the image progress listener for the whole process, so a listener
 * set through any instance reaches the exporter.
 */
public class ApplicationClass extends Application {

    private static ProgressListener progressListener;

    public void setProgressListener(ProgressListener listener) {
        progressListener = listener;
    }

    public static ProgressListener getProgressListener() {
        return progressListener;
    }
}
