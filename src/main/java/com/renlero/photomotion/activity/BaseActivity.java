/*
 * Abstract activity that runs a fixed setup sequence from setContentView(int). After the layout is
 * inflated it calls loadData, initViews and setupListeners in that order, and onCreate stores the
 * subclass's createContext result in the public context field.
 */
package com.renlero.photomotion.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public abstract class BaseActivity extends Activity {

    public Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = createContext();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void setContentView(int layoutResID) {
        // Views exist only after this call, so the three hooks below can look them up.
        super.setContentView(layoutResID);

        loadData();
        initViews();
        setupListeners();
    }

    public abstract Context createContext();

    public abstract void loadData();

    public abstract void initViews();

    public abstract void setupListeners();
}
