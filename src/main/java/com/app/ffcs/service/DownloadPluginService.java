/*
 * Downloads a plugin file on a background thread into app storage and records its version in the
 * plugin preferences once the copy succeeds.
 */
package com.app.ffcs.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class DownloadPluginService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String url = intent.getStringExtra("url");
        // PluginManager puts the version as an int, CommModule as a String
        String version = String.valueOf(intent.getExtras().get("version"));
        new Thread(() -> {
            // The file is named after the URL's last path segment, so .../p.zip becomes p.zip, and
            // an existing file of that name is replaced.
            File file = new File(getFilesDir(), Uri.parse(url).getLastPathSegment());
            try (InputStream in = new URL(url).openStream()) {
                Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                // The version is written only after a full copy, so a failed download keeps the
                // previously saved version.
                getSharedPreferences("plugin", MODE_PRIVATE).edit().putString("version", version).apply();
            } catch (IOException e) {
                Log.w("com_ffcs_media", e);
            }
            // Stops the service only if no later start request has arrived since this one.
            stopSelf(startId);
        }).start();
        return START_NOT_STICKY;
    }
}
