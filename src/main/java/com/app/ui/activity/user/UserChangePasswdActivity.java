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
	private EditText ed1;
	private EditText ed2;
	private EditText ed3;
	@Override
	protected void onActivityCreate(Bundle savedInstanceState) {
		ed1 = (EditText) findView(R.id.user_register_pwd_id);
		ed2 = (EditText) findView(R.id.user_register1_pwd_id);
		ed3 = (EditText) findView(R.id.user_register2_pwd_id);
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
			String pwd1 = ed1.getText().toString();
			String pwd2 = ed2.getText().toString();
			String pwd3 = ed3.getText().toString();
			if(StringUtil.isEmptyString(pwd1)){
				DebugUntil.createInstance().toastStr("请输入旧密码");
			}else if(StringUtil.isEmptyString(pwd2)){
				DebugUntil.createInstance().toastStr("请输入新密码");
			}else if(StringUtil.isEmptyString(pwd3)){
				DebugUntil.createInstance().toastStr("请再次输入新密码");
			}else if(!pwd2.equals(pwd3)){
				DebugUntil.createInstance().toastStr("两次密码不相符，请重新输入");
			}else{
				UserChangePwd bean = new UserChangePwd();
				bean.setOldPassword(pwd1);
				bean.setPassword(pwd2);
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
		request(17, req, this, true, false);
		super.requestData();
	}
	@Override
	public void onSucceed(int what,Response<String> response) {
		if(response.responseCode()<300){
			DebugUntil.createInstance().toastStr("更改成功 ");
			finish();
		}
		super.onSucceed(what, response);
	}
}
