/*
 * An IntentService that, on its worker thread, streams the file at the intent's "url" extra into
 * the app's external downloads folder. The file is named after the URL's last path segment, or
 * "update.apk" when there is none. A download that fails is logged and its partial file deleted.
 */
package com.dorleto.utils.updatechecker;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Downloads the update at the extra "url" into the app's download folder, under the address's
 * file name.
 */
public class UpdateService extends IntentService {

    public UpdateService() {
        super("UpdateService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String url = intent == null ? null : intent.getStringExtra("url");
        // A missing intent or a missing extra does nothing.
        if (url == null) {
            return;
        }
        String name = Uri.parse(url).getLastPathSegment();
        File file = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), name == null ? "update.apk" : name);
        try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            Log.e("UpdateService", "Download failed: " + url, e);
            // Removes whatever part of the file was written before the failure.
            file.delete();
        }
    }
}
