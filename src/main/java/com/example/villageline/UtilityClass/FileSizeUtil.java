package com.example.villageline.UtilityClass;

import java.io.File;

/**
 * Size of a file, or of everything under a directory.
 */
public class FileSizeUtil {

    private static final int SIZETYPE_KB = 2;
    private static final int SIZETYPE_MB = 3;
    private static final int SIZETYPE_GB = 4;

    /** Size of path in the unit sizeType (1 B, 2 KB, 3 MB, 4 GB); 0 when it cannot be read. */
    public static double getFileOrFilesSize(String path, int sizeType) {
        long bytes = path == null ? 0 : size(new File(path));
        switch (sizeType) {
            case SIZETYPE_KB:
                return bytes / 1024d;
            case SIZETYPE_MB:
                return bytes / (1024d * 1024d);
            case SIZETYPE_GB:
                return bytes / (1024d * 1024d * 1024d);
            default:
                return bytes;
        }
    }

    private static long size(File file) {
        if (file.isFile()) {
            return file.length();
        }
        long total = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                total += size(f);
            }
        }
        return total;
    }
}
