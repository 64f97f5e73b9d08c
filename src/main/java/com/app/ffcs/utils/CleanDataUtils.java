/*
 * Measures and empties the internal and external cache directories with one recursive walk that
 * can sum sizes, delete, or both.
 */
package com.app.ffcs.utils;

import android.content.Context;
import android.text.format.Formatter;

import java.io.File;

public class CleanDataUtils {
    public static String getTotalCacheSize(Context context) {
        // For example, 2048 + 1024 bytes make 3072, which formatFileSize shows as 3.07 kB.
        return Formatter.formatFileSize(context, walk(context.getCacheDir(), false) + walk(context.getExternalCacheDir(), false));
    }

    public static void clearAllCache(Context context) {
        walk(context.getCacheDir(), true);
        walk(context.getExternalCacheDir(), true);
    }

    // size of dir's content, which is deleted too when delete is set
    private static long walk(File dir, boolean delete) {
        long size = 0;
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File file : files) {
                size += file.isDirectory() ? walk(file, delete) : file.length();
                if (delete) {
                    // The recursive call removes a directory's children first, so the directory is
                    // empty when it is deleted; the cache roots themselves are kept.
                    file.delete();
                }
            }
        }
        return size;
    }
}
