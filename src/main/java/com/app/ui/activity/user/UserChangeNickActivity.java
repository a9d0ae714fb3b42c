/*
 * Lets the user change the nickname. The submit button sends the edit text in a PUT body. On
 * success the new nick is stored locally, a login-success event is broadcast and the screen
 * closes.
 */
package com.app.ui.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.app.bean.user.UserChangeInfo;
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
 * Describe:更改昵称
 * 
 */
public  class UserChangeNickActivity extends BaseActivity<String>{
	private EditText mNickEdit;
	@Override
	protected void onActivityCreate(Bundle savedInstanceState) {
		mNickEdit = findView(R.id.user_register_pwd_id);
	}
	@Override
	protected int getActivitylayout() {
		return R.layout.user_change_nick_layout;
	}
	@Override
	protected String getTitleText() {
		return "修改昵称";
	}
	
	@Override
	public void click(View v) {
		// Only the submit button is handled here; every other click goes to the base class.
		if(v.getId()==R.id.user_changepwd_click_id){
			//提交
			String nick = mNickEdit.getText().toString();
			// Empty input shows a toast and sends nothing.
			if(StringUtil.isEmptyString(nick)){
				DebugUntil.createInstance().toastStr("请输入旧密码");
			}else{
				UserChangeInfo bean = new UserChangeInfo();
				bean.setNick(nick);
				requestData(bean);
			}
		}else{
			super.click(v);
		}
	}
	/**
	 * Overload that takes the request body; it still calls the base no-argument requestData
	 * afterwards.
	 */
	protected void requestData(UserChangeInfo bean) {
		AppRequest<String> req = new AppRequest<String>(HttpUrls.User+"/ChangeNick", RequestMethod.PUT);
		req.setRequestBody(bean);
		req.setTypeToke(new TypeToken<String>() {
		});
		request(HttpUrls.Req_UserChangeNick, req, this, true, false);
		super.requestData();
	}
	@Override
	public void onSucceed(int what, Response<String> response) {
		// Any code below 300 counts as success; otherwise the screen stays open.
		if(response.responseCode()<300){
			DebugUntil.createInstance().toastStr("更改成功 ");
			// Reads the edit field again at response time, so it stores whatever text the field
			// holds then.
			SharedPreferencesUtil.getInstance().setUserNick(mNickEdit.getText().toString());
			// Posting the login-success type lets subscribers reload user details, including the
			// nick.
			EventBus.getDefault().post(new AppConstant().setType(AppConstant.EVENT_LOGIN_SUCCESS));
			finish();
		}
		super.onSucceed(what, response);
	}
}
