/*
 * Lists advert entries in a fixed single-text row showing each entry's title, then defers to the
 * base adapter's convert; no image or other advert field is bound here.
 */
package com.app.ui.adapter.search;

import android.content.Context;

import com.app.bean.ad.AppAdvertBean;
import com.app.ui.adapter.BaseAdapter;
import com.csh.pullrecycleview.adapter.BaseViewHolder;
import com.jxnews.yctt.R;

public class SearchPopuAdapter extends BaseAdapter<AppAdvertBean> {

    public SearchPopuAdapter(final Context context) {
        super(context);
    }

    @Override
    protected int getItemViewLayoutId(final int viewType, final AppAdvertBean data) {
        return R.layout.search_popu_item_layout;
    }

    @Override
    protected void convert(final BaseViewHolder holder, final AppAdvertBean bean, final int position) {
        holder.setText(R.id.search_popu_txt_id, bean.getTitle());
        super.convert(holder, bean, position);
    }
}
