/*
 * Shows the main layout when the screen is created, after the base activity's own creation step
 * has run.
 */
package com.renlero.photomotion.activity;

import android.os.Bundle;

import com.renlero.photomotion.R;

/**
 * The screen the splash opens.
 */
public class MainActivity extends AppCompatBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }
}
