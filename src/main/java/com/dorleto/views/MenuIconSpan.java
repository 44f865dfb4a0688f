/*
 * An ImageSpan that loads a drawable resource and always aligns it to the text baseline rather
 * than the line bottom.
 */
package com.dorleto.views;

import android.content.Context;
import android.text.style.ImageSpan;

/**
 * An icon drawn in place of a character of a menu item's title, on the text's baseline.
 */
public class MenuIconSpan extends ImageSpan {

    public MenuIconSpan(Context context, int drawableRes) {
        super(context, drawableRes, ALIGN_BASELINE);
    }
}
