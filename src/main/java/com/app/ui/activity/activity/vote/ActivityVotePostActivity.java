/*
 * Collects a title, a description and up to three pictures, then submits them as a user's entry to
 * a vote. Pressing the title-bar button checks login and the required fields, then fills an
 * ActivityPostBean. A worker thread shrinks large pictures into a cache folder. A Handler then
 * uploads the results on the main thread, and the returned list is stored as the bean's banner
 * before the entry is posted. The picture grid, mPicList and the camera SDK's image list are
 * edited together by position, so all three must stay in the same order. On success the form
 * resets; on a rejected response the typed text is kept.
 */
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

    /**
     * Grid adapter sized to the maximum image count, which init sets to 3 before creating it.
     */
    private BBsThemeAddImageGridAdapter mImageGridAdapter;
    private CameraSdkParameterInfo mCameraSdkParameterInfo;
    /**
     * One entry per grid tile: the chosen images in order, plus an add-button tile at the end
     * while fewer than three images are chosen.
     */
    private ArrayList<BBsThemeAddPic> mPicList = new ArrayList<BBsThemeAddPic>();

    private EditText mTitleEdit, mContentEdit;
    private GridView mGridView;

    private String mSavePath;

    /**
     * File paths to upload, rebuilt by the worker thread on each submit: originals under 512 KB,
     * recompressed copies otherwise.
     */
    private List<String> mPicCompressList = new ArrayList<String>();

    private ProgressDialog mProgressDialog;

    /**
     * Request body built on the first valid submit and reused until a successful post sets it back
     * to null.
     */
    private ActivityPostBean mReleaseRequest;

    public ActivityVotePostActivity() {
        super();
        // Created here so init can set its image limit before any Intent extras replace it in
        // getBundle.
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
            // getExternalCacheDir can return null, and the NullPointerException from
            // getAbsolutePath is caught so the app cache folder is used instead.
            mSavePath = ThisAppApplication.getInstance().getExternalCacheDir().getAbsolutePath() + "/upload/";
        } catch (Exception e) {
            mSavePath = AppConfig.getCache() + "upload/";
        }

        TextView right = findView(R.id.app_title_right_id);
        right.setText("提交");
        right.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        findViewById(R.id.app_title_right_root).setVisibility(View.VISIBLE);

        EventBus.getDefault().register(this);
        mTitleEdit = (EditText) findViewById(R.id.bbs_post_title_id);
        mContentEdit = (EditText) findViewById(R.id.bbs_post_content_id);
        mGridView = (GridView) findViewById(R.id.theme_add_noScrollgridview);
        // The limit must be set before the adapter is built, because the adapter takes it from the
        // constructor.
        mCameraSdkParameterInfo.setMax_image(3);
        mImageGridAdapter = new BBsThemeAddImageGridAdapter(this, mCameraSdkParameterInfo.getMax_image());
        // Placeholder tile shown before any picture is chosen; it is marked as the add button so a
        // tap opens the picker.
        BBsThemeAddPic info = new BBsThemeAddPic();
        info.setAddButton(true);
        info.setSource_image("R.drawable.skin_bbs_select_add");
        mPicList.add(info);
        mImageGridAdapter.addData(mPicList);
        mGridView.setAdapter(mImageGridAdapter);
        Bundle b = getIntent().getExtras();
        // If the launching Intent already carries camera SDK parameters, getBundle replaces the
        // placeholder with those images.
        getBundle(b);
        initEvent();
    }

    /**
     * Rebuilds mPicList from the image list in a camera SDK result. The add tile is appended
     * unless exactly three images came back; for example, two images give three tiles. Extras
     * without the parameter key leave the current list unchanged.
     */
    private void getBundle(Bundle bundle) {
        if (null != bundle) {
            if (bundle.getSerializable("extra_camerasdk_parameter") != null) {
                mCameraSdkParameterInfo = (CameraSdkParameterInfo) bundle.getSerializable("extra_camerasdk_parameter");
                ArrayList<String> list = mCameraSdkParameterInfo.getImage_list();
                if (list != null) {
                    mPicList.clear();
                    int size = list.size();
                    for (int i = 0; i < size; i++) {
                        BBsThemeAddPic img = new BBsThemeAddPic();
                        img.setSource_image(list.get(i));
                        mPicList.add(img);
                    }

                    if (size != 3) {
                        BBsThemeAddPic info = new BBsThemeAddPic();
                        info.setAddButton(true);
                        info.setSource_image("");
                        mPicList.add(info);
                    }
                }
                mImageGridAdapter.addData(mPicList);
            }
        }
    }

    private void initEvent() {
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                BBsThemeAddPic info = (BBsThemeAddPic) parent.getAdapter().getItem(position);
                // The add tile opens the picker, and any other tile opens a preview at its own
                // position, which works because the add tile is always last.
                if (info.isAddButton()) {
                    if (mPicList.size() <= 3) {
                        ArrayList<String> list = new ArrayList<String>();
                        for (BBsThemeAddPic pic : mPicList) {
                            if (!pic.isAddButton()) {
                                list.add(pic.getSource_image());
                            }
                        }
                        openCameraSDKPhotoPick(ActivityVotePostActivity.this, list);
                    } else {
                        DebugUntil.createInstance().toastStr("最多只能传8张哦！");
                    }
                } else {
                    openCameraSDKImagePreview(ActivityVotePostActivity.this, mPicList.get(position).getSource_image(), position);
                }
            }
        });
    }

    /**
     * Stores the tapped position in the shared parameters so the preview opens on that image; the
     * result returns under request code 300.
     */
    public void openCameraSDKImagePreview(Activity activity, String pic, int position) {
        mCameraSdkParameterInfo.setPosition(position);
        Intent intent = new Intent();
        intent.setClassName(activity.getApplication(), "com.muzhi.camerasdk.PreviewActivity");
        Bundle b = new Bundle();
        b.putSerializable("extra_camerasdk_parameter", mCameraSdkParameterInfo);
        intent.putExtras(b);
        startActivityForResult(intent, 300);
    }

    /**
     * The picker receives the whole parameter object, including the current image list and limit,
     * so earlier choices can be shown as selected; the result returns under request code 200.
     */
    public void openCameraSDKPhotoPick(Activity activity, ArrayList<String> list) {
        Intent intent = new Intent();
        intent.setClassName(activity.getApplication(), "com.muzhi.camerasdk.PhotoPickActivity");
        Bundle b = new Bundle();
        b.putSerializable("extra_camerasdk_parameter", mCameraSdkParameterInfo);
        intent.putExtras(b);
        startActivityForResult(intent, 200);
    }

    /**
     * Runs on the main thread. Both the worker thread and the no-image path post an empty message
     * here, so uploading always begins on the UI thread after compression ends.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            uploadPictures();
            super.handleMessage(msg);
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            /**
             * 来自选择图片
             */
            case 200:
                if (data != null) {
                    getBundle(data.getExtras());
                }

                break;
            /**
             * 来自预览图片
             */
            case 300:
                if (data != null) {
                    int position = data.getIntExtra("position", -1);
                    // The preview returns the index of a removed image, or nothing if none was
                    // removed, in which case the default of -1 skips this branch. The same index
                    // is removed from the adapter, mPicList and the SDK image list so they stay
                    // aligned.
                    if (position >= 0) {// 有删除的状态
                        mImageGridAdapter.deleteItem(position);
                        mPicList.remove(position);
                        mCameraSdkParameterInfo.getImage_list().remove(position);
                    }
                }

                break;
            default:
                break;
        }
    }

    /**
     * Shows the progress dialog, then decides whether any compression is needed. With an empty
     * image list it goes straight to the handler, so the upload step finds nothing to send and
     * posts the entry at once.
     */
    private void compressSelectBitmap() {
        waitRelease();
        if (mCameraSdkParameterInfo.getImage_list().size() == 0) {
            mHandler.sendEmptyMessage(0);
        } else
            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        mPicCompressList.clear();
                        // Clears the copies from the last attempt before new ones are written, so
                        // the folder holds only this submit's files.
                        FileUtils.deleteDirectory(mSavePath);// 删除临时缓存文件目录
                        int quality = 90;
                        int size = mPicList.size();
                        for (int i = 0; i < size; i++) {
                            if (!mPicList.get(i).isAddButton()) {
                                // Files under 524288 bytes are uploaded unchanged. Larger ones are
                                // decoded as RGB_565 to halve the memory per pixel, then written
                                // again as JPEG at quality 90 under the same file name in
                                // mSavePath.
                                if (FileUtils.getFileSize(mPicList.get(i).getSource_image()) < 512 * 1024) {
                                    mPicCompressList.add(mPicList.get(i).getSource_image());
                                } else {
                                    FileInputStream in = new FileInputStream(mPicList.get(i).getSource_image());
                                    BitmapFactory.Options opt = new BitmapFactory.Options();
                                    opt.inPreferredConfig = Bitmap.Config.RGB_565;
                                    opt.inPurgeable = true;
                                    opt.inInputShareable = true;
                                    Bitmap bit = BitmapFactory.decodeStream(in, null, opt);
                                    in.close();
                                    // decodeStream returns null for data it cannot read as an
                                    // image, and this is turned into an IOException so the whole
                                    // batch stops with a message.
                                    if (bit == null) {
                                        throw new IOException("not a picture: " + mPicList.get(i).getSource_image());
                                    }
                                    File dirFile = new File(mSavePath);
                                    if (!dirFile.exists()) {
                                        dirFile.mkdirs();
                                    }
                                    File jpegTrueFile = new File(dirFile, AppConfig.getFileName(mPicList.get(i).getSource_image()));
                                    NativeUtil.BBscompressBitmap(bit, quality, jpegTrueFile.getAbsolutePath(), true);
                                    // Recycled right after writing so the large decoded bitmap is
                                    // freed before the next file is decoded.
                                    bit.recycle();
                                    mPicCompressList.add(jpegTrueFile.getPath());
                                }
                            }
                        }
                        mHandler.sendEmptyMessage(0);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // The catch runs on the worker thread, so the dialog and toast are posted
                        // to the main thread through the handler.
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
        // A delete event carries the tile position as its object. It removes that index from
        // mPicList and the SDK image list; the adapter is not changed here.
        if (event.type == AppConstant.EVENT_BBS_POST_DELETE) {
            int pos = (int) event.getObj();
            mPicList.remove(pos);
            mCameraSdkParameterInfo.getImage_list().remove(pos);
        }
    }

    @Override
    public void onDestroy() {
        // 32 is the what-code used by requestData, so both the entry post and the picture upload
        // are cancelled when the screen closes.
        CallServer.getRequestInstance().cancelBySign(32);
        CallServer.getRequestInstance().cancelBySign(HttpUrls.Req_UploadFile);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected String getTitleText() {
        return "我要报名";
    }

    private void uploadPictures() {
        if (mPicCompressList.size() != 0) {
            AppRequest<List<String>> req = new AppRequest<List<String>>(HttpUrls.File, RequestMethod.POST);
            for (int i = 0; i < mPicCompressList.size(); i++) {
                // Each file goes in its own multipart field, named by its index: file0, file1,
                // file2.
                req.add("file" + i, new FileBinary(new File(mPicCompressList.get(i))));
            }
            req.setTypeToke(new TypeToken<List<String>>() {
            });
            request(HttpUrls.Req_UploadFile, req, new HttpListener<List<String>>() {

                @Override
                public void onSucceed(int what, Response<List<String>> response) {
                    // The server's list of uploaded picture references becomes the entry's banner;
                    // an empty or null list leaves any earlier banner in place.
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
                // Users who are not logged in are sent to the login screen, and nothing is sent.
                if (!SharedPreferencesUtil.getInstance().getIsLogin()) {
                    startMyActivity(UserLoginMainActivity.class);
                    return;
                }
                String title = mTitleEdit.getText().toString();
                String content = mContentEdit.getText().toString();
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
                // The vote id comes from the launching Intent, and 0 is used when no "id" extra
                // was supplied.
                mReleaseRequest.setVoteID(getIntent().getIntExtra("id", 0));
                compressSelectBitmap();

            default:
                super.click(v);
                break;
        }
    }

    private void waitRelease() {
        if (mProgressDialog == null) {
            // Built once, then reused. It can be cancelled with the back key but not by touching
            // outside it.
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
        // Posts mReleaseRequest as the request body under what-code 32, and the result comes back
        // to this activity's onSucceed or onFailed.
        AppRequest<String> req = new AppRequest<String>(HttpUrls.Vote + "UserJoin", RequestMethod.POST);
        req.setRequestBody(mReleaseRequest);
        req.setTypeToke(new TypeToken<String>() {
        });
        request(32, req, this);
    }

    @Override
    public void onSucceed(int what, Response<String> response) {
        dissmisswaitRelease();
        // A status of 300 or above counts as a rejection, so the dialog closes but the title, text
        // and pictures stay for another try.
        if (response.responseCode() >= 300) { // 服务器拒绝：保留已填写的内容
            super.onSucceed(what, response);
            return;
        }
        mTitleEdit.setText("");
        mContentEdit.setText("");
        mImageGridAdapter.clearAll();
        // The form is reset to a single add tile, and the SDK image list is emptied too, so the
        // next picker starts with nothing selected.
        mCameraSdkParameterInfo.getImage_list().clear();
        mPicList.clear();
        BBsThemeAddPic info = new BBsThemeAddPic();
        info.setAddButton(true);
        info.setSource_image("R.drawable.skin_bbs_select_add");
        mPicList.add(info);
        mImageGridAdapter.addData(mPicList);
        mImageGridAdapter.notifyDataSetChanged();
        // Clearing the bean means the next submit builds a fresh one without the old banner.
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
