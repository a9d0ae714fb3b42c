// Stand-in for the muzhi CameraSDK (not on Maven Central): the picture preview. It shows the pictures of
// the CameraSdkParameterInfo extra one at a time from its position (a tap shows the next). Unless
// started with int extra "type" 1 (banner pictures), a delete button returns RESULT_OK with int extra
// "position" of the shown picture; leaving otherwise returns position -1.
package com.muzhi.camerasdk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.muzhi.camerasdk.model.CameraSdkParameterInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class PreviewActivity extends Activity {
    private ArrayList<String> mImages;
    private int mPosition;
    private TextView mTitle;
    private ImageView mImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CameraSdkParameterInfo info = (CameraSdkParameterInfo) getIntent()
                .getSerializableExtra(PhotoPickActivity.EXTRA_PARAMETER);
        mImages = info == null ? new ArrayList<String>() : info.getImage_list();
        mPosition = info == null ? 0 : Math.max(0, Math.min(info.getPosition(), mImages.size() - 1));
        setResult(RESULT_CANCELED, new Intent().putExtra("position", -1));

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.BLACK);
        mTitle = new TextView(this);
        mTitle.setTextColor(Color.WHITE);
        mTitle.setGravity(Gravity.CENTER);
        mTitle.setPadding(0, 24, 0, 24);
        root.addView(mTitle, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        mImage = new ImageView(this);
        mImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mImages.isEmpty()) {
                    mPosition = (mPosition + 1) % mImages.size();
                    showImage();
                }
            }
        });
        root.addView(mImage, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        if (getIntent().getIntExtra("type", 0) != 1 && !mImages.isEmpty()) {
            Button delete = new Button(this);
            delete.setText("删除");
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setResult(RESULT_OK, new Intent().putExtra("position", mPosition));
                    finish();
                }
            });
            root.addView(delete, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        setContentView(root);
        showImage();
    }

    private void showImage() {
        mTitle.setText(mImages.isEmpty() ? "0/0" : (mPosition + 1) + "/" + mImages.size());
        if (mImages.isEmpty()) return;
        String path = mImages.get(mPosition);
        if (path.startsWith("http://") || path.startsWith("https://")) {
            if (ImageLoader.getInstance().isInited()) ImageLoader.getInstance().displayImage(path, mImage);
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 2;
            mImage.setImageBitmap(BitmapFactory.decodeFile(path.startsWith("file://") ? path.substring(7) : path, options));
        }
    }
}
