/*
 * Runs phone-number registration: one button asks the server for a verification code, another
 * posts the whole form, and the agreement link opens an info screen. Both requests name this
 * activity as their listener, so onSucceed tells them apart by the what id. A good code reply
 * starts a 60-second resend countdown on the send button. A good registration reply stores the
 * phone as the user name, posts the typed password over EventBus, opens the avatar upload screen
 * and closes this one. onDestroy cancels the countdown timer, which is the only running state this
 * screen holds.
 */
package com.app.ui.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.app.ThisAppApplication;
import com.app.bean.user.UserInfoBean;
import com.app.bean.user.UserRegisterRequest;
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

/**
 * 注册
 *
 */
public class UserRegisterMainActivity extends BaseActivity<UserInfoBean> {

    private EditText mPhone;
    private EditText mCode;
    private EditText mPwd;
    private EditText mNick;
    private Button mSendCode;

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {

        mPhone = findView(R.id.user_register_tel_id);
        mCode = findView(R.id.user_register_code_id);
        mPwd = findView(R.id.user_register_pwd_id);
        mNick = findView(R.id.user_register_nick_id);
        mSendCode = findView(R.id.user_register_send_click_id);

        TextView txt = findView(R.id.register_xy_click_id);
        // The link text is built from the app_name string wrapped in book-title marks, followed by
        // 用户协议.
        txt.setText("《" + getResources().getString(R.string.app_name) + "用户协议》");

    }

    @Override
    protected int getActivitylayout() {
        return R.layout.user_register_main_layout;
    }

    @Override
    protected String getTitleText() {
        return "手机注册";
    }

    @Override
    public void click(View v) {
        switch (v.getId()) {
            case R.id.user_register_send_click_id:
                String phone = mPhone.getText().toString();
                // An empty phone shows a toast and returns, so super.click(v) is skipped.
                if (StringUtil.isEmptyString(phone)) {
                    DebugUntil.createInstance().toastStr("请输入手机号");
                    return;
                }
                sendRequestCode(phone);
                break;
            case R.id.user_register_click_id:
                String tel = mPhone.getText().toString();
                String code = mCode.getText().toString();
                String pwd = mPwd.getText().toString();
                String nick = mNick.getText().toString();
                // Fields are checked in the order phone, code, password, nick, and only the first
                // empty one is reported; returning early also skips super.click(v).
                if (StringUtil.isEmptyString(tel)) {
                    DebugUntil.createInstance().toastStr("请输入手机号");
                    return;
                }
                if (StringUtil.isEmptyString(code)) {
                    DebugUntil.createInstance().toastStr("请输入验证码");
                    return;
                }
                if (StringUtil.isEmptyString(pwd)) {
                    DebugUntil.createInstance().toastStr("请输入密码");
                    return;
                }
                if (StringUtil.isEmptyString(nick)) {
                    DebugUntil.createInstance().toastStr("请输入昵称");
                    return;
                }
                UserRegisterRequest bean = new UserRegisterRequest();
                bean.setCode(code);
                bean.setMobile(tel);
                bean.setPassword(pwd);
                bean.setNick(nick);
                requestData(bean);
                break;
            case R.id.register_xy_click_id:
                Intent xy = new Intent();
                // The agreement screen is opened with the int extra type set to 1.
                xy.putExtra("type", 1);
                startMyActivity(xy, UserAbortUsActivity.class);
                break;
            default:
                break;
        }
        super.click(v);
    }

    /**
     * 注冊
     */
    protected void requestData(UserRegisterRequest bean) {
        // The whole form is turned into a JSON body with the application's Gson, POSTed to
        // HttpUrls.User and parsed as a UserInfoBean; the Req_UserRegister id routes the reply in
        // onSucceed.
        AppRequest<UserInfoBean> request = new AppRequest<UserInfoBean>(HttpUrls.User, RequestMethod.POST);
        request.setDefineRequestBodyForJson(ThisAppApplication.getGson().toJson(bean));
        request.setTypeToke(new TypeToken<UserInfoBean>() {
        });
        request(HttpUrls.Req_UserRegister, request, this, true, false);
        super.requestData();
    }

    /**
     * 获取验证码
     */
    protected void sendRequestCode(String tel) {
        // The phone is placed in the path of a GET, as HttpUrls.User + "/RegisterCode/" + tel; the
        // Req_UserRegisterSendCode id marks the reply as a code response.
        AppRequest<UserInfoBean> request = new AppRequest<UserInfoBean>(HttpUrls.User + "/RegisterCode/" + tel, RequestMethod.GET);
        request.setTypeToke(new TypeToken<UserInfoBean>() {
        });
        request(HttpUrls.Req_UserRegisterSendCode, request, this, true, false);
        super.requestData();
    }

    /**
     * 验证码
     */
    private boolean isSendCode;
    /**
     * Keeps the running countdown so onDestroy can cancel it; isSendCode above is true while a
     * countdown runs.
     */
    private CountDownTimer mTimer;

    private void codeTimerCode() {
        // On a first call isSendCode is false, so this disables the button before the flag is set
        // to true for the countdown.
        mSendCode.setEnabled(isSendCode);
        isSendCode = true;
        // The countdown runs 60,000 ms with one tick every 1,000 ms; onTick shows whole seconds by
        // integer division, so 59,400 ms left shows "59s重发".
        mTimer = new CountDownTimer(1000 * 60, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mSendCode.setText(millisUntilFinished / 1000 + "s重发");
            }

            @Override
            public void onFinish() {
                // When time runs out the button is enabled again, the flag is cleared and the
                // first label comes back, so a new code can be asked for.
                mSendCode.setEnabled(true);
                isSendCode = false;
                mSendCode.setText("获取验证码");
            }
        }.start();
    }

    @Override
    public void onSucceed(int what, Response<UserInfoBean> response) {
        super.onSucceed(what, response);
        // A status of 300 or more is ignored for both requests; a good code reply only starts the
        // countdown.
        if (what == HttpUrls.Req_UserRegisterSendCode && response.responseCode() < 300) {
            codeTimerCode();
        } else if (response.responseCode() < 300) {
            SharedPreferencesUtil.getInstance().setUserName(mPhone.getText().toString());
            // The event's object is the password read from the field at reply time.
            EventBus.getDefault().post(new AppConstant().setType(AppConstant.EVENT_REGISTER_SUCCESS).setObj(mPwd.getText().toString()));
            startMyActivity(UserRegisterUploadFaceActivity.class);
            // Finishing removes this screen from the back stack, so going back from the avatar
            // screen does not return to the form.
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // mTimer is null when no code was ever sent; cancelling keeps onTick and onFinish from
        // touching the button after the activity is gone.
        if (mTimer != null) {
            mTimer.cancel();
        }
        super.onDestroy();
    }
}
