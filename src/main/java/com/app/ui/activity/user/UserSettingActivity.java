/*
 * Settings screen that shows the cache size and app version, switches push delivery and clears
 * caches. Clearing runs on a worker thread after the user confirms, then messages the handler so
 * the size label is recomputed on the thread that owns the views. The push switch starts from the
 * push service's stopped state, and toggling it stops or resumes push.
 */
package com.app.ui.activity.user;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.app.ThisAppApplication;
import com.app.ui.activity.BaseActivity;
import com.app.ui.view.switchbuttom.SwitchButton;
import com.app.utils.AppConfig;
import com.app.utils.common.DataCleanManager;
import com.app.utils.common.FileUtils;
import com.jxnews.yctt.R;

public class UserSettingActivity extends BaseActivity<String> implements CompoundButton.OnCheckedChangeListener {

    SwitchButton mPush;
    TextView mSize;
    /**
     * Made during construction on the main thread, so handleMessage runs there and may touch
     * mSize; any message reloads the size text from disk and makes it visible.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mSize.setText(FileUtils.getCacheSize(UserSettingActivity.this));
            mSize.setVisibility(View.VISIBLE);
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {

        mSize = findView(R.id.user_setting_size_id);
        mSize.setText(FileUtils.getCacheSize(UserSettingActivity.this));

        mPush = findView(R.id.user_setting_switch_id);
        TextView version = findView(R.id.user_setting_version_id);
        version.setText("V" + AppConfig.getVersionName());

        // The switch starts unchecked when push is stopped and checked otherwise.
        if (JPushInterface.isPushStopped(this)) {
            mPush.setChecked(false);
        } else {
            mPush.setChecked(true);
        }
        // The listener is attached after the first setChecked, so setting the start state does not
        // call stopPush or resumePush.
        mPush.setOnCheckedChangeListener(this);

    }

    @Override
    protected int getActivitylayout() {
        return R.layout.user_setting_layout;
    }

    @Override
    protected String getTitleText() {
        return "设置";
    }

    @Override
    public void click(View v) {

        switch (v.getId()) {
            case R.id.delete_app_cache_id:
                alertDeleteCache();
                break;
            case R.id.user_setting_version_click_id:
                updateVersion(false);
                break;
            default:
                break;
        }

        super.click(v);
    }

    /**
     * 弹出删除框
     */
    private void alertDeleteCache() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("确认删除缓存么");
        // The 确认 label sits on the negative button and is the one that deletes; the positive 取消
        // button only closes the dialog.
        dialog.setNegativeButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteCache();
            }
        });
        dialog.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        dialog.show();
    }

    /**
     * 删除缓存
     */
    private void deleteCache() {
        // Both deletions run off the main thread, the external files directory first, then the
        // image disk cache, and message 0 is sent only after both return, so the size shown is the
        // one after clearing.
        new Thread() {
            @Override
            public void run() {
                //外部缓存文件
                DataCleanManager.cleanCustomCache(UserSettingActivity.this
                        .getExternalFilesDir(null).toString());
                //图片缓存
                DataCleanManager.cleanCustomCache(ThisAppApplication.getImageDisCacheFile().toString());
                handler.sendEmptyMessage(0);
                super.run();
            }
        }.start();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checking resumes push and unchecking stops it, both through the application instance
        // instead of this activity.
        if (isChecked) {
            JPushInterface.resumePush(ThisAppApplication.getInstance());
        } else {
            JPushInterface.stopPush(ThisAppApplication.getInstance());
        }
    }
}
