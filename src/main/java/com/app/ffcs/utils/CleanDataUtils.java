package com.app.ffcs.utils;

import android.content.Context;

import java.io.File;
import java.util.Locale;

public class CleanDataUtils {
    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    // 内部与外部缓存目录的大小, 如 12.0KB
    public static String getTotalCacheSize(Context context) {
        double size = walk(context.getCacheDir(), false) + walk(context.getExternalCacheDir(), false);
        int unit = 0;
        while (size >= 1024 && unit < UNITS.length - 1) {
            size /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f%s", size, UNITS[unit]);
    }

    public static void clearAllCache(Context context) {
        walk(context.getCacheDir(), true);
        walk(context.getExternalCacheDir(), true);
    }

    // the size of what dir holds; with delete, each file and folder in it is deleted too
    private static long walk(File dir, boolean delete) {
        long size = 0;
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File file : files) {
                size += file.isDirectory() ? walk(file, delete) : file.length();
                if (delete) {
                    file.delete();
                }
            }
        }
        return size;
    }
}
