/*
 * Abstract AppCompatActivity base whose onCreate only calls the superclass, so subclasses supply
 * all behaviour.
 */
package com.renlero.photomotion.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public abstract class AppCompatBaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
