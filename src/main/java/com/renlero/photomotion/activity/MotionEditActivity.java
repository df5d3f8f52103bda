package com.renlero.photomotion.activity;

import android.app.Activity;

/**
 * The motion editor's screen. Only its running instance is read from here.
 */
public class MotionEditActivity extends Activity {

    public static MotionEditActivity instance;
}
