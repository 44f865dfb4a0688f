/*
 * Base class giving subclasses an English-locale, two-decimal float formatter.
 */
package com.dorleto.utils.stathelper;

import java.util.Locale;

public abstract class BaseReservoir {

    protected static String formatFloat(float n) {
        return String.format(Locale.ENGLISH, "%.2f", n);
    }
}
