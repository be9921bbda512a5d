/*
 * Reports and clears Glide's image caches. The size is the recursive byte total of Glide's photo
 * cache directory, formatted in the largest unit that stays under 1024. Clearing starts the disk
 * clear on a new background thread and runs the memory clear on the main thread, posting it there
 * when called from elsewhere. Neither clear is awaited, so a size read straight after a clear may
 * still show the old value.
 */
package com.solleza.greenindfair.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.Locale;

/**
 * Size and clearing of Glide's image caches. The size is that of Glide's disk cache directory
 * (Glide.getPhotoCacheDir). Glide wants its disk cache cleared off the main thread and its memory
 * cache cleared on it; the methods here take care of that whatever thread calls them.
 */
public class GlideCacheUtil {

    public GlideCacheUtil() {
    }

    /** The size of Glide's disk cache, e.g. "1.2MB" ("0MB" when empty or absent). */
    public String getCacheSize(Context context) {
        try {
            // The application context is used so that no Activity is held by Glide or the worker
            // thread.
            File dir = Glide.getPhotoCacheDir(context.getApplicationContext());
            return formatSize(folderSize(dir));
        } catch (Exception e) {
            e.printStackTrace();
            return formatSize(0);
        }
    }

    /** Clears the disk cache (on a background thread) and the memory cache (on the main thread). */
    public void clearImageAllCache(Context context) {
        // The disk clear only starts here, and the memory clear may only be posted, so this
        // returns before either has finished.
        clearImageDiskCache(context);
        clearImageMemoryCache(context);
    }

    /** Clears Glide's memory cache on the main thread. */
    public void clearImageMemoryCache(Context context) {
        final Context app = context.getApplicationContext();
        Runnable clear = new Runnable() {
            @Override
            public void run() {
                try {
                    Glide.get(app).clearMemory();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // Runs the clear directly when already on the main thread; otherwise it is queued to the
        // main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            clear.run();
        } else {
            new Handler(Looper.getMainLooper()).post(clear);
        }
    }

    private void clearImageDiskCache(Context context) {
        final Context app = context.getApplicationContext();
        // Each call starts its own thread, so repeated calls can clear at the same time.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Glide.get(app).clearDiskCache();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, "glide-clear-disk-cache").start();
    }

    /**
     * Adds up file lengths depth-first; a missing path or null counts as 0.
     */
    private static long folderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        // listFiles returns null when the directory cannot be read, and such a directory adds
        // nothing.
        if (children != null) {
            for (File child : children) {
                size += folderSize(child);
            }
        }
        return size;
    }

    /**
     * Each step divides by 1024: 500 gives "500B", 1536 gives "1.5KB", and 5242880 gives "5.0MB".
     * Locale.US keeps '.' as the separator.
     */
    private static String formatSize(long bytes) {
        if (bytes <= 0) {
            return "0MB";
        }
        if (bytes < 1024) {
            return bytes + "B";
        }
        double kb = bytes / 1024.0;
        if (kb < 1024) {
            return String.format(Locale.US, "%.1fKB", kb);
        }
        double mb = kb / 1024.0;
        if (mb < 1024) {
            return String.format(Locale.US, "%.1fMB", mb);
        }
        return String.format(Locale.US, "%.1fGB", mb / 1024.0);
    }
}
