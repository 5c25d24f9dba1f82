/*
 * A SwitchCompat that adds no behavior of its own. Its three constructors pass their arguments
 * straight on, so it can be created in code or inflated from XML, with or without a style
 * attribute.
 */
package com.prirolix.customerapp.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

/**
 * The app's switch, used by the home header as track_location.
 */
public class CustomAppcompat extends SwitchCompat {

    public CustomAppcompat(Context context) {
        super(context);
    }

    public CustomAppcompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomAppcompat(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
