package com.app.ui.activity.activity.vote;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.ThisAppApplication;
import com.app.bean.activity.vote.ActivityPostBean;
import com.app.bean.bbs.BBsThemeAddPic;
import com.app.http.CallServer;
import com.app.http.HttpListener;
import com.app.http.HttpUrls;
import com.app.ui.activity.AppRequest;
import com.app.ui.activity.BaseActivity;
import com.app.ui.activity.user.UserLoginMainActivity;
import com.app.ui.adapter.bbs.BBsThemeAddImageGridAdapter;
import com.app.utils.AppConfig;
import com.app.utils.AppConstant;
import com.app.utils.DebugUntil;
import com.app.utils.NativeUtil;
import com.app.utils.StringUtil;
import com.app.utils.common.FileUtils;
import com.app.utils.sharepreferences.SharedPreferencesUtil;
import com.google.gson.reflect.TypeToken;
import com.jxnews.yctt.R;
import com.muzhi.camerasdk.model.CameraSdkParameterInfo;
import com.yolanda.nohttp.FileBinary;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Response;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ActivityVotePostActivity extends BaseActivity<String> implements View.OnClickListener {

    private BBsThemeAddImageGridAdapter mImageGridAdapter;
    private CameraSdkParameterInfo mCameraSdkParameterInfo;
    private ArrayList<BBsThemeAddPic> pic_list = new ArrayList<BBsThemeAddPic>();

    private EditText editText_title, editText_content;
    private GridView noScrollgridview;

    private String mSavePath;

    private List<String> mPicCompassList = new ArrayList<String>();

    private ProgressDialog mProgressDialog;

    private ActivityPostBean mReleaseRequest;

    public ActivityVotePostActivity() {
        super();
        mCameraSdkParameterInfo = new CameraSdkParameterInfo();
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        init();
    }

    @Override
    protected int getActivitylayout() {
        return R.layout.activity_vote_post_main_layout;
    }

    protected void init() {

        try {
            mSavePath = ThisAppApplication.getInstance().getExternalCacheDir().getAbsolutePath() + "/upload/";
        } catch (Exception e) {
            mSavePath = AppConfig.getCache() + "upload/";
        }

        TextView right = findView(R.id.app_title_right_id);
        right.setText("提交");
        right.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        findViewById(R.id.app_title_right_root).setVisibility(View.VISIBLE);

        EventBus.getDefault().register(this);
        editText_title = (EditText) findViewById(R.id.bbs_post_title_id);
        editText_content = (EditText) findViewById(R.id.bbs_post_content_id);
        noScrollgridview = (GridView) findViewById(R.id.theme_add_noScrollgridview);
        mCameraSdkParameterInfo.setMax_image(3);
        mImageGridAdapter = new BBsThemeAddImageGridAdapter(this, mCameraSdkParameterInfo.getMax_image());
        BBsThemeAddPic info = new BBsThemeAddPic();
        info.setAddButton(true);
        info.setSource_image("R.drawable.skin_bbs_select_add");
        pic_list.add(info);
        mImageGridAdapter.addData(pic_list);
        noScrollgridview.setAdapter(mImageGridAdapter);
        Bundle b = getIntent().getExtras();
        getBundle(b);
        initEvent();
    }

    private void getBundle(Bundle bundle) {
        if (null != bundle) {
            if (bundle.getSerializable("extra_camerasdk_parameter") != null) {
                mCameraSdkParameterInfo = (CameraSdkParameterInfo) bundle.getSerializable("extra_camerasdk_parameter");
                ArrayList<String> list = mCameraSdkParameterInfo.getImage_list();
                if (list != null) {
                    pic_list.clear();
                    int size = list.size();
                    for (int i = 0; i < size; i++) {
                        BBsThemeAddPic img = new BBsThemeAddPic();
                        img.setSource_image(list.get(i));
                        pic_list.add(img);
                    }

                    if (size != 3) {
                        BBsThemeAddPic info = new BBsThemeAddPic();
                        info.setAddButton(true);
                        info.setSource_image("");
                        pic_list.add(info);
                    }
                }
                mImageGridAdapter.addData(pic_list);
            }
        }
    }

    private void initEvent() {
        noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                BBsThemeAddPic info = (BBsThemeAddPic) arg0.getAdapter().getItem(position);
                if (info.isAddButton()) {
                    if (pic_list.size() <= 3) {
                        ArrayList<String> list = new ArrayList<String>();
                        for (BBsThemeAddPic pic : pic_list) {
                            if (!pic.isAddButton()) {
                                list.add(pic.getSource_image());
                            }
                        }
                        openCameraSDKPhotoPick(ActivityVotePostActivity.this, list);
                    } else {
                        DebugUntil.createInstance().toastStr("最多只能传8张哦！");
                    }
                } else {
                    openCameraSDKImagePreview(ActivityVotePostActivity.this, pic_list.get(position).getSource_image(), position);
                }
            }
        });
    }

    public void openCameraSDKImagePreview(Activity activity, String pic, int position) {
        mCameraSdkParameterInfo.setPosition(position);
        Intent intent = new Intent();
        intent.setClassName(activity.getApplication(), "com.muzhi.camerasdk.PreviewActivity");
        Bundle b = new Bundle();
        b.putSerializable("extra_camerasdk_parameter", mCameraSdkParameterInfo);
        intent.putExtras(b);
        startActivityForResult(intent, 0x12c);
    }

    public void openCameraSDKPhotoPick(Activity activity, ArrayList<String> list) {
        Intent intent = new Intent();
        intent.setClassName(activity.getApplication(), "com.muzhi.camerasdk.PhotoPickActivity");
        Bundle b = new Bundle();
        b.putSerializable("extra_camerasdk_parameter", mCameraSdkParameterInfo);
        intent.putExtras(b);
        startActivityForResult(intent, 0xc8);
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            UploadFace();
            super.handleMessage(msg);
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            /**
             * 来自选择图片
             */
            case 0xc8:
                if (data != null) {
                    getBundle(data.getExtras());
                }

                break;
            /**
             * 来自预览图片
             */
            case 0x12c:
                if (data != null) {
                    int position = data.getIntExtra("position", -1);
                    if (position >= 0) {// 有删除的状态
                        mImageGridAdapter.deleteItem(position);
                        pic_list.remove(position);
                        mCameraSdkParameterInfo.getImage_list().remove(position);
                    }
                }

                break;
            default:
                break;
        }
    }

    private void compassSelectBitmap() {
        waitRelease();
        if (mCameraSdkParameterInfo.getImage_list().size() == 0) {
            mHandler.sendEmptyMessage(0);
        } else
            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        mPicCompassList.clear();
                        FileUtils.deleteDirectory(mSavePath);// 删除临时缓存文件目录
                        int quality = 90;
                        int size = pic_list.size();
                        for (int i = 0; i < size; i++) {
                            if (!pic_list.get(i).isAddButton()) {
                                if (FileUtils.getFileSize(pic_list.get(i).getSource_image()) < 512 * 1024) {
                                    mPicCompassList.add(pic_list.get(i).getSource_image());
                                } else {
                                    FileInputStream in = new FileInputStream(pic_list.get(i).getSource_image());
                                    BitmapFactory.Options opt = new BitmapFactory.Options();
                                    opt.inPreferredConfig = Bitmap.Config.RGB_565;
                                    opt.inPurgeable = true;
                                    opt.inInputShareable = true;
                                    Bitmap bit = BitmapFactory.decodeStream(in, null, opt);
                                    in.close();
                                    if (bit == null) {
                                        throw new IOException("not a picture: " + pic_list.get(i).getSource_image());
                                    }
                                    File dirFile = new File(mSavePath);
                                    if (!dirFile.exists()) {
                                        dirFile.mkdirs();
                                    }
                                    File jpegTrueFile = new File(dirFile, AppConfig.getFileName(pic_list.get(i).getSource_image()));
                                    NativeUtil.BBscompressBitmap(bit, quality, jpegTrueFile.getAbsolutePath(), true);
                                    bit.recycle();
                                    mPicCompassList.add(jpegTrueFile.getPath());
                                }
                            }
                        }
                        mHandler.sendEmptyMessage(0);
                    } catch (IOException e) {
                        e.printStackTrace();
                        mHandler.post(() -> {
                            dissmisswaitRelease();
                            DebugUntil.createInstance().toastStr("图片读取失败，请重新选择");
                        });
                    }
                }
            }).start();
    }

    /**
     * 订阅方式
     *
     * @param event 订阅
     */
    public void onEventMainThread(AppConstant event) {
        if (event.type == 9009) {
            int pos = (int) event.getObj();
            pic_list.remove(pos);
            mCameraSdkParameterInfo.getImage_list().remove(pos);
        }
    }

    @Override
    public void onDestroy() {
        CallServer.getRequestInstance().cancelBySign(32);
        CallServer.getRequestInstance().cancelBySign(13);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected String getTitleText() {
        return "我要报名";
    }

    private void UploadFace() {
        if (mPicCompassList.size() != 0) {
            AppRequest<List<String>> req = new AppRequest<List<String>>(HttpUrls.File, RequestMethod.POST);
            for (int i = 0; i < mPicCompassList.size(); i++) {
                req.add("file" + i, new FileBinary(new File(mPicCompassList.get(i))));
            }
            req.setTypeToke(new TypeToken<List<String>>() {
            });
            request(13, req, new HttpListener<List<String>>() {

                @Override
                public void onSucceed(int what, Response<List<String>> response) {
                    if (response.get() != null && response.get().size() > 0) {
                        mReleaseRequest.setBanner(response.get());
                    }
                    requestData();
                }

                @Override
                public void onFailed(int what, Response<List<String>> response) {
                    error(response);
                }
            });
        } else {
            requestData();
        }
    }

    @Override
    public void click(View v) {
        switch (v.getId()) {
            case R.id.app_title_right_root:
                if (!SharedPreferencesUtil.getInstance().getIsLogin()) {
                    startMyActivity(UserLoginMainActivity.class);
                    return;
                }
                String title = editText_title.getText().toString();
                String content = editText_content.getText().toString();
                if (StringUtil.isEmptyString(title)) {
                    DebugUntil.createInstance().toastStr("请填写活动标题");
                    return;
                }

                if (StringUtil.isEmptyString(content)) {
                    DebugUntil.createInstance().toastStr("请填写活动说明");
                    return;
                }
                if (mReleaseRequest == null) {
                    mReleaseRequest = new ActivityPostBean();
                }
                mReleaseRequest.setContent(content);
                mReleaseRequest.setParticipant(SharedPreferencesUtil.getInstance().getUserNick());
                mReleaseRequest.setTitle(title);
                mReleaseRequest.setVoteID(getIntent().getIntExtra("id", 0));
                compassSelectBitmap();

            default:
                super.click(v);
                break;
        }
    }

    private void waitRelease() {
        if (mProgressDialog == null) {
            mProgressDialog = ProgressDialog.show(this, "", "正在发布，请稍后...", true, true);
            mProgressDialog.setCanceledOnTouchOutside(false);
        } else {
            mProgressDialog.show();
        }

    }

    private void dissmisswaitRelease() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }

    }

    @Override
    protected void requestData() {
        AppRequest<String> req = new AppRequest<String>(HttpUrls.Vote + "UserJoin", RequestMethod.POST);
        req.setRequestBody(mReleaseRequest);
        req.setTypeToke(new TypeToken<String>() {
        });
        request(32, req, this);
    }

    @Override
    public void onSucceed(int what, Response<String> response) {
        dissmisswaitRelease();
        if (response.responseCode() >= 300) { // 服务器拒绝：保留已填写的内容
            super.onSucceed(what, response);
            return;
        }
        editText_title.setText("");
        editText_content.setText("");
        mImageGridAdapter.clearAll();
        mCameraSdkParameterInfo.getImage_list().clear();
        pic_list.clear();
        BBsThemeAddPic info = new BBsThemeAddPic();
        info.setAddButton(true);
        info.setSource_image("R.drawable.skin_bbs_select_add");
        pic_list.add(info);
        mImageGridAdapter.addData(pic_list);
        mImageGridAdapter.notifyDataSetChanged();
        mReleaseRequest = null;
        DebugUntil.createInstance().toastStr("发布成功！");
        super.onSucceed(what, response);
    }

    @Override
    public void onFailed(int what, Response<String> response) {
        dissmisswaitRelease();
        super.onFailed(what, response);
    }

    @Override
    public void onClick(View v) {
        click(v);
    }

}
