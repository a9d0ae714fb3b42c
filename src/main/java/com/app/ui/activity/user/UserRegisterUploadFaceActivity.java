/*
 * Lets a newly registered user choose an avatar and a nick, and saves them with two chained
 * requests. Tapping the placeholder or the image asks PhotoUtil for a camera or gallery photo;
 * either result is cropped into the "userface" temp file, and the crop result shows that file in
 * the image view. The upload button first POSTs the file, and that request's own listener then
 * PUTs the returned string with the nick as a UserChangeInfo. The PUT's success shows a toast,
 * posts a login-success event and finishes. Closing through finish, by skip or by success, clears
 * the files under AppConstant.FILE_SAVEPATH.
 */
package com.app.ui.activity.user;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.bean.user.UserChangeInfo;
import com.app.http.HttpListener;
import com.app.http.HttpUrls;
import com.app.ui.activity.AppRequest;
import com.app.ui.activity.BaseActivity;
import com.app.utils.AppConstant;
import com.app.utils.DebugUntil;
import com.app.utils.StringUtil;
import com.app.utils.common.FileUtils;
import com.app.utils.common.PhotoUtil;
import com.google.gson.reflect.TypeToken;
import com.jxnews.yctt.R;
import com.yolanda.nohttp.FileBinary;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Response;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.List;

/**
 * 上传头像
 *
 */
public class UserRegisterUploadFaceActivity extends BaseActivity<UserChangeInfo> {

    private ImageView mUserFace;

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        //显示标题栏右侧的跳过按钮
        findViewById(R.id.app_title_right_root).setVisibility(View.VISIBLE);
        ((TextView) findView(R.id.app_title_right_id)).setText("跳过");

        mUserFace = findView(R.id.comment_user_face_id);

    }

    @Override
    protected int getActivitylayout() {
        return R.layout.user_register_uploadface_main_layout;
    }

    @Override
    protected String getTitleText() {
        return "手机注册";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK return here without calling super.onActivityResult.
        if (resultCode == RESULT_OK) {
            // A gallery pick goes on to cropping into the temp file, with ZOON_PHONE as the
            // request code so the cropped image comes back to the last branch.
            if (AppConstant.SELECT_PHONE == requestCode) {
                // 选择图库
                PhotoUtil.onPhotoFromPick(this, AppConstant.ZOON_PHONE, PhotoUtil
                        .getCameraTempFile("userface").toString(), data, 360, 360, 360);
            } else if (AppConstant.TAKE_PHONE == requestCode) {
                // A camera shot goes to the same crop step with the same temp path and sizes.
                PhotoUtil.onPhotoFromCamera(this, AppConstant.ZOON_PHONE, PhotoUtil
                        .getCameraTempFile("userface").toString(), 360, 360, 360);
            } else if (AppConstant.ZOON_PHONE == requestCode) {
                // After cropping the image view is shown and the placeholder hidden, so later taps
                // land on user_face_night_id, which the click handler treats the same as the
                // placeholder.
                findViewById(R.id.user_face_night_id).setVisibility(View.VISIBLE);
                findViewById(R.id.uploadface_not_root_id).setVisibility(View.GONE);
                mUserFace.setImageBitmap(BitmapFactory.decodeFile(PhotoUtil
                        .getCameraTempFile("userface").toString()));

            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void click(View v) {
        switch (v.getId()) {
            case R.id.app_title_right_root:
                // Skipping leaves the profile unchanged and still goes through the overriding
                // finish.
                finish();
                break;
            case R.id.user_face_night_id:
            case R.id.uploadface_not_root_id:
                PhotoUtil.getPhoto(this, AppConstant.TAKE_PHONE,
                        AppConstant.SELECT_PHONE, PhotoUtil
                                .getCameraTempFile("userface"));
                break;
            case R.id.user_register_uploadface_click_id:
                // Upload stops when PhotoUtil gives no temp file, then when the nick is empty;
                // either case returns before super.click(v).
                if (PhotoUtil.getCameraTempFile("userface") == null) {
                    DebugUntil.createInstance().toastStr("请选择头像！");
                    return;
                }
                EditText ed = findView(R.id.user_register_upload_edit_id);
                String nick = ed.getText().toString();
                if (StringUtil.isEmptyString(nick)) {
                    DebugUntil.createInstance().toastStr("请填写昵称！");
                    return;
                }
                uploadFace(PhotoUtil.getCameraTempFile("userface"));
                break;
            default:
                break;
        }
        super.click(v);
    }

    /**
     * 上传图片
     */
    private void uploadFace(File file) {
        // A multipart POST carries the photo in a part named "file", and the reply is parsed as a
        // list of strings.
        AppRequest<List<String>> request = new AppRequest<>(HttpUrls.File, RequestMethod.POST);
        request.add("file", new FileBinary(file));
        request.setTypeToke(new TypeToken<List<String>>() {
        });
        // This request has its own listener instead of the activity, so its reply never reaches
        // the activity's onSucceed.
        request(HttpUrls.Req_UploadFile, request, new HttpListener<List<String>>() {
            @Override
            public void onSucceed(int what, Response<List<String>> response) {
                // Only the first string in the reply is used as the face value.
                String face = response.get().get(0);
                // The nick is read again at reply time, so edits made during the upload are the
                // ones saved.
                EditText ed = findView(R.id.user_register_upload_edit_id);
                String nick = ed.getText().toString();
                UserChangeInfo info = new UserChangeInfo();
                info.setFace(face);
                info.setNick(nick);
                requestData(info);
            }

            @Override
            public void onFailed(int what, Response<List<String>> response) {

            }
        }, true, false);
    }

    /**
     * 修改个人信息
     */
    protected void requestData(UserChangeInfo info) {
        // PUT to HttpUrls.User with the UserChangeInfo as body, tagged with id 15; this activity
        // receives the reply.
        AppRequest<UserChangeInfo> request = new AppRequest<>(HttpUrls.User, RequestMethod.PUT);
        request.setRequestBody(info);
        request.setTypeToke(new TypeToken<UserChangeInfo>() {
        });
        request(15, request, this, true, false);
    }

    @Override
    public void onSucceed(int what, Response<UserChangeInfo> response) {
        // Only the profile PUT reaches this method, since the upload uses its own listener.
        DebugUntil.createInstance().toastStr("设置成功");
        EventBus.getDefault().post(new AppConstant().setType(AppConstant.EVENT_LOGIN_SUCCESS));
        // finish runs before super.onSucceed, so the temp files are already cleared when the base
        // class handles the reply.
        finish();
        super.onSucceed(what, response);
    }

    @Override
    public void finish() {
        // Everything under FILE_SAVEPATH is deleted before the screen closes.
        FileUtils.clearFileWithPath(AppConstant.FILE_SAVEPATH);
        super.finish();
    }
}
