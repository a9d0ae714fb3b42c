/*
 * Shows a booking form for the activity whose id arrives in the "id" extra. A tap on the submit
 * button reads the name, phone, head count and remark fields. An empty name, phone or count ends
 * the tap with a toast. Otherwise the fields are POSTed as an ActivitySignRequestBean. On a
 * response code below 300, the result is passed to the appointment detail screen and this form
 * closes.
 */
package com.app.ui.activity.activity.tourism;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.app.bean.activity.ActivitySignDetailBean;
import com.app.bean.activity.ActivitySignRequestBean;
import com.app.http.HttpUrls;
import com.app.ui.activity.AppRequest;
import com.app.ui.activity.BaseActivity;
import com.app.utils.DebugUntil;
import com.app.utils.StringUtil;
import com.google.gson.reflect.TypeToken;
import com.jxnews.yctt.R;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Response;

public class TourismAppointmentActivity extends BaseActivity<ActivitySignDetailBean> {

    @Override
    protected void onActivityCreate(Bundle bundle) {
    }

    @Override
    protected int getActivitylayout() {
        return R.layout.activiy_appointment_layout;
    }

    @Override
    protected String getTitleText() {
        return "活动预约";
    }

    @Override
    public void click(View v) {
        switch (v.getId()) {
            case R.id.activity_yy_click_id:
                String name = ((EditText) findView(R.id.activtiy_sign_name_id)).getText().toString();
                String tel = ((EditText) findView(R.id.activtiy_sign_tel_id)).getText().toString();
                String num = ((EditText) findView(R.id.activtiy_sign_number_id)).getText().toString();
                String remark = ((EditText) findView(R.id.activtiy_sign_bz_id)).getText().toString();
                // Checks run in the order name, phone, head count, and only the first missing
                // field is reported. Each failure breaks out of the switch, so super.click is
                // skipped.
                if (StringUtil.isEmptyString(name)) {
                    DebugUntil.createInstance().toastStr("请输入您的姓名");
                    break;
                }
                if (StringUtil.isEmptyString(tel)) {
                    DebugUntil.createInstance().toastStr("请输入您的联系电话");
                    break;
                }
                if (StringUtil.isEmptyString(num)) {
                    DebugUntil.createInstance().toastStr("请输入您的预约人数");
                    break;
                }
                ActivitySignRequestBean bean = new ActivitySignRequestBean();
                bean.setContact(name);
                // The head count text is parsed as an integer. The remark is optional and is sent
                // as entered.
                bean.setPeople(Integer.valueOf(num));
                bean.setRemark(remark);
                bean.setTel(tel);
                bean.setTargetID(getIntent().getIntExtra("id", 0));
                // With no break here, a submission falls through to the default branch, so
                // super.click also runs for it.
                requestData(bean);
            default:
                super.click(v);
                break;
        }
    }

    protected void requestData(ActivitySignRequestBean bean) {
        // Sign-up endpoint is HttpUrls.Activity followed by "Sign", with the bean sent as the
        // request body.
        AppRequest<ActivitySignDetailBean> req = new AppRequest<ActivitySignDetailBean>(HttpUrls.Activity + "Sign",
                RequestMethod.POST);
        req.setTypeToke(new TypeToken<ActivitySignDetailBean>() {
        });
        req.setRequestBody(bean);
        request(HttpUrls.Req_ACTIVITYSING, req, this);
        super.requestData();
    }

    @Override
    public void onSucceed(int what, Response<ActivitySignDetailBean> response) {
        // Any status below 300 counts as success. finish() removes the form, so going back from
        // the detail screen does not show it again.
        if (response.responseCode() < 300) {
            Intent in = new Intent();
            in.putExtra("_data", response.get());
            startMyActivity(in, TourismAppointmentDetailActivity.class);
            finish();
        }
        super.onSucceed(what, response);
    }

}
