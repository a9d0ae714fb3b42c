/*
 * Renders each UserMyFaceListBean as a row showing its title and its time formatted down to the
 * minute. Every position uses the same layout, and the base adapter's convert runs after both
 * texts are set.
 */
package com.app.ui.adapter.user;

import android.content.Context;

import com.app.bean.user.UserMyFaceListBean;
import com.app.ui.adapter.BaseAdapter;
import com.app.utils.AppConfig;
import com.csh.pullrecycleview.adapter.BaseViewHolder;
import com.jxnews.yctt.R;

public class UserLikeAdapter extends BaseAdapter<UserMyFaceListBean> {

    public UserLikeAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getItemViewLayoutId(int position, UserMyFaceListBean item) {
        return R.layout.user_like_item_layout;
    }

    @Override
    protected void convert(BaseViewHolder holder, UserMyFaceListBean item, int position) {
        holder.setText(R.id.column_item_top_id,item.getTitle());
        // Same time pattern as the comment list, so both lists show times alike.
        holder.setText(R.id.column_item_noimg_time_id, AppConfig.getFormatTime(item.getIntime(), "yyyy-MM-dd HH:mm"));
        super.convert(holder, item, position);
    }
}
