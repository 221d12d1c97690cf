/*
 * Recursive directory helpers. deleteAllInDir empties a directory tree but keeps the root, and
 * getDirSize adds up file lengths and formats them with binary units.
 */
package com.dorromex.tihondanchem.util.utilcode;

import java.io.File;
import java.util.Locale;

public final class FileUtils {

    private FileUtils() {
    }

    /**
     * Deletes everything inside dir and keeps dir itself. True when all of it went.
     */
    public static boolean deleteAllInDir(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return false;
        }
        boolean ok = true;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                // &= records any failure but keeps deleting the remaining entries.
                ok &= delete(f);
            }
        }
        return ok;
    }

    private static boolean delete(File file) {
        if (file.isDirectory()) {
            // A directory must be emptied first because File.delete fails on a non-empty one.
            // Anything left behind makes the delete below return false.
            deleteAllInDir(file);
        }
        return file.delete();
    }

    /**
     * The total size of dir as text, e.g. "1.20MB"; "" when dir is not a directory.
     */
    public static String getDirSize(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return "";
        }
        return byte2FitMemorySize(getLength(dir));
    }

    private static long getLength(File file) {
        if (!file.isDirectory()) {
            // A plain file counts its length; File.length is 0 for a missing file.
            return file.length();
        }
        long len = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                len += getLength(f);
            }
        }
        return len;
    }

    private static String byte2FitMemorySize(long size) {
        // 1,258,291 bytes is less than 1024³ but at least 1024², so it becomes 1258291 / 1048576 ≈
        // 1.20, shown as "1.20MB". Locale.US keeps the decimal point a dot.
        if (size < 1024) {
            return String.format(Locale.US, "%dB", size);
        } else if (size < 1024 * 1024) {
            return String.format(Locale.US, "%.2fKB", size / 1024d);
        } else if (size < 1024 * 1024 * 1024) {
            return String.format(Locale.US, "%.2fMB", size / (1024d * 1024));
        }
        return String.format(Locale.US, "%.2fGB", size / (1024d * 1024 * 1024));
    }
}
