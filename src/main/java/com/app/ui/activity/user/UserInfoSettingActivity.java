/*
 * Shows and edits the signed-in user's profile: avatar, nickname, password and logout. Changing
 * the avatar runs through two activity results, first camera or gallery and then a crop written to
 * the "userface" temp file. The cropped file is then uploaded, and the returned address is sent to
 * the change-face endpoint. onSucceed stores the result in preferences and posts an event. The
 * nickname and avatar on screen are read back from SharedPreferencesUtil on each onResume, so
 * edits made here or in the nickname screen appear when the user returns. Logout clears the stored
 * session, posts a logout event and closes the screen.
 */
package com.app.ui.activity.user;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.ThisAppApplication;
import com.app.bean.user.UserChangeInfo;
import com.app.http.CallServer;
import com.app.http.HttpListener;
import com.app.http.HttpUrls;
import com.app.ui.activity.AppRequest;
import com.app.ui.activity.BaseActivity;
import com.app.utils.AppConstant;
import com.app.utils.DebugUntil;
import com.app.utils.StringUtil;
import com.app.utils.common.FileUtils;
import com.app.utils.common.PhotoUtil;
import com.app.utils.sharepreferences.SharedPreferencesUtil;
import com.google.gson.reflect.TypeToken;
import com.jxnews.yctt.R;
import com.yolanda.nohttp.FileBinary;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Response;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.List;

/**
 *  用户信息
 */
public class UserInfoSettingActivity extends BaseActivity<UserChangeInfo> {

    /**
     * 头像
     */
    private ImageView mUserFace;
    /**
     * 昵称
     */
    private TextView mUserNick;

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        mUserFace = findView(R.id.user_center_face_id);
        mUserNick = findView(R.id.user_info_nick_id);
    }

    @Override
    protected int getActivitylayout() {
        return R.layout.user_info_main_layout;
    }

    @Override
    protected String getTitleText() {
        return "个人设置";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed result skips all handling, including the super call.
        if (resultCode == RESULT_OK) {
            // Gallery and camera results both go to the crop step, which reports back under
            // ZOON_PHONE and writes into the same temp file that the last branch decodes and
            // uploads.
            if (AppConstant.SELECT_PHONE == requestCode) {
                PhotoUtil.onPhotoFromPick(this, AppConstant.ZOON_PHONE,
                        PhotoUtil.getCameraTempFile("userface").toString(), data, 360, 360, 360);
            } else if (AppConstant.TAKE_PHONE == requestCode) {
                PhotoUtil.onPhotoFromCamera(this, AppConstant.ZOON_PHONE,
                        PhotoUtil.getCameraTempFile("userface").toString(), 360, 360, 360);
            } else if (AppConstant.ZOON_PHONE == requestCode) {
                // 更新裁切后的修改后的图片
                mUserFace.setImageBitmap(BitmapFactory.decodeFile(PhotoUtil.getCameraTempFile("userface").toString()));
                // 上传头像
                uploadFace(PhotoUtil.getCameraTempFile("userface"));
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void click(View view) {
        switch (view.getId()) {
            case R.id.user_center_tx_click_id: // 更换头像
                // Starts the pick-or-capture flow; TAKE_PHONE and SELECT_PHONE come back to
                // onActivityResult and select which branch runs.
                PhotoUtil.getPhoto(this, AppConstant.TAKE_PHONE, AppConstant.SELECT_PHONE,
                        PhotoUtil.getCameraTempFile("userface"));
                break;
            case R.id.user_center_nc_click_id://修改昵称
                startMyActivity(UserChangeNickActivity.class);
                break;
            case R.id.user_center_pwd_click_id://修改密码
                startMyActivity(UserChangePasswdActivity.class);
                break;
            case R.id.user_logout_click_id://退出登录
                logoutAlert();
                break;
        }
        super.click(view);
    }

    /**
     * 退出提示框
     */
    private void logoutAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确认退出登录吗？");
        // The "确认" label is on the negative button; pressing it clears login state through
        // loginOut, posts EVENT_LOGOUT to EventBus subscribers and closes this screen.
        builder.setNegativeButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 退出登录
                SharedPreferencesUtil.getInstance().loginOut();
                EventBus.getDefault().post(new AppConstant().setType(AppConstant.EVENT_LOGOUT));
                finish();
            }
        });
        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * 上传头像
     * @param file
     */
    private void uploadFace(File file) {
        // First of two requests: the file is sent by POST as a multipart "file" part, and the
        // reply is read as a list of strings.
        AppRequest<List<String>> request = new AppRequest<>(HttpUrls.File, RequestMethod.POST);
        request.add("file", new FileBinary(file));
        request.setTypeToke(new TypeToken<List<String>>() {
        });

        request(HttpUrls.Req_UploadFile, request, new HttpListener<List<String>>() {
            @Override
            public void onSucceed(int what, Response<List<String>> response) {
                // Only the first string in the reply is used as the new avatar address; it is
                // passed to requestData, whose result arrives in this activity's onSucceed.
                UserChangeInfo user = new UserChangeInfo();
                user.setFace(response.get().get(0));
                // 提交新的头像地址
                requestData(user);
            }

            @Override
            public void onFailed(int what, Response<List<String>> response) {
                error(response);
            }
        }, true, false);
        super.requestData();
    }

    /**
     * 修改头像
     * @param user
     */
    protected void requestData(UserChangeInfo user) {
        // Sends the address with PUT to "/ChangeFace" under Req_UserChangeFace, the id onSucceed
        // uses to pick the avatar branch.
        AppRequest<UserChangeInfo> request = new AppRequest<>(HttpUrls.User + "/ChangeFace", RequestMethod.PUT);
        request.setRequestBody(user);
        request.setTypeToke(new TypeToken<UserChangeInfo>() {
        });

        request(HttpUrls.Req_UserChangeFace, request, this, true, false);
    }

    /**
     * 修改昵称
     * @param user
     */
    protected void requestDataChangeNick(UserChangeInfo user) {
        // Same shape as the avatar update but for "/ChangeNick"; its result lands in the else
        // branch of onSucceed.
        AppRequest<UserChangeInfo> request = new AppRequest<>(HttpUrls.User + "/ChangeNick", RequestMethod.PUT);
        request.setRequestBody(user);
        request.setTypeToke(new TypeToken<UserChangeInfo>() {
        });

        request(HttpUrls.Req_UserChangeNick, request, this, true, false);
    }

    @Override
    public void onSucceed(int what, Response<UserChangeInfo> response) {
        // Any id other than Req_UserChangeFace is handled as a nickname change.
        if (HttpUrls.Req_UserChangeFace == what) {
            //取消头像请求
            CallServer.getRequestInstance().cancelBySign(HttpUrls.Req_UserChangeFace);
            SharedPreferencesUtil.getInstance().setUserFace(response.get().getFace());
            DebugUntil.createInstance().toastStr("头像更改成功");
        } else {
            SharedPreferencesUtil.getInstance().setUserNick(response.get().getNick());
            DebugUntil.createInstance().toastStr("昵称更改成功");
        }

        // Posted after either change; it is the same event that a successful login sends.
        EventBus.getDefault().post(new AppConstant().setType(AppConstant.EVENT_LOGIN_SUCCESS));
        super.onSucceed(what, response);
    }

    /**
     * 设置用户头像
     */
    private void setUserFace() {
        String face = SharedPreferencesUtil.getInstance().getUserFace();
        String nick = SharedPreferencesUtil.getInstance().getUserNick();
        // An empty stored address falls back to the default drawable, and an empty nickname shows
        // "游客".
        if (StringUtil.isEmptyString(face)) {
            mUserFace.setImageResource(R.drawable.skin_user_center_face);
        } else {
            ThisAppApplication.downLoadImage(face, mUserFace);
        }

        if (StringUtil.isEmptyString(nick)) {
            mUserNick.setText("游客");
        } else {
            mUserNick.setText(nick);
        }

    }

    @Override
    protected void onResume() {
        // Reading preferences again on every resume refreshes the header after the user returns
        // from the nickname or password screens.
        setUserFace();
        super.onResume();
    }

    @Override
    public void finish() {
        // Clears files under FILE_SAVEPATH whenever the screen closes, including after logout.
        FileUtils.clearFileWithPath(AppConstant.FILE_SAVEPATH);
        super.finish();
    }
}
