/*
 * Maps a tag name to one of the ten palette colours, always the same colour for the same name.
 */
package com.dorleto.utils.textsamples;

import android.graphics.Color;

/** A fixed colour for each tag name, picked from a palette by the name's hash. */
public class TagColors {

    private static final int[] PALETTE = {
            Color.parseColor("#E57373"), Color.parseColor("#F06292"), Color.parseColor("#BA68C8"),
            Color.parseColor("#7986CB"), Color.parseColor("#4FC3F7"), Color.parseColor("#4DB6AC"),
            Color.parseColor("#81C784"), Color.parseColor("#FFB74D"), Color.parseColor("#A1887F"),
            Color.parseColor("#90A4AE")};

    private TagColors() {
    }

    public static int getColor(String tagName) {
        // Masking the sign bit keeps the remainder between 0 and 9 even when hashCode is negative.
        // A null tagName throws.
        return PALETTE[(tagName.hashCode() & 0x7fffffff) % PALETTE.length];
    }
}
