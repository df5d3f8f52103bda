package com.renlero.photomotion.customView.helper;

import android.app.Activity;

/**
 * The editor's state, one for the app: the picture being edited and the screen that opened it.
 */
public class ProjectManager {

    private static ProjectManager instance;

    private static Activity sourceActivity;

    private int currentIndex;

    public static ProjectManager getInstance() {
        if (instance == null) {
            instance = new ProjectManager();
        }
        return instance;
    }

    public void reset() {
        currentIndex = 0;
        sourceActivity = null;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public static void setSourceActivity(Activity activity) {
        sourceActivity = activity;
    }
}
