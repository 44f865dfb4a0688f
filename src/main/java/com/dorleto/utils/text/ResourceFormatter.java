/*
 * Looks up strings through GlobalContext's instance and fills templates by plain text replacement
 * of a token. The one-argument format and formatEmpty put a field-name resource into the
 * validation templates' "__key__" slot.
 */
package com.dorleto.utils.text;

import com.dorleto.R;
import com.dorleto.utils.GlobalContext;

/**
 * Builds messages from string resources. Templates name their slot with a token such as
 * "__key__", which is replaced by a resource's text or a value.
 */
public class ResourceFormatter {

    /**
     * The token the validation templates carry. It must match their text exactly, or replacement
     * leaves the template unchanged.
     */
    private static final String KEY = "__key__";

    private ResourceFormatter() {
    }

    public static String getString(int resId) {
        return GlobalContext.getInstance().getString(resId);
    }

    /** The template resource with token replaced by value. */
    public static String format(int templateRes, String token, String value) {
        // String.replace swaps every occurrence literally, not as a regex. A template without the
        // token comes back unchanged.
        return getString(templateRes).replace(token, value);
    }

    /** The template resource with token replaced by the text of valueRes. */
    public static String format(int templateRes, String token, int valueRes) {
        return format(templateRes, token, getString(valueRes));
    }

    /** "… is invalid" for the named field. */
    public static String format(int keyRes) {
        return format(R.string.core_messages_validate_invalid, KEY, keyRes);
    }

    /** "… can't be empty" for the named field. */
    public static String formatEmpty(int keyRes) {
        return format(R.string.core_messages_validate_empty, KEY, keyRes);
    }
}
