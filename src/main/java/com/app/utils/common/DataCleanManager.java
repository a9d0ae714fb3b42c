package com.app.utils.common;

public class DataCleanManager {

    /** 清除自定义目录下的文件 */
    public static void cleanCustomCache(String dirPath) {
        FileUtils.clearFileWithPath(dirPath);
    }
}
