// Stand-in for the muzhi CameraSDK (not on Maven Central): the device's photo picker. It picks, without
// asking, the pictures (jpg, jpeg, png) in the device's Pictures folder, up to the requested maximum, and
// returns them in the CameraSdkParameterInfo extra.
package com.muzhi.camerasdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import com.muzhi.camerasdk.model.CameraSdkParameterInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class PhotoPickActivity extends Activity {
    static final String EXTRA_PARAMETER = "extra_camerasdk_parameter";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CameraSdkParameterInfo info = (CameraSdkParameterInfo) getIntent().getSerializableExtra(EXTRA_PARAMETER);
        if (info == null) info = new CameraSdkParameterInfo();
        ArrayList<String> images = new ArrayList<>();
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), images,
                info.getMax_image());
        info.setImage_list(images);
        Intent data = new Intent();
        data.putExtra(EXTRA_PARAMETER, info);
        setResult(RESULT_OK, data);
        finish();
    }

    /** Adds image files under dir (sorted by name, subfolders too) until max are found. */
    private static void collect(File dir, ArrayList<String> out, int max) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) return;
        Arrays.sort(files);
        for (File f : files) {
            if (out.size() >= max) return;
            if (f.isDirectory()) {
                collect(f, out, max);
            } else if (f.getName().toLowerCase().matches(".*\\.(jpe?g|png)")) {
                out.add(f.getAbsolutePath());
            }
        }
    }
}
