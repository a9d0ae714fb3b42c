/*
 * Binds a user's activity sign-ups to rows. Each row gets the title and cover image from the
 * nested activity, the number of people signed up and a paid or unpaid label, then goes to
 * BaseAdapter.convert for skin injection.
 */
package com.app.ui.adapter.activity;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.app.ThisAppApplication;
import com.app.bean.activity.ActivityListBean;
import com.app.bean.activity.UserActivityListBean;
import com.app.ui.adapter.BaseAdapter;
import com.csh.pullrecycleview.adapter.BaseViewHolder;
import com.jxnews.yctt.R;

public class UserActivityAdapter extends BaseAdapter<UserActivityListBean>{

	public UserActivityAdapter(Context context) {
		super(context);
	}

	@Override
	protected int getItemViewLayoutId(int position, UserActivityListBean item) {
		return R.layout.user_activity_item_layout;
	}

	@Override
	protected void convert(BaseViewHolder holder, UserActivityListBean item,
			int position) {
		ActivityListBean activity =item.getActivity();
		// When the activity is null, title and image are not set, so a recycled row keeps whatever
		// it showed before for them.
		if (activity!=null) {
			holder.setText( R.id.activity_item_title_id, activity.getTitle());
			ThisAppApplication.downLoadImage(activity.getFace(), (ImageView)holder.getView(R.id.netimg_night_img_id));
		}
		holder.setText( R.id.activity_item_number_id, "报名  "+item.getPeople());
		if (item.isIsPayment()) {
			holder.setText( R.id.activity_item_type_id, "已付款");
		}else {
			holder.setText( R.id.activity_item_type_id, "未付款");
		}
		// Set on every bind so the count area is shown for each row.
		holder.getView(R.id.activity_item_number_root_id).setVisibility(View.VISIBLE);
		super.convert(holder, item, position);
		
	}


}
