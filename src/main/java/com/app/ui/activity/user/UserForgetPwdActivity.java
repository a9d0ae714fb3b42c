/*
 * Drives a password-reset screen: the user enters a phone number, asks for a verification code,
 * then submits phone, code and new password. click validates the fields and calls either
 * sendRequestCode (a GET with the number in the path) or requestData (a PUT with a JSON body).
 * Both requests report to onSucceed, which tells them apart by request id. A successful code
 * request starts a 60-second countdown on the send button, and a successful reset closes the
 * screen. mTimer and isSendCode are the state shared between the countdown and its callbacks.
 */
package com.app.ui.activity.user;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.app.ThisAppApplication;
import com.app.bean.user.UserRegisterRequest;
import com.app.http.HttpUrls;
import com.app.ui.activity.AppRequest;
import com.app.ui.activity.BaseActivity;
import com.app.utils.DebugUntil;
import com.app.utils.StringUtil;
import com.google.gson.reflect.TypeToken;
import com.jxnews.yctt.R;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Response;

public class UserForgetPwdActivity extends BaseActivity<String> {

    /**
     * 手机号码
     */
    private EditText mPhone;
    /**
     * 验证码
     */
    private EditText mCode;
    /**
     * 密码
     */
    private EditText mPwd;

    /**
     * 获取验证码 or 倒计时
     */
    private Button mSendCode;
    /**
     * 获取验证码是否点击
     */
    private boolean isSendCode;
    /**
     * Holds the running countdown so onDestroy can cancel it; it stays null until the first
     * successful code request.
     */
    private CountDownTimer mTimer;

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        mPhone = findView(R.id.user_register_tel_id);
        mCode = findView(R.id.user_register_code_id);
        mPwd = findView(R.id.user_register_pwd_id);
        mSendCode = findView(R.id.user_register_send_click_id);
    }

    @Override
    protected int getActivitylayout() {
        return R.layout.user_forget_main_layout;
    }

    @Override
    protected String getTitleText() {
        return "忘记密码";
    }

    @Override
    public void click(View view) {
        switch (view.getId()) {
            // Only the phone number is needed for a code; an empty field shows a toast and returns
            // before any request is made.
            case R.id.user_register_send_click_id://获取验证码
                String phone = mPhone.getText().toString();
                if (StringUtil.isEmptyString(phone)) {
                    DebugUntil.createInstance().toastStr("请输入手机号");
                    return;
                }

                sendRequestCode(phone);
                break;
            case R.id.user_register_click_id:// 重置密码
                String tel = mPhone.getText().toString();
                String code = mCode.getText().toString();
                String pwd = mPwd.getText().toString();

                // Fields are checked in the order phone, code, password, and the first empty one
                // aborts with its own toast, so one click shows at most one message.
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

                UserRegisterRequest bean = new UserRegisterRequest();
                bean.setCode(code);
                bean.setMobile(tel);
                bean.setPassword(pwd);

                requestData(bean);

                break;
        }
        super.click(view);
    }

    /**
     * 设置新密码
     *
     * @param bean
     */
    protected void requestData(UserRegisterRequest bean) {
        // The bean is serialized with the app's shared Gson instance and sent as a raw JSON body
        // with PUT to the "/Reset" path; the reply is parsed as a plain String.
        AppRequest<String> request = new AppRequest<>(HttpUrls.User + "/Reset", RequestMethod.PUT);
        request.setDefineRequestBodyForJson(ThisAppApplication.getGson().toJson(bean));
        request.setTypeToke(new TypeToken<String>() {
        });

        request(HttpUrls.Req_UserReset, request, this, true, false);
        super.requestData();
    }

    /**
     * 获取重置密码验证码
     *
     * @param mobile
     */
    protected void sendRequestCode(String mobile) {
        // The phone number is appended to the path as typed, e.g. "13800000000" gives
        // ".../ResetCode/13800000000".
        AppRequest<String> request = new AppRequest<>(HttpUrls.User + "/ResetCode/" + mobile, RequestMethod.GET);
        request.setTypeToke(new TypeToken<String>() {
        });
        request(HttpUrls.Req_UserResetCode, request, this, true, false);
        super.requestData();
    }

    /**
     * 验证码重发倒计时
     */
    private void codeTimerCode() {
        // 事件的控制
        mSendCode.setEnabled(isSendCode);
        // isSendCode starts false, so the first call disables the button before the flag is set;
        // onFinish later re-enables the button and clears the flag.
        isSendCode = true;
        // UI控制
        mTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 59 400 ms left shows "59s重发".
                mSendCode.setText((millisUntilFinished / 1000) + "s重发");
            }

            @Override
            public void onFinish() {
                mSendCode.setEnabled(true);
                isSendCode = false;
                mSendCode.setText("获取验证码");
            }
        };
        mTimer.start();
    }

    @Override
    public void onSucceed(int what, Response<String> response) {
        super.onSucceed(what, response);
        // Only the code-request id starts the countdown; any other request with a status below 300
        // is treated as a completed reset, which shows a toast and finishes.
        if (what == HttpUrls.Req_UserResetCode && response.responseCode() < 300) {
            codeTimerCode();
        } else if (response.responseCode() < 300) {
            DebugUntil.createInstance().toastStr("密码修改成功，去登录吧！");
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling here stops onTick and onFinish from updating the button after the activity is
        // gone.
        if (mTimer != null) {
            mTimer.cancel();
        }
        super.onDestroy();
    }

}
