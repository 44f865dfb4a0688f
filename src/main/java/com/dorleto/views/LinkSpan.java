/*
 * A ClickableSpan base whose drawing keeps the link colour that super.updateDrawState sets but
 * turns the underline off. super must run first, since it sets the underline that is then cleared.
 */
package com.dorleto.views;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * A tappable link inside a text, drawn in the link colour without an underline. Subclasses say
 * what a tap does in onClick(View).
 */
public abstract class LinkSpan extends ClickableSpan {

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
    }
}
