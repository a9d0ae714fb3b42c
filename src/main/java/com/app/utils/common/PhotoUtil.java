package com.app.utils.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.app.utils.AppConstant;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * 拍照 / 相册选图 / 裁剪
 */
public class PhotoUtil {

    /** 选择拍照或相册, 结果回到 activity 的 onActivityResult (takeCode 拍照, pickCode 相册) */
    public static void getPhoto(final Activity activity, final int takeCode, final int pickCode, final File cameraOut) {
        new AlertDialog.Builder(activity)
                .setItems(new String[]{"拍照", "从相册选择"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraOut));
                            activity.startActivityForResult(intent, takeCode);
                        } else {
                            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                            activity.startActivityForResult(intent, pickCode);
                        }
                    }
                }).show();
    }

    /** 拍照临时文件: AppConstant.FILE_SAVEPATH 下的 jxnews_camera_<name>.jpg */
    public static File getCameraTempFile(String name) {
        File dir = new File(AppConstant.FILE_SAVEPATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, "jxnews_camera_" + name + ".jpg");
    }

    /** 相册选图后裁剪到 outPath */
    public static void onPhotoFromPick(Activity activity, int cropCode, String outPath, Intent data,
                                       int aspect, int outputX, int outputY) {
        cropImage(activity, data.getData(), cropCode, outPath, aspect, outputX, outputY);
    }

    /** 拍照后 (照片已在 outPath) 裁剪到 outPath */
    public static void onPhotoFromCamera(Activity activity, int cropCode, String outPath,
                                         int aspect, int outputX, int outputY) {
        cropImage(activity, Uri.fromFile(new File(outPath)), cropCode, outPath, aspect, outputX, outputY);
    }

    private static void cropImage(Activity activity, Uri uri, int cropCode, String outPath,
                                  int aspect, int outputX, int outputY) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", aspect);
        intent.putExtra("aspectY", aspect);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(outPath)));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        activity.startActivityForResult(intent, cropCode);
    }

    public static byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return out.toByteArray();
    }

    /** content:// 图片的文件路径, 查不到为 null */
    public static String getRealPathFromURI(Context context, Uri uri) {
        Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst()
                    ? cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)) : null;
        } finally {
            cursor.close();
        }
    }
}
