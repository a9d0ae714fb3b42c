/*
 * Handles sign-in by phone and password, or through QQ, WeChat or Sina Weibo via ShareSDK. Both
 * paths post to the user service under the same request id, Req_UserLogin. A single onSucceed
 * therefore stores the token, the user name and, when the remember box is checked, the password,
 * then marks the user logged in, posts EVENT_LOGIN_SUCCESS and closes. The third-party path opens
 * a progress dialog in showAuth, which onCancel, onError or onSucceed dismiss. The activity stays
 * registered with EventBus from creation to destruction, so a registration-success event can fill
 * the form and log in automatically.
 */
package com.app.ui.activity.user;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;

import com.app.bean.user.UserInfoBean;
import com.app.bean.user.UserLoginRequest;
import com.app.bean.user.UserOtherLoginBean;
import com.app.http.HttpUrls;
import com.app.ui.activity.AppRequest;
import com.app.ui.activity.BaseActivity;
import com.app.utils.AppConstant;
import com.app.utils.DebugUntil;
import com.app.utils.StringUtil;
import com.app.utils.sharepreferences.SharedPreferencesUtil;
import com.google.gson.reflect.TypeToken;
import com.jxnews.yctt.R;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Response;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

/**
 * 用户登录
 * EventBus
 */
public class UserLoginMainActivity extends BaseActivity<UserInfoBean> implements CompoundButton.OnCheckedChangeListener, PlatformActionListener {

    /**
     * 记住密码
     */
    private CheckBox mCheckBox;
    /**
     * 用户名
     */
    private EditText mUname;
    /**
     * 密码
     */
    private EditText mPwd;
    /**
     * 第三方登陆
     */
    private ProgressDialog mProgressDialog;

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        // Pairs with the unregister in onDestroy; onEventMainThread only receives events between
        // the two calls.
        EventBus.getDefault().register(this);
        mCheckBox = findView(R.id.user_login_pwd_right_id);
        mUname = findView(R.id.user_login_name_id);
        mPwd = findView(R.id.user_login_pwd_id);
        initPasswd();
    }

    /**
     * 记住密码
     */
    private void initPasswd() {
        // The saved password is restored only when the remember flag is set, while the last user
        // name is always restored.
        if (SharedPreferencesUtil.getInstance().getSavePasswd()) {
            mCheckBox.setChecked(true);
            mPwd.setText(SharedPreferencesUtil.getInstance().getPasswd());
        }
        mUname.setText(SharedPreferencesUtil.getInstance().getUserName());
        // The listener is attached after setChecked, so restoring the box does not write the flag
        // back to preferences.
        mCheckBox.setOnCheckedChangeListener(this);
    }

    @Override
    protected int getActivitylayout() {
        return R.layout.user_login_main_layout;
    }

    /**
     * 标题
     * @return
     */
    @Override
    protected String getTitleText() {
        return "登录" + getResources().getString(R.string.app_name);
    }


    /**
     * 点击事件
     * 登陆，找回密码，注册
     * @param view
     */
    @Override
    public void click(View view) {
        switch (view.getId()) {
            case R.id.user_login_click_id://登陆
                String uname = mUname.getText().toString();
                String pwd = mPwd.getText().toString();
                // The user name is checked before the password; the first empty field shows a
                // toast and aborts the login.
                if (StringUtil.isEmptyString(uname)) {
                    DebugUntil.createInstance().toastStr("请输入手机号");
                    return;
                }
                if (StringUtil.isEmptyString(pwd)) {
                    DebugUntil.createInstance().toastStr("请输入密码");
                    return;
                }
                requestData(uname, pwd);
                break;
            case R.id.user_login_forget_click_id://找回密码
                startMyActivity(UserForgetPwdActivity.class);
                break;
            case R.id.user_login_register_click_id://注册
                startMyActivity(UserRegisterMainActivity.class);
                break;
            case R.id.user_login_other_qq_click_id:// qq登录
                // These strings go to ShareSDK.getPlatform and are compared again in onComplete to
                // pick the login type.
                showAuth("QQ");
                break;
            case R.id.user_login_other_wx_click_id:// 微信登录
                showAuth("Wechat");
                break;
            case R.id.user_login_other_sina_click_id:// 新浪登录
                showAuth("SinaWeibo");
                break;
        }
        super.click(view);
    }

    /**
     * 登录
     *
     * @param uname
     * @param pwd
     */
    protected void requestData(String uname, String pwd) {
        // Sends the phone number and password by POST to "/Login"; the reply is parsed as a
        // UserInfoBean.
        UserLoginRequest bean = new UserLoginRequest();
        bean.setMobile(uname);
        bean.setPassword(pwd);
        AppRequest<UserInfoBean> request = new AppRequest<>(HttpUrls.User + "/Login", RequestMethod.POST);
        request.setRequestBody(bean);
        request.setTypeToke(new TypeToken<UserInfoBean>() {
        });
        request(HttpUrls.Req_UserLogin, request, this);
        super.requestData();
    }

    @Override
    public void onSucceed(int what, Response<UserInfoBean> response) {
        // Dismissing first covers third-party logins; for a password login the dialog may still be
        // null, and the call then does nothing.
        dissmissProgressDialog();
        // Only status codes below 300 save the session; the form text is read again here, so the
        // stored user name is whatever the field holds when the reply arrives.
        if (response.responseCode() < 300) {
            SharedPreferencesUtil.getInstance().setToken(response.get().getToken());
            SharedPreferencesUtil.getInstance().setUserName(mUname.getText().toString());
            // 保存密码
            if (SharedPreferencesUtil.getInstance().getSavePasswd()) {
                SharedPreferencesUtil.getInstance().setPasswd(mPwd.getText().toString());
            }

            // 标记已登录，发event通知，并关闭登陆页面
            SharedPreferencesUtil.getInstance().setIsLogin(true);
            EventBus.getDefault().post(new AppConstant().setType(AppConstant.EVENT_LOGIN_SUCCESS));
            finish();
        }
        super.onSucceed(what, response);
    }

    /**
     * 重置密码
     *
     * @param event
     */
    public void onEventMainThread(AppConstant event) {
        // 重置密码
        if (event.type == AppConstant.EVENT_REGISTER_SUCCESS) {
            // The event carries the new password as its object, and the user name comes from
            // preferences; both fill the form before the same login request is sent.
            String pwd = (String) event.getObj();
            mUname.setText(SharedPreferencesUtil.getInstance().getUserName());
            mPwd.setText(pwd);
            requestData(SharedPreferencesUtil.getInstance().getUserName(), pwd);
        }
    }

    /**
     * 保存密码复选框
     * @param buttonView
     * @param isChecked
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Writes the flag at once, so the choice persists even if no login is completed.
        SharedPreferencesUtil.getInstance().setSavePasswd(isChecked);
    }

    /**
     * 销毁
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 第三方 登录弹出框
     *
     * @param platform
     */
    private void showAuth(String platform) {
        showProgressDialog();
        Platform plat = ShareSDK.getPlatform(platform);

        // Removing an authorization that is still valid makes each button press go through the
        // platform's authorization again.
        if (plat.isAuthValid()) {
            plat.removeAccount(true);
        }

        // 监听回调的方法，成功，失败，取消
        plat.setPlatformActionListener(this);
        // Results come back through onComplete, onError or onCancel on this activity.
        plat.showUser(null);
    }

    @Override
    public void onCancel(Platform platform, int action) {
        dissmissProgressDialog();
    }

    @Override
    public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
        if (plat != null) {
            // 账号信息
            PlatformDb platDB = plat.getDb();
            if (platDB != null) {
                String token = platDB.getToken();
                String uid = platDB.getUserId();

                UserOtherLoginBean bean = new UserOtherLoginBean();
                String name = platDB.getPlatformNname();
                // Maps the platform name to the server's login type: "QQ" is 0, "Wechat" is 1 and
                // "SinaWeibo" is 2; any other name leaves the type unset.
                if (name.equals("QQ")) {
                    bean.setType(0);
                } else if (name.equals("Wechat")) {
                    bean.setType(1);
                } else if (name.equals("SinaWeibo")) {
                    bean.setType(2);
                }

                // Divides by 1000 and narrows to int, e.g. 7 200 000 becomes 7200.
                bean.setExpires((int) (platDB.getExpiresTime() / 1000));
                bean.setOpenID(uid);
                bean.setToken(token);
                // 上传
                uploadOther(bean);
            }

            // The account is removed after its token has been copied into the bean, so the next
            // press authorizes again.
            plat.removeAccount(true);
        }
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        dissmissProgressDialog();
    }

    /**
     * 上传第三方登录信息
     *
     * @param other
     */
    private void uploadOther(UserOtherLoginBean other) {
        // Posts to "/Login/OAuth" but reuses Req_UserLogin, so the reply goes through the same
        // onSucceed as a password login.
        AppRequest<UserInfoBean> request = new AppRequest<>(HttpUrls.User + "/Login/OAuth", RequestMethod.POST);
        request.setTypeToke(new TypeToken<UserInfoBean>() {
        });
        request.setRequestBody(other);
        request(HttpUrls.Req_UserLogin, request, this);
    }

    private void showProgressDialog() {
        // Built once and then reused; the user can dismiss it with back but not by touching
        // outside it.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage("正在调用第三方登录，请稍后...");
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setCancelable(true);
        }
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    private void dissmissProgressDialog() {
        // The null check lets this run when no third-party login has started yet.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }
}
