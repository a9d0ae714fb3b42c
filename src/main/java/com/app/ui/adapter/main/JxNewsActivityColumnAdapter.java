/*
 * Binds activity entries to one fixed row layout: title, tag, a participant-count line shaped by
 * the entry type, a sized image container and a downloaded cover image, with the base convert
 * called last.
 */
package com.app.ui.adapter.main;

import android.content.Context;
import android.widget.ImageView;

import com.app.ThisAppApplication;
import com.app.bean.activity.ActivityListBean;
import com.app.ui.adapter.BaseAdapter;
import com.app.utils.AppConfig;
import com.csh.pullrecycleview.adapter.BaseViewHolder;
import com.jxnews.yctt.R;

public class JxNewsActivityColumnAdapter extends BaseAdapter<ActivityListBean> {

    public JxNewsActivityColumnAdapter(final Context context) {
        super(context);
    }

    @Override
    protected int getItemViewLayoutId(final int viewType, final ActivityListBean data) {
        return R.layout.activity_item_layout;
    }

    @Override
    protected void convert(final BaseViewHolder holder, final ActivityListBean bean, final int position) {
        holder.setText(R.id.activity_item_title_id, bean.getTitle());
        int type = bean.getType();
        // Type 0 shows joined over base count, so 12 and 50 give "参与人数：12/50"; type 1 shows only
        // the base count; any other type leaves this text view untouched.
        if(type == 0) {
            holder.setText(R.id.activity_item_number_id, "参与人数：" + bean.getJoinCount() + "/" + bean.getBaseCount());
        } else if(type == 1) {
            holder.setText(R.id.activity_item_number_id, "参与人数：" + bean.getBaseCount());
        }
        holder.setText(R.id.activity_item_type_id, bean.getTag());
        // The width passed is the screen width less two space_12 offsets, so 1080 minus 2 × 36
        // gives 1008 pixels, alongside the 360 and 750 pair.
        AppConfig.setViewLayoutViewHeight(holder.getView(R.id.activity_item_img_root_id), 360, 750, AppConfig.getScreenWidth() - ThisAppApplication.getInstance().getResources().getDimensionPixelOffset(R.dimen.space_12) * 2);
        ThisAppApplication.downLoadImage(bean.getFace(), (ImageView)holder.getView(R.id.netimg_night_img_id));
        super.convert(holder, bean, position);
    }
}
