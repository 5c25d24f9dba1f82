package com.prirolix.customerapp.utils;

import androidx.appcompat.app.AppCompatActivity;

import com.prirolix.customerapp.network.ISOnline;

/**
 * Common base of the app's activities.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * True when there is a connected network.
     */
    public boolean isOnline() {
        return ISOnline.getInstance(this).isOnline(this);
    }
}
