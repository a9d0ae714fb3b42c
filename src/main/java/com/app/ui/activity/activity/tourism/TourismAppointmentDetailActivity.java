/*
 * Shows the details of one activity sign-up: contact, phone, price, number of people, total and
 * remark. The "type" intent extra picks the layout. Type 0 shows a button that closes the screen,
 * and any other type shows a card for the linked activity with its image and title. The data comes
 * either from a bean passed as "_data" or, when that is absent, from a request built from the "id"
 * extra, and both routes end in initData. Tapping the card opens ActivityTourismDetailActivity,
 * using the activity ID that initData stores as the card's tag.
 */
package com.app.ui.activity.activity.tourism;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.ThisAppApplication;
import com.app.bean.activity.ActivitySignDetailBean;
import com.app.http.HttpUrls;
import com.app.ui.activity.AppRequest;
import com.app.ui.activity.BaseActivity;
import com.google.gson.reflect.TypeToken;
import com.jxnews.yctt.R;
import com.yolanda.nohttp.rest.Response;

public class TourismAppointmentDetailActivity extends BaseActivity<ActivitySignDetailBean> {
    @Override
    protected int getActivitylayout() {
        return R.layout.activity_appointment_detail_layout;
    }

    @Override
    protected String getTitleText() {
        return "活动预约";
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        // A missing "type" extra defaults to 0, so it gets the close-button layout.
        if (getIntent().getIntExtra("type", 0) == 0) {
            this.findViewById(R.id.activity_pay_click_id).setVisibility(View.VISIBLE);
            this.findViewById(R.id.activity_item_root_id).setVisibility(View.GONE);
        } else {
            this.findViewById(R.id.activity_pay_click_id).setVisibility(View.GONE);
            this.findViewById(R.id.activity_item_root_id).setVisibility(View.VISIBLE);
            this.findViewById(R.id.right_root_id).setVisibility(View.VISIBLE);
        }

        // A passed-in bean skips the network call; otherwise the response reaches onSucceed, which
        // hands it to initData.
        ActivitySignDetailBean bean = (ActivitySignDetailBean) getIntent().getSerializableExtra("_data");
        if (bean == null)
            requestData();
        else
            initData(bean);
    }

    @Override
    public void click(View v) {
        switch (v.getId()) {
            case R.id.activity_pay_click_id:
                finish();
                break;
            case R.id.activity_item_root_id:
                // The tag is set only in initData and only when the bean has an activity, so
                // before that a tap does nothing.
                if (v.getTag() != null) {
                    int id = (int) v.getTag();
                    Intent intent = new Intent();
                    intent.putExtra("id", id);
                    startMyActivity(intent, ActivityTourismDetailActivity.class);
                }
                break;
        }
        // The parent handler runs for every click, after the local handling.
        super.click(v);
    }

    @Override
    protected void requestData() {
        // For example, id 12 requests Activity + "Sign/12"; a missing id requests "Sign/0".
        AppRequest<ActivitySignDetailBean> appRequest = new AppRequest<>(HttpUrls.Activity + "Sign/" + getIntent().getIntExtra("id", 0));
        appRequest.setTypeToke(new TypeToken<ActivitySignDetailBean>() {
        });
        request(HttpUrls.Req_ACTIVITYSING, appRequest, this);
        super.requestData();
    }

    private void initData(ActivitySignDetailBean bean) {
        TextView name = findView(R.id.activity_detail_name_id);
        TextView tel = findView(R.id.activity_detail_tel_id);
        TextView price = findView(R.id.activity_detail_price_id);
        TextView people = findView(R.id.activity_detail_num_id);
        TextView total = findView(R.id.activity_detail_total_id);
        TextView remark = findView(R.id.activity_detail_remark_id);
        // The image and title are filled only in the layout where the activity card is visible.
        if (getIntent().getIntExtra("type", 0) != 0) {
            ImageView image = findView(R.id.netimg_night_img_id);
            TextView title = findView(R.id.activity_item_title_id);
            if (bean.getActivity() != null) {
                ThisAppApplication.downLoadImage(bean.getActivity().getFace(), image);
                title.setText(bean.getActivity().getTitle());
            }
        }
        if (bean.getActivity() != null)
            findViewById(R.id.activity_item_root_id).setTag(bean.getActivity().getID());
        name.setText(bean.getContact());
        tel.setText(bean.getTel());
        // Appending an empty string turns the numeric fields into display text.
        price.setText(bean.getPrice() + "");
        people.setText(bean.getPeople() + "");
        total.setText(bean.getTotal() + "");
        remark.setText(bean.getRemark());
    }

    @Override
    public void onSucceed(int what, Response<ActivitySignDetailBean> response) {
        // A null body leaves the views unfilled.
        if (response.get() != null)
            initData(response.get());
        super.onSucceed(what, response);
    }

}
