/*
 * Binds VideoLiveListBean items into a single fixed list-row layout. Each row shows the item's
 * title and an image loaded from its face value through ThisAppApplication.downLoadImage.
 */
package com.app.ui.adapter.live;

import android.content.Context;
import android.widget.ImageView;

import com.app.ThisAppApplication;
import com.app.bean.video.VideoLiveListBean;
import com.app.ui.adapter.BaseAdapter;
import com.csh.pullrecycleview.adapter.BaseViewHolder;
import com.jxnews.yctt.R;

public class JxNewsLiveTvAdapter extends BaseAdapter<VideoLiveListBean> {


    public JxNewsLiveTvAdapter(Context context) {
        super(context);
    }


    @Override
    protected int getItemViewLayoutId(int position, VideoLiveListBean item) {
        return R.layout.live_item_history_layout;
    }

    @Override
    protected void convert(BaseViewHolder holder, VideoLiveListBean item, int position) {
        holder.setText(R.id.live_title_id, item.getTitle());
        // Each bind starts a load into netimg_night_img_id for whatever face string the item
        // holds, replacing the image left in a recycled row.
        ThisAppApplication.downLoadImage(item.getFace(), (ImageView) holder.getView(R.id.netimg_night_img_id));
        super.convert(holder, item, position);
    }
}
