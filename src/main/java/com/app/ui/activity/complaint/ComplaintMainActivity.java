/*
 * Collects a complaint form, with an optional photo, and posts it to the Politics endpoint. On
 * creation it fetches three option lists and adds a fixed fourth list of question types. The four
 * selector rows open one shared ComplaintSelectDialog, and each choice stores its ID in the tag of
 * the row that opened it. On submit the fields are checked, copied into the reused
 * mComplaintReqestBean and, when a photo path is tagged on mSelectImg, compressed and
 * Base64-encoded on a worker thread. Both paths reach the POST through mHandler, so the upload
 * starts on the thread that created the handler.
 */
package com.app.ui.activity.complaint;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.bean.complaints.ComplaintParameterBean;
import com.app.bean.complaints.ComplaintReqestBean;
import com.app.bean.complaints.ComplaintSeelctImg;
import com.app.http.HttpListener;
import com.app.http.HttpUrls;
import com.app.ui.activity.AppRequest;
import com.app.ui.activity.BaseActivity;
import com.app.ui.fragment.dialog.ComplaintSelectDialog;
import com.app.utils.AndroidBugActivityPanner;
import com.app.utils.AppConfig;
import com.app.utils.AppConstant;
import com.app.utils.DebugUntil;
import com.app.utils.JavaBase64;
import com.app.utils.NativeUtil;
import com.app.utils.StringUtil;
import com.app.utils.common.FileUtils;
import com.app.utils.common.PhotoUtil;
import com.google.gson.reflect.TypeToken;
import com.jxnews.yctt.R;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Response;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 我要投诉页面
 * 
 * @ClassName: ComplaintMainActivity 
 *
 */
public class ComplaintMainActivity extends BaseActivity<List<List<ComplaintParameterBean>>> {

    /** 头部选择栏数据源list **/
    private List<List<ComplaintParameterBean>> mSelectData;
    /** 头部选择界面 **/
    private ComplaintSelectDialog mComplaintSelectDialog;
    /** 选择图片 **/
    private ImageView mSelectImg;
    /** 进过转换之后的斤阿森请求数据实体 **/
    private ComplaintReqestBean mComplaintReqestBean;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity. So
     * handleMessage runs on the main thread even when the message comes from the compression
     * thread. The message content is ignored; any message submits the current
     * mComplaintReqestBean.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            requestData(mComplaintReqestBean);
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        mSelectImg = findView(R.id.complaint_select_img_id);
        requestData();
        // Passing null data only creates the dialog and registers its confirm callback; nothing is
        // shown until one of the four rows is clicked.
        initCompaintSelectDialog(null, 0);
    }

    @Override
    protected int getActivitylayout() {
        return R.layout.complaints_main_layout;
    }

    @Override
    protected String getTitleText() {
        return "我要投诉";
    }

    @Override
    public void click(View v) {
        switch (v.getId()) {
        // Row-to-list mapping: question type uses index 3, the list added in onSucceed; industry
        // uses 0, department 1 and area 2. The dialog callback maps each type number back to the
        // same row. When the parameter request failed or did not return exactly three lists,
        // mSelectData stays null and these rows do nothing.
        case R.id.complain_item_wt_id:
            if (mSelectData != null) {
                initCompaintSelectDialog(mSelectData.get(3), 3);
            }
            break;
        case R.id.complain_item_fl_id:
            if (mSelectData != null) {
                initCompaintSelectDialog(mSelectData.get(0), 0);
            }
            break;
        case R.id.complain_item_wtlx_id:
            if (mSelectData != null) {
                initCompaintSelectDialog(mSelectData.get(1), 1);
            }
            break;
        case R.id.complain_item_area_id:
            if (mSelectData != null) {
                initCompaintSelectDialog(mSelectData.get(2), 2);
            }
            break;
        case R.id.complaint_select_click_id:
            PhotoUtil.getPhoto(this, AppConstant.TAKE_PHONE, AppConstant.SELECT_PHONE,
                    PhotoUtil.getCameraTempFile("poto"));
            break;
        case R.id.complain_item_click_id:
            String name = ((EditText) findView(R.id.complain_item_name_id)).getText().toString();
            String tel = ((EditText) findView(R.id.complain_item_tel_id)).getText().toString();
            String qq = ((EditText) findView(R.id.complain_item_qq_id)).getText().toString();
            String email = ((EditText) findView(R.id.complain_item_email_id)).getText().toString();
            String title = ((EditText) findView(R.id.complain_item_title_id)).getText().toString();
            String content = ((EditText) findView(R.id.complain_item_content_id)).getText().toString();
            // Checks run in form order and stop at the first failure with a toast. Name, phone,
            // the four selections, title and content are required; QQ and email may be empty.
            if (StringUtil.isEmptyString(name)) {
                DebugUntil.createInstance().toastStr("请输入真实姓名");
                return;
            }
            if (StringUtil.isEmptyString(tel)) {
                DebugUntil.createInstance().toastStr("请输入联系电话");
                return;
            }
            if (findViewById(R.id.complain_item_wt_id).getTag() == null) {
                DebugUntil.createInstance().toastStr("请选择问题类型");
                return;
            }
            if (findViewById(R.id.complain_item_fl_id).getTag() == null) {
                DebugUntil.createInstance().toastStr("请选择行业分类");
                return;
            }
            if (findViewById(R.id.complain_item_wtlx_id).getTag() == null) {
                DebugUntil.createInstance().toastStr("请选择部门");
                return;
            }
            if (findViewById(R.id.complain_item_area_id).getTag() == null) {
                DebugUntil.createInstance().toastStr("请选择所在区域");
                return;
            }
            if (StringUtil.isEmptyString(title)) {
                DebugUntil.createInstance().toastStr("请输入问题标题");
                return;
            }
            if (StringUtil.isEmptyString(content)) {
                DebugUntil.createInstance().toastStr("请输入问题内容");
                return;
            }

            // Each tag holds the ID that the dialog callback stored from
            // ComplaintParameterBean.getID(). The null checks above guarantee all four are set
            // before these casts.
            int questionType = (Integer) findView(R.id.complain_item_wt_id).getTag();
            int industryId = (Integer) findView(R.id.complain_item_fl_id).getTag();
            int departmentId = (Integer) findView(R.id.complain_item_wtlx_id).getTag();
            int areaId = (Integer) findView(R.id.complain_item_area_id).getTag();
            // The bean is created once and then overwritten on every submit, so a later submit
            // reuses it. Its image list is replaced only when a photo is chosen.
            if (mComplaintReqestBean == null)
                mComplaintReqestBean = new ComplaintReqestBean();
            mComplaintReqestBean.setApp(2);
            mComplaintReqestBean.setAreaid(areaId);
            mComplaintReqestBean.setContent(content);
            mComplaintReqestBean.setDepartmentid(departmentId);
            mComplaintReqestBean.setEmail(email);
            mComplaintReqestBean.setIndustryid(industryId);
            mComplaintReqestBean.setName(name);
            mComplaintReqestBean.setQq(qq);
            mComplaintReqestBean.setQuestionType(questionType);
            mComplaintReqestBean.setTel(tel);
            mComplaintReqestBean.setTitle(title);
            // The tag is the file path set in onActivityResult. With no photo, the request goes
            // out right away through the handler.
            if (mSelectImg.getTag() != null) {
                compressSelectBitmap();
            } else {
                mHandler.sendEmptyMessage(0);
            }

            break;
        default:
            break;
        }
        super.click(v);
    }

    /** 初始化头部选择界面 **/
    private void initCompaintSelectDialog(List<ComplaintParameterBean> data, int type) {
        if (mComplaintSelectDialog == null) {
            mComplaintSelectDialog = new ComplaintSelectDialog();
            mComplaintSelectDialog.setDialogClickConfirm(new ComplaintSelectDialog.DialogClickConfirm() {

                @Override
                public void click(int position, ComplaintParameterBean bean, int type) {
                    // Type 0, 1 and 2 map to industry, department and area. Every other value, in
                    // practice 3, maps to the question-type row, so the text shows the name and
                    // the tag keeps the ID.
                    TextView txt = null;
                    if (type == 0) {
                        txt = findView(R.id.complain_item_fl_id);
                    } else if (type == 1) {
                        txt = findView(R.id.complain_item_wtlx_id);
                    } else if (type == 2) {
                        txt = findView(R.id.complain_item_area_id);
                    } else {
                        txt = findView(R.id.complain_item_wt_id);
                    }
                    txt.setText(bean.getName());
                    txt.setTag(bean.getID());
                }
            });
        }
        // The dialog is reused for all four lists; "SELECT" plus the type number becomes its
        // fragment tag.
        if (data != null)
            mComplaintSelectDialog.show(getSupportFragmentManager(), "SELECT" + type, data, type);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            File selectFile = null;
            // A gallery pick uses the URI's path directly as a file path. A camera shot reads the
            // same "poto" temp file that was handed to PhotoUtil.getPhoto when the capture
            // started.
            if (AppConstant.SELECT_PHONE == requestCode) {
                Uri uri = data.getData();
                selectFile = new File(uri.getPath());
            } else if (AppConstant.TAKE_PHONE == requestCode) {
                selectFile = PhotoUtil.getCameraTempFile("poto");
            }
            if (selectFile != null) {
                // The preview decodes the file at full size. The path stored in the tag is what
                // compressSelectBitmap later reads.
                mSelectImg.setImageBitmap(BitmapFactory.decodeFile(selectFile.toString()));
                mSelectImg.setTag(selectFile.toString());
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** 压缩选取图片 **/
    private void compressSelectBitmap() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    FileInputStream in = new FileInputStream(new File((String) mSelectImg.getTag()));
                    // The save directory is emptied before each compression, so only the newest
                    // compressed file stays there.
                    AppConfig.deleteDirectory(AppConstant.FILE_SAVEPATH);
                    int quality = 90;
                    BitmapFactory.Options opt = new BitmapFactory.Options();
                    // RGB_565 uses 2 bytes per pixel instead of ARGB_8888's 4, so a 4000×3000
                    // photo decodes to about 24 MB instead of 48 MB.
                    opt.inPreferredConfig = Bitmap.Config.RGB_565;
                    opt.inPurgeable = true;
                    opt.inInputShareable = true;
                    Bitmap bit = BitmapFactory.decodeStream(in, null, opt);
                    in.close();
                    // decodeStream returns null for data it cannot read as an image. Turning that
                    // into an IOException sends it to the catch below, so nothing is submitted.
                    if (bit == null) {
                        throw new IOException("not a picture: " + mSelectImg.getTag());
                    }
                    File dirFile = new File(AppConstant.FILE_SAVEPATH);
                    if (!dirFile.exists()) {
                        dirFile.mkdirs();
                    }
                    File jpegTrueFile = new File(dirFile, AppConfig.getFileName((String) mSelectImg.getTag()));
                    // The JPEG is written at quality 90 into the save directory under a name
                    // derived from the source path. The original bitmap is then recycled, and the
                    // compressed file is decoded again for encoding.
                    NativeUtil.compressBitmap(bit, quality, jpegTrueFile.getAbsolutePath(), true);
                    bit.recycle();
                    ComplaintSeelctImg img = new ComplaintSeelctImg();
                    img.setImage(sendGetBase64(BitmapFactory.decodeFile(jpegTrueFile.getAbsolutePath())));
                    // The extension comes from the original path, not from the JPEG written above.
                    img.setExt(FileUtils.getFileFormat((String) mSelectImg.getTag()));
                    List<ComplaintSeelctImg> ls = new ArrayList<ComplaintSeelctImg>();
                    ls.add(img);
                    mComplaintReqestBean.setImages(ls);
                    // The request bean now carries a single-image list. Submission goes back to
                    // the main thread through the handler.
                    mHandler.sendEmptyMessage(0);
                } catch (IOException e) {
                    e.printStackTrace();
                    // Toasts have to be shown from the main thread, so the failure message is
                    // posted through mHandler as well.
                    mHandler.post(() -> DebugUntil.createInstance().toastStr("图片读取失败，请重新选择"));
                }
            }
        }).start();

    }

    /**
     * Returns an empty string for a null bitmap. Otherwise it converts the bitmap to bytes with
     * PhotoUtil, Base64-encodes them, recycles the bitmap and asks for a garbage collection, so
     * the bitmap cannot be used after this call.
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

    @Override
    protected void requestData() {
        // Passing this activity as the listener sends the option lists to the onSucceed below
        // under the Req_WZTS code.
        AppRequest<List<List<ComplaintParameterBean>>> req = new AppRequest<>(HttpUrls.Politics + "/Parameter");
        req.setTypeToke(new TypeToken<List<List<ComplaintParameterBean>>>() {
        });
        request(HttpUrls.Req_WZTS, req, this);
        super.requestData();
    }

    @Override
    public void onSucceed(int what, Response<List<List<ComplaintParameterBean>>> response) {
        // Only a reply of exactly three lists is accepted. The fourth list of fixed question
        // types, with IDs 1 to 4, is then appended to the response's own list, making index 3
        // valid for the question-type row.
        if (response.get() != null && response.get().size() == 3) {
            mSelectData = response.get();
            List<ComplaintParameterBean> ls = new ArrayList<ComplaintParameterBean>();
            ComplaintParameterBean item1 = new ComplaintParameterBean();
            ComplaintParameterBean item2 = new ComplaintParameterBean();
            ComplaintParameterBean item3 = new ComplaintParameterBean();
            ComplaintParameterBean item4 = new ComplaintParameterBean();
            item1.setName("投诉举报");
            item1.setID(1);
            item2.setName("消费");
            item2.setID(2);
            item3.setName("寻求帮助");
            item3.setID(3);
            item4.setName("建言献策");
            item4.setID(4);
            ls.add(item1);
            ls.add(item2);
            ls.add(item3);
            ls.add(item4);
            mSelectData.add(ls);
        }
        super.onSucceed(what, response);
    }

    private void requestData(ComplaintReqestBean bean) {
        // The form goes out as the POST body. The reply is read as a plain string, and only its
        // status code decides the outcome.
        AppRequest<String> req = new AppRequest<>(HttpUrls.Politics,RequestMethod.POST);
        req.setTypeToke(new TypeToken<String>() {
        });
        req.setRequestBody(bean);
        request(HttpUrls.Req_WZQEQ, req, new HttpListener<String>() {

            @Override
            public void onSucceed(int what, Response<String> response) {
                // Any status below 300 counts as accepted and closes the screen; higher codes take
                // the same error path as a failed request.
                if (response.responseCode()<300) {
                    DebugUntil.createInstance().toastStr("投诉成功，等待审核！");
                    finish();
                }else{
                    error(response);
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                error(response);
            }
        });
    }

    @Override
    protected void onStart() {
        // 在onStart方法被调用时添加窗口状态调整监听
        AndroidBugActivityPanner.getInstance(this).setListener();
        super.onStart();
    }

    @Override
    protected void onStop() {
        // 在onStop方法被调用时移除该监听
        AndroidBugActivityPanner.getInstance(this).removeListener();
        super.onStop();
    }
}
