package com.app.utils.common;

import android.content.Context;

import com.app.ThisAppApplication;
import com.app.utils.AppConfig;

import java.io.File;
import java.text.DecimalFormat;

public class FileUtils {

    /** 可清除的缓存大小: 外部文件目录 + 图片磁盘缓存 (即 UserSettingActivity 清除的两处) */
    public static String getCacheSize(Context context) {
        long size = getDirSize(context.getExternalFilesDir(null))
                + getDirSize(ThisAppApplication.getImageDisCacheFile());
        return formatFileSize(size);
    }

    /** 删除目录下的所有文件 (保留目录本身) */
    public static void clearFileWithPath(String dirPath) {
        File[] files = new File(dirPath).listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                clearFileWithPath(f.getAbsolutePath());
            }
            f.delete();
        }
    }

    /** 删除目录及其内容 */
    public static boolean deleteDirectory(String dirPath) {
        return AppConfig.deleteDirectory(dirPath);
    }

    /** 文件大小 (字节), 不存在为 0 */
    public static long getFileSize(String path) {
        return new File(path).length();
    }

    /** 扩展名 (不含点), 无扩展名为 "" */
    public static String getFileFormat(String path) {
        if (path == null) {
            return "";
        }
        String name = new File(path).getName();
        int point = name.lastIndexOf('.');
        return point < 0 ? "" : name.substring(point + 1);
    }

    private static long getDirSize(File dir) {
        if (dir == null || !dir.exists()) {
            return 0;
        }
        if (dir.isFile()) {
            return dir.length();
        }
        long size = 0;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                size += getDirSize(f);
            }
        }
        return size;
    }

    private static String formatFileSize(long size) {
        DecimalFormat df = new DecimalFormat("0.00");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "MB";
        }
        return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }
}
