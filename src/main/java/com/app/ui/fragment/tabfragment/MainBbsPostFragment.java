/*
 * Composes and submits a forum post. The user picks a section and, when that section has groups, a
 * theme category, each from a dialog. The user then writes a title and content and attaches up to
 * three images picked through the camera SDK's activities. The section list comes from the disk
 * cache under "bbs_city", or from the network if the cache has none. On send, the form is checked
 * and mReleaseRequest is filled. Then a background thread Base64-encodes each image, compressing
 * large ones first, and a main-thread handler sends the POST. A success resets the whole form.
 * mPicList, the SDK parameter's image list and the grid adapter are edited by index and must stay
 * in step.
 */
package com.app.ui.fragment.tabfragment;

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
import android.widget.TextView;

import com.app.ThisAppApplication;
import com.app.bean.bbs.BBsAddFormRequest;
import com.app.bean.bbs.BBsThemeAddPic;
import com.app.bean.complaints.ComplaintParameterBean;
import com.app.bean.complaints.ComplaintSeelctImg;
import com.app.bean.wz.WzPoliticsCityBean;
import com.app.http.CallServer;
import com.app.http.HttpListener;
import com.app.http.HttpUrls;
import com.app.ui.activity.AppRequest;
import com.app.ui.activity.user.UserLoginMainActivity;
import com.app.ui.adapter.bbs.BBsThemeAddImageGridAdapter;
import com.app.ui.fragment.BaseFragment;
import com.app.ui.fragment.dialog.ComplaintSelectDialog;
import com.app.utils.AppConfig;
import com.app.utils.AppConstant;
import com.app.utils.DebugUntil;
import com.app.utils.JavaBase64;
import com.app.utils.NativeUtil;
import com.app.utils.StringUtil;
import com.app.utils.common.FileUtils;
import com.app.utils.common.PhotoUtil;
import com.app.utils.diskcache.cachemanager.DiskCacheManager;
import com.app.utils.sharepreferences.SharedPreferencesUtil;
import com.google.gson.reflect.TypeToken;
import com.jxnews.yctt.R;
import com.muzhi.camerasdk.model.CameraSdkParameterInfo;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Response;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MainBbsPostFragment extends BaseFragment<String> implements View.OnClickListener {

    private GridView mGridView;
    private BBsThemeAddImageGridAdapter mImageGridAdapter;
    /**
     * Grid entries in display order. An add-button entry is appended when there are fewer than
     * three images, so a grid index equals an index into this list.
     */
    private ArrayList<BBsThemeAddPic> mPicList = new ArrayList<>();
    private List<String> mPicCompressList = new ArrayList<>();

    private EditText mTitleEdit;
    private EditText mContentEdit;

    /**
     * Carries the image list and the image limit to and from the SDK activities under
     * "extra_camerasdk_parameter". getBundle replaces it whole when a result comes back.
     */
    private CameraSdkParameterInfo mCameraSdkParameterInfo;
    /**
     * Directory for compressed copies of large images. It is deleted again at the start of every
     * submission.
     */
    private String mSavePath;


    private ComplaintSelectDialog mComplaintSelectDialog;
    /**
     * -1 means no section has been chosen, and sending is refused.
     */
    private int mFormId = -1;
    /**
     * -1 means no category is needed, because no section is chosen yet or the chosen section has
     * no groups. -2 means the section has groups but none has been picked, and sending is refused.
     */
    private int mSortId = -1;
    private List<WzPoliticsCityBean> mFormData;
    private List<ComplaintParameterBean> mSortData;


    /**
     * Created when the first send is attempted and reused after a failed or refused send. It is
     * set to null only after a successful post.
     */
    private BBsAddFormRequest mReleaseRequest;
    private ProgressDialog mProgressDialog;

    public MainBbsPostFragment() {
        noConstructor(R.layout.bbs_post_main_layout);
        mCameraSdkParameterInfo = new CameraSdkParameterInfo();
    }

    @Override
    public void initRequest() {
        // Loads the section list before the base request setup runs.
        getData();
        super.initRequest();
    }

    @Override
    protected void init() {
        // getExternalCacheDir can return null. The resulting exception falls back to the app cache
        // path from AppConfig.
        try {
            mSavePath = ThisAppApplication.getInstance().getExternalCacheDir().getAbsolutePath() + "/upload/";
        }catch (Exception e){
            mSavePath = AppConfig.getCache() + "upload/";
        }

        // Needed for onEventMainThread. It is unregistered in onDestroy.
        EventBus.getDefault().register(this);
        mTitleEdit = (EditText) mView.findViewById(R.id.bbs_post_title_id);
        mContentEdit = (EditText) mView.findViewById(R.id.bbs_post_content_id);

        mGridView = (GridView) mView.findViewById(R.id.theme_add_noScrollgridview);
        // The limit of three is set before the adapter is created, because the adapter takes the
        // limit as a constructor argument.
        mCameraSdkParameterInfo.setMax_image(3);
        mImageGridAdapter = new BBsThemeAddImageGridAdapter(getActivity(), mCameraSdkParameterInfo.getMax_image());
        BBsThemeAddPic info = new BBsThemeAddPic();
        info.setAddButton(true);
        // The grid starts with only the add button.
        info.setSource_image("R.drawable.skin_bbs_select_add");
        mPicList.add(info);
        mImageGridAdapter.addData(mPicList);

        mGridView.setAdapter(mImageGridAdapter);
        // The hosting activity's extras may already hold a selection from the SDK.
        Bundle b = getActivity().getIntent().getExtras();
        getBundle(b);
        initEvent();

        mView.findViewById(R.id.bbs_post_bk_select_click_id).setOnClickListener(this);
        mView.findViewById(R.id.bbs_post_select_click_id).setOnClickListener(this);

    }

    /**
     * Rebuilds mPicList from the image paths in the returned parameter and appends an add button
     * unless there are exactly three paths. For example, two paths give [p1, p2, add] and three
     * give [p1, p2, p3]. If the list is null, mPicList is left unchanged, but it is still handed
     * to the adapter.
     */
    private void getBundle(Bundle bundle) {
        if (bundle != null && bundle.getSerializable("extra_camerasdk_parameter") != null) {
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

    private void initEvent() {
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                BBsThemeAddPic info = (BBsThemeAddPic) parent.getAdapter().getItem(position);
                if (info.isAddButton()) {
                    // Only real images are collected. The add-button entry is skipped.
                    if (mPicList.size() <= 3) {
                        ArrayList<String> list = new ArrayList<>();
                        for (BBsThemeAddPic pic : mPicList) {
                            if (!pic.isAddButton())
                                list.add(pic.getSource_image());
                        }
                        openCameraSDKPhotoPick(getActivity(), list);
                    } else {
                        DebugUntil.createInstance().toastStr("最多只能传8张哦！");
                    }
                } else { /** 预览*/
                    // position is a valid index into mPicList because the add button is always the
                    // last entry.
                    openCameraSDKImagePreview(getActivity(), mPicList.get(position).getSource_image(), position);
                }
            }
        });
    }


    /**
     * 预览
     */
    public void openCameraSDKImagePreview(Activity activity, String path, int position) {
        // The position travels inside the parameter object so that the preview opens at that
        // image.
        mCameraSdkParameterInfo.setPosition(position);
        Intent intent = new Intent();
        intent.setClassName(activity.getApplication(), "com.muzhi.camerasdk.PreviewActivity");
        Bundle b = new Bundle();
        b.putSerializable("extra_camerasdk_parameter", mCameraSdkParameterInfo);
        intent.putExtras(b);
        // Request code 300 is handled in onActivityResult as the removal of an image.
        startActivityForResult(intent, 300);
    }

    public void openCameraSDKPhotoPick(Activity activity, ArrayList<String> list) {
        Intent intent = new Intent();
        intent.setClassName(activity.getApplication(), "com.muzhi.camerasdk.PhotoPickActivity");
        Bundle b = new Bundle();
        b.putSerializable("extra_camerasdk_parameter", mCameraSdkParameterInfo);
        intent.putExtras(b);
        // Request code 200 is handled in onActivityResult, where getBundle rebuilds the grid from
        // the picker's result.
        startActivityForResult(intent, 200);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 200:
                if (data != null)
                    getBundle(data.getExtras());
                break;
            case 300:
                if (data != null) {
                    // The preview returns the index of the image to drop. That index is removed
                    // from the adapter, mPicList and the SDK list together so the three stay
                    // aligned. -1 leaves everything unchanged.
                    int position = data.getIntExtra("position", -1);
                    if (position >= 0) {
                        mImageGridAdapter.deleteItem(position);
                        mPicList.remove(position);
                        mCameraSdkParameterInfo.getImage_list().remove(position);
                    }
                }
                break;
        }
    }


    private void compressSelectBitmap() {
        // The progress dialog opens first. onSucceed, onFailed or the IOException path closes it.
        waitRelease();
        // With no images, the request is handed straight to the handler.
        if (mCameraSdkParameterInfo.getImage_list().size() == 0) {
            mHandler.sendEmptyMessage(0);
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        mPicCompressList.clear();
                        // Removes the compressed files left by earlier attempts before new ones
                        // are written.
                        FileUtils.deleteDirectory(mSavePath);
                        int quality = 90;
                        Bitmap bit;
                        int size = mPicList.size();
                        FileInputStream in;
                        File dirFile;
                        File jpegTrueFile;
                        List<ComplaintSeelctImg> ls = new ArrayList<ComplaintSeelctImg>();
                        for (int i = 0; i < size; i++) {
                            if (!mPicList.get(i).isAddButton()) {
                                // The threshold is 512 * 1024 = 524288 bytes. Smaller files are
                                // decoded and encoded as they are. Larger files are decoded as
                                // RGB_565, compressed by NativeUtil at quality 90 into mSavePath,
                                // and then decoded again from that copy.
                                if (FileUtils.getFileSize(mPicList.get(i).getSource_image()) < 512 * 1024) {
                                    ComplaintSeelctImg img = new ComplaintSeelctImg();
                                    img.setImage(sendGetBase64(BitmapFactory.decodeFile(mPicList.get(i).getSource_image())));
                                    img.setExt(FileUtils.getFileFormat(mPicList.get(i).getSource_image()));
                                    ls.add(img);
                                } else {
                                    in = new FileInputStream(mPicList.get(i).getSource_image());
                                    BitmapFactory.Options opt = new BitmapFactory.Options();
                                    opt.inPreferredConfig = Bitmap.Config.RGB_565;
                                    opt.inPurgeable = true;
                                    opt.inInputShareable = true;
                                    bit = BitmapFactory.decodeStream(in, null, opt);
                                    in.close();
                                    // A file that does not decode ends the whole loop through the
                                    // catch block, so no request is sent.
                                    if (bit == null) {
                                        throw new IOException("not a picture: " + mPicList.get(i).getSource_image());
                                    }
                                    dirFile = new File(mSavePath);
                                    if (!dirFile.exists()) {
                                        dirFile.mkdirs();
                                    }
                                    jpegTrueFile = new File(dirFile, AppConfig.getFileName(mPicList.get(i).getSource_image()));
                                    NativeUtil.BBscompressBitmap(bit, quality, jpegTrueFile.getAbsolutePath(), true);
                                    bit.recycle();
                                    ComplaintSeelctImg img = new ComplaintSeelctImg();
                                    img.setImage(sendGetBase64(BitmapFactory.decodeFile(jpegTrueFile.getAbsolutePath())));
                                    img.setExt(FileUtils.getFileFormat(jpegTrueFile.getAbsolutePath()));
                                    ls.add(img);
                                }
                            }
                        }
                        // Images are attached in grid order, with the add button left out.
                        mReleaseRequest.setImages(ls);
                        // requestData runs through the handler, so the request starts on the
                        // handler's thread and not on this worker thread.
                        mHandler.sendEmptyMessage(0);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // The dialog and the toast have to be touched on the handler's thread.
                        mHandler.post(() -> {
                            dissmisswaitRelease();
                            DebugUntil.createInstance().toastStr("图片读取失败，请重新选择");
                        });
                    }
                }
            }).start();
        }
    }


    /**
     * Converts the bitmap to bytes and then to Base64. The bitmap is recycled here, so callers
     * must not use it afterwards. A null bitmap returns an empty string.
     */
    private String sendGetBase64(Bitmap bit) {
        String data = "";
        if (bit != null) {
            byte[] by = PhotoUtil.Bitmap2Bytes(bit);
            data = JavaBase64.encode(by, 0, by.length);
            bit.recycle();
            System.gc();
        }
        return data;
    }


    /**
     * For EVENT_BBS_POST_DELETE, the event carries an Integer index. That index is removed from
     * mPicList and from the SDK list. The adapter is not changed here.
     */
    public void onEventMainThread(AppConstant event) {
        switch (event.type) {
            case AppConstant.EVENT_BBS_POST_DELETE:
                // The cast to Integer and the unboxing fail if the event object is null or is not
                // an Integer.
                int pos = (Integer) event.getObj();
                mPicList.remove(pos);
                mCameraSdkParameterInfo.getImage_list().remove(pos);
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Cancels any pending post or upload tagged with these signs, so that no callback reaches
        // the destroyed fragment.
        CallServer.getRequestInstance().cancelBySign(HttpUrls.Req_BBSADD);
        CallServer.getRequestInstance().cancelBySign(HttpUrls.Req_UploadFile);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void click(View v) {
        switch (v.getId()) {
            case R.id.bbs_post_bk_select_click_id:
                initCompaintSelectDialog(0);
                break;
            case R.id.bbs_post_select_click_id:
                initCompaintSelectDialog(1);
                break;
            case R.id.main_send_click_id:
                // A user who is not logged in is sent to the login screen, and nothing is
                // submitted.
                if (!SharedPreferencesUtil.getInstance().getIsLogin()) {
                    startMyActivity(UserLoginMainActivity.class);
                    return;
                } else {
                    if (mFormId == -1) {
                        DebugUntil.createInstance().toastStr("请选择版块");
                        return;
                    }
                    // -1 is not checked here because -1 means that no category is needed.
                    if (mSortId == -2) {
                        DebugUntil.createInstance().toastStr("请选择主题分类");
                        return;
                    }
                    String title = mTitleEdit.getText().toString();
                    String content = mContentEdit.getText().toString();

                    if (StringUtil.isEmptyString(title)) {
                        DebugUntil.createInstance().toastStr("请填写帖子标题");
                        return;
                    }

                    if (StringUtil.isEmptyString(content)) {
                        DebugUntil.createInstance().toastStr("请填写发帖内容");
                        return;
                    }

                    // A request object from a previous attempt is reused, and its fields are
                    // overwritten.
                    if (mReleaseRequest == null) {
                        mReleaseRequest = new BBsAddFormRequest();
                    }
                    mReleaseRequest.setContent(content);
                    mReleaseRequest.setForumID(mFormId);
                    mReleaseRequest.setGroupID(mSortId);
                    mReleaseRequest.setSubject(title);
                    // Compression finishes asynchronously and then leads to requestData through
                    // mHandler.
                    compressSelectBitmap();
                }

                break;
        }
        // Every click, including the send button, also reaches the base class.
        super.click(v);
    }

    private ArrayList<WzPoliticsCityBean> getCity() {
        DiskCacheManager dm = DiskCacheManager.getInstance();
        dm.open(getActivity());
        ArrayList<WzPoliticsCityBean> ls = (ArrayList<WzPoliticsCityBean>) dm.getAsSerializable("bbs_city");
        dm.close();
        return ls;
    }

    /**
     * type 0 chooses a section and type 1 chooses a category. The dialog and its callback are
     * created once and reused. Choosing a section reads the section's groups from mFormData at the
     * same position. This works because the section list given to the dialog is built in the order
     * of mFormData. Choosing a section also clears the previously chosen category's text.
     */
    private void initCompaintSelectDialog(final int type) {
        if (mComplaintSelectDialog == null) {
            mComplaintSelectDialog = new ComplaintSelectDialog();
            mComplaintSelectDialog.setDialogClickConfirm(new ComplaintSelectDialog.DialogClickConfirm() {
                @Override
                public void click(int position, ComplaintParameterBean bean, int type) {
                    if (type == 0) {
                        TextView txt = (TextView) mView.findViewById(R.id.bbs_post_bk_select_txt_id);
                        txt.setText(bean.getName());


                        mFormId = bean.getID();
                        mSortData = mFormData.get(position).getGroups();

                        if (mSortData == null) {
                            mView.findViewById(R.id.bbs_post_select_click_id).setVisibility(View.GONE);
                            // No groups means no category is needed, so its row is hidden.
                            mSortId = -1;
                        } else {
                            mView.findViewById(R.id.bbs_post_select_click_id).setVisibility(View.VISIBLE);
                            // The section has groups, so one must be chosen before sending.
                            mSortId = -2;
                        }

                        TextView txt2 = (TextView) mView.findViewById(R.id.bbs_post_select_txt_id);
                        txt2.setText("");
                    } else {
                        TextView txt2 = (TextView) mView.findViewById(R.id.bbs_post_select_txt_id);
                        txt2.setText(bean.getName());
                        mSortId = bean.getID();
                    }
                }
            });
        }

        List<ComplaintParameterBean> ls = null;
        if (type == 0) {
            if (mFormData != null) {
                // Sections are copied into ComplaintParameterBean items with the ID and name only,
                // keeping their order.
                ls = new ArrayList<ComplaintParameterBean>();
                for (int i = 0; i < mFormData.size(); i++) {
                    ComplaintParameterBean item = new ComplaintParameterBean();
                    item.setID(mFormData.get(i).getID());
                    item.setName(mFormData.get(i).getName());
                    ls.add(item);
                }
            }
        } else {
            ls = mSortData;
        }

        // Nothing is shown while the sections have not loaded, or when the chosen section has no
        // groups.
        if (ls != null)
            mComplaintSelectDialog.show(getChildFragmentManager(), "SELECT_BBS", ls, type);
    }


    /**
     * Bound to the looper of the thread that creates the fragment. Any message starts the post
     * request.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            requestData();
            super.handleMessage(msg);
        }
    };

    private void waitRelease() {
        if (mProgressDialog == null) {
            // Indeterminate and can be cancelled with Back, but not by touching outside the
            // dialog.
            mProgressDialog = ProgressDialog.show(getActivity(), "", "正在发布，请稍后...", true, true);
            mProgressDialog.setCanceledOnTouchOutside(false);
        } else {
            mProgressDialog.show();
        }
    }

    private void dissmisswaitRelease() {
        if (mProgressDialog != null)
            mProgressDialog.dismiss();
    }


    @Override
    protected void requestData() {
        // POSTs mReleaseRequest, which holds the subject, content, forum ID, group ID and images,
        // to HttpUrls.BBS.
        AppRequest<String> req = new AppRequest<String>(HttpUrls.BBS, RequestMethod.POST);
        req.setRequestBody(mReleaseRequest);
        req.setTypeToke(new TypeToken<String>() {
        });
        request(HttpUrls.Req_BBSADD, req, this);
    }

    @Override
    public void onSucceed(int what, Response<String> response) {
        dissmisswaitRelease();
        // mReleaseRequest is kept as well, and the next send reuses it.
        if (response.responseCode() >= 300) { // 服务器拒绝：保留已填写的内容
            super.onSucceed(what, response);
            return;
        }

        TextView txt = (TextView) mView.findViewById(R.id.bbs_post_bk_select_txt_id);
        txt.setText("");
        TextView txt2 = (TextView) mView.findViewById(R.id.bbs_post_select_txt_id);
        txt2.setText("");

        // The category row is shown again because a previously chosen section may have hidden it.
        mView.findViewById(R.id.bbs_post_select_click_id).setVisibility(View.VISIBLE);

        mFormId = -1;
        mSortId = -1;

        mTitleEdit.setText("");
        mContentEdit.setText("");
        mImageGridAdapter.clearAll();

        // All three image stores are emptied, and the grid then goes back to a lone add button, as
        // it was after init.
        mCameraSdkParameterInfo.getImage_list().clear();
        mPicList.clear();
        BBsThemeAddPic info = new BBsThemeAddPic();
        info.setAddButton(true);
        info.setSource_image("R.drawable.skin_bbs_select_add");
        mPicList.add(info);
        mImageGridAdapter.addData(mPicList);
        mImageGridAdapter.notifyDataSetChanged();
        // Makes the next send create a new request.
        mReleaseRequest= null;
        DebugUntil.createInstance().toastStr("发布成功，等待审核！");
        super.onSucceed(what, response);
    }

    @Override
    public void onFailed(int what, Response<String> response) {
        dissmisswaitRelease();
        super.onFailed(what, response);
    }

    /**
     * The cache is opened only around the read. The network is used only when the cache has no
     * forum list.
     */
    private void getData() {
        DiskCacheManager.getInstance().open(getActivity());

        mFormData = (List<WzPoliticsCityBean>) DiskCacheManager.getInstance().getAsSerializable("bbs_city");
        if (mFormData == null) {
            getBbsCity();
        }
        DiskCacheManager.getInstance().close();
    }

    private void getBbsCity() {
        AppRequest<List<WzPoliticsCityBean>> req = new AppRequest<List<WzPoliticsCityBean>>(HttpUrls.BBS + "/Forum");
        req.setTypeToke(new TypeToken<List<WzPoliticsCityBean>>() {
        });
        // Only a non-null result replaces mFormData. A failure is ignored, so the section dialog
        // stays unavailable until data arrives.
        request(HttpUrls.Req_BBS, req, new HttpListener<List<WzPoliticsCityBean>>() {
            @Override
            public void onSucceed(int what, Response<List<WzPoliticsCityBean>> response) {
                if (response.get() != null) {
                    mFormData = response.get();
                }
            }

            @Override
            public void onFailed(int what, Response<List<WzPoliticsCityBean>> response) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Both select rows are registered with this listener and are handled in click.
        click(v);
    }
}
