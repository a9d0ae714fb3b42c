/*
 * Binds forum thread entries to one of two row layouts, chosen per item by whether the image URL
 * field is empty or ends in "0". The constructor loads read-state data under the "_BBs_Read" key.
 * convert runs the base convert first, then marks the title and each meta text view through
 * setReadView with the thread ID.
 */
package com.app.ui.adapter.main;

import android.content.Context;
import android.widget.ImageView;

import com.app.ThisAppApplication;
import com.app.bean.bbs.BBsFormListBean;
import com.app.ui.adapter.BaseAdapter;
import com.app.utils.AppConfig;
import com.app.utils.StringUtil;
import com.csh.pullrecycleview.adapter.BaseViewHolder;
import com.jxnews.yctt.R;

public class JxNewsBbsColumnAdapter extends BaseAdapter<BBsFormListBean> {

    public JxNewsBbsColumnAdapter(final Context context) {
        super(context);
        getReadData("_BBs_Read");
    }

    @Override
    protected int getItemViewLayoutId(final int viewType, final BBsFormListBean data) {
        // convert repeats this test, and the two must stay in step: the no-image layout is filled
        // through column_item_top_id, while the one-image layout uses column_item_title_id and the
        // image view. An empty URL or one ending in "0" picks the no-image layout.
        String url = data.getImageUrls();
        return StringUtil.isEmptyString(url) || url.endsWith("0") ? R.layout.jxnews_column_bbs_item_noimg_layout : R.layout.jxnews_column_bbs_item_oneimg_layout;
    }

    @Override
    protected void convert(final BaseViewHolder holder, final BBsFormListBean bean, final int position) {
        super.convert(holder, bean, position);
        String url = bean.getImageUrls();
        if(StringUtil.isEmptyString(url) || url.endsWith("0")) {
            holder.setText(R.id.column_item_top_id, bean.getTitle());
            setReadView(holder, R.id.column_item_top_id, bean.getID());
        } else {
            ThisAppApplication.downLoadImage(url, (ImageView)holder.getView(R.id.netimg_night_img_id));
            holder.setText(R.id.column_item_title_id, bean.getTitle());
            setReadView(holder, R.id.column_item_title_id, bean.getID());
        }
        holder.setText(R.id.column_item_noimg_name_id, bean.getAuthor());
        holder.setText(R.id.column_item_noimg_time_id, AppConfig.getFormatTime(bean.getDateline(), "yyyy-MM-dd"));
        holder.setText(R.id.column_item_noimg_pl_id, bean.getReplies() + "");
        holder.setText(R.id.column_item_noimg_read_id, bean.getViews() + "");
        setReadView(holder, R.id.column_item_noimg_name_id, bean.getID());
        setReadView(holder, R.id.column_item_noimg_time_id, bean.getID());
        setReadView(holder, R.id.column_item_noimg_pl_id, bean.getID());
        setReadView(holder, R.id.column_item_noimg_read_id, bean.getID());
    }
}
