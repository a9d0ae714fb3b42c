/*
 * Binds each WzPoliticsCityBean to a single-text row, and a caller-set mode value decides which
 * field of the bean the row shows.
 */
package com.app.ui.adapter.channel;

import android.content.Context;

import com.app.bean.wz.WzPoliticsCityBean;
import com.app.ui.adapter.BaseAdapter;
import com.csh.pullrecycleview.adapter.BaseViewHolder;
import com.jxnews.yctt.R;

public class NewsChannelAdapter extends BaseAdapter<WzPoliticsCityBean> {


    /**
     * Display mode: 1 shows the item's name, and any other value, including the default 0, shows
     * its description.
     */
    private int mType;

    /**
     * Rows already bound keep their old text until they are bound again, so set this before the
     * list is filled.
     */
    public void setType(int type) {
        mType = type;
    }

    public NewsChannelAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getItemViewLayoutId(int position, WzPoliticsCityBean item) {
        return R.layout.jxnews_item_other;
    }

    @Override
    protected void convert(BaseViewHolder holder, WzPoliticsCityBean item, int position) {
        holder.setText(R.id.channel_item_txt_id, mType == 1 ? item.getName() : item.getDescription());
        super.convert(holder, item, position);
    }
}
