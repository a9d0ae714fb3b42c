/*
 * Sends user feedback: the submit click reads the text box, posts it to the feedback endpoint, and
 * closes the screen once a success code comes back.
 */
package com.app.ui.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.app.bean.feedback.FeedbackRequestBean;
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
 * Describe:意见反馈类
 * 
 */
public class UserFeedBackActivity extends BaseActivity<String>{

	@Override
	protected void onActivityCreate(Bundle savedInstanceState) {
	}
	@Override
	protected int getActivitylayout() {
		return R.layout.user_faceback_layout;
	}
	@Override
	protected String getTitleText() {
		return "意见反馈";
	}
	
	@Override
	public void click(View v) {
		if(v.getId()==R.id.user_faceback_click_id){
			EditText ed = findView(R.id.feedback_edit_id);
			String content = ed.getText().toString();
			// Empty text shows a toast and returns before the base click handling; other clicks,
			// and a submit that was sent, fall through to super.click.
			if(StringUtil.isEmptyString(content)){
				DebugUntil.createInstance().toastStr("请填写评论内容！");
				return;
			}else{
				FeedbackRequestBean bean = new FeedbackRequestBean();
				bean.setContent(content);
				requestData(bean);
			}
		}
		super.click(v);
	}
	@Override
	public void onSucceed(int what, Response<String> response) {
		// Any response code below 300 counts as success; other codes leave the screen open with
		// the text still in place.
		if(response.responseCode()<300){
			DebugUntil.createInstance().toastStr("谢谢您的反馈");
			finish();
		}
		super.onSucceed(what, response);
	}
	
	/**
	 * Overload that takes the request body; it also calls the base no-argument requestData.
	 */
	protected void requestData(FeedbackRequestBean bean) {
		AppRequest<String> req = new AppRequest<String>(HttpUrls.Feedback, RequestMethod.POST);
		req.setRequestBody(bean);
		req.setTypeToke(new TypeToken<String>() {
		});
		request(HttpUrls.Req_FeedBack, req, this, true, false);
		super.requestData();
	}
}
