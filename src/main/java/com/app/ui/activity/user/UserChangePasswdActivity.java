/*
 * Changes the password. Three fields are checked on the submit click. The old and new passwords
 * then go to the server in a PUT body, and the screen closes on a success code.
 */
package com.app.ui.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.app.bean.user.UserChangePwd;
import com.app.http.HttpUrls;
import com.app.ui.activity.AppRequest;
import com.app.ui.activity.BaseActivity;
import com.app.utils.DebugUntil;
import com.app.utils.StringUtil;
import com.google.gson.reflect.TypeToken;
import com.jxnews.yctt.R;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Response;

/**
 * Describe:修改密码
 * 
 */
public  class UserChangePasswdActivity extends BaseActivity<String>{
	private EditText mOldPwdEdit;
	private EditText mNewPwdEdit;
	private EditText mConfirmPwdEdit;
	@Override
	protected void onActivityCreate(Bundle savedInstanceState) {
		mOldPwdEdit = findView(R.id.user_register_pwd_id);
		mNewPwdEdit = findView(R.id.user_register1_pwd_id);
		mConfirmPwdEdit = findView(R.id.user_register2_pwd_id);
	}
	@Override
	protected int getActivitylayout() {
		return R.layout.user_change_pwd_layout;
	}
	@Override
	protected String getTitleText() {
		return "修改密码";
	}
	
	@Override
	public void click(View v) {
		if(v.getId()==R.id.user_changepwd_click_id){
			//提交
			String oldPwd = mOldPwdEdit.getText().toString();
			String newPwd = mNewPwdEdit.getText().toString();
			String confirmPwd = mConfirmPwdEdit.getText().toString();
			// Checks run in order and stop at the first failure, each with its own toast; e.g. old
			// filled, new "abc" and confirm empty gives the third message.
			if(StringUtil.isEmptyString(oldPwd)){
				DebugUntil.createInstance().toastStr("请输入旧密码");
			}else if(StringUtil.isEmptyString(newPwd)){
				DebugUntil.createInstance().toastStr("请输入新密码");
			}else if(StringUtil.isEmptyString(confirmPwd)){
				DebugUntil.createInstance().toastStr("请再次输入新密码");
			}else if(!newPwd.equals(confirmPwd)){
				DebugUntil.createInstance().toastStr("两次密码不相符，请重新输入");
			}else{
				// The confirm field is only checked locally and is not sent.
				UserChangePwd bean = new UserChangePwd();
				bean.setOldPassword(oldPwd);
				bean.setPassword(newPwd);
				requestData(bean);
			}
		}else{
			super.click(v);
		}
	}
	protected void requestData(UserChangePwd bean) {
		AppRequest<String> req = new AppRequest<String>(HttpUrls.User+"/ChangePassword", RequestMethod.PUT);
		req.setRequestBody(bean);
		req.setTypeToke(new TypeToken<String>() {
		});
		request(HttpUrls.Req_UserChangePwd, req, this, true, false);
		// The overload still calls the base no-argument requestData after queuing the PUT.
		super.requestData();
	}
	@Override
	public void onSucceed(int what,Response<String> response) {
		// Codes below 300 count as success; any other code shows nothing here and leaves the
		// screen open for the base handling.
		if(response.responseCode()<300){
			DebugUntil.createInstance().toastStr("更改成功 ");
			finish();
		}
		super.onSucceed(what, response);
	}
}
