/*
 * A subclass of the rey material Switch that passes each of the three view constructors straight
 * to the superclass and adds no behaviour. Layouts can therefore inflate it with or without
 * attributes and a default style.
 */
package com.dorleto.views;

import android.content.Context;
import android.util.AttributeSet;

import com.rey.material.widget.Switch;

/**
 * The material switch of the app's switch preference rows (layout custom_m_switch).
 */
public class CustomSwitch extends Switch {

    public CustomSwitch(Context context) {
        super(context);
    }

    public CustomSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
