package com.app.utils;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片压缩: 以 JPEG 写入 outPath (无 native 库, 用 Bitmap.compress)
 */
public class NativeUtil {

    public static void compressBitmap(Bitmap bit, int quality, String outPath, boolean optimize) throws IOException {
        try (FileOutputStream out = new FileOutputStream(outPath)) {
            bit.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
    }

    public static void BBscompressBitmap(Bitmap bit, int quality, String outPath, boolean optimize) throws IOException {
        compressBitmap(bit, quality, outPath, optimize);
    }
}
