/*
 * Resolves files by name in the app's internal or external files directory through GlobalContext
 * and writes Bitmaps there as PNG.
 */
package com.dorleto.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import timber.log.Timber;

/** Image files the app writes, in its private files folder or, when external, its external one. */
public class ImageFiles {

    private ImageFiles() {
    }

    public static File getFile(String name, boolean external) {
        Context context = GlobalContext.getInstance();
        // getExternalFilesDir can return null when external storage is not available, and then the
        // internal directory is used.
        File dir = external ? context.getExternalFilesDir(null) : context.getFilesDir();
        return new File(dir == null ? context.getFilesDir() : dir, name);
    }

    /** Writes bitmap as a PNG named name; returns false when it could not be written. */
    public static boolean saveBitmap(Bitmap bitmap, String name, boolean external) {
        if (bitmap == null) return false;
        // try-with-resources closes the stream even when compress throws; an existing file of that
        // name is overwritten.
        try (FileOutputStream out = new FileOutputStream(getFile(name, external))) {
            // PNG is lossless, so the quality of 100 has no effect; compress's own false result is
            // passed back.
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Timber.w(e, "Could not save %s", name);
            return false;
        }
    }
}
