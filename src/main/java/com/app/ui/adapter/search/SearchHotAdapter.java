/*
 * Shows each hot search term, a plain string, as the text of one fixed row layout, then lets the
 * base adapter's convert finish the binding; the item itself is the displayed text.
 */
package com.app.ui.adapter.search;

import android.content.Context;

import com.app.ui.adapter.BaseAdapter;
import com.csh.pullrecycleview.adapter.BaseViewHolder;
import com.jxnews.yctt.R;

public class SearchHotAdapter extends BaseAdapter<String> {

    public SearchHotAdapter(final Context context) {
        super(context);
    }

    @Override
    protected int getItemViewLayoutId(final int viewType, final String data) {
        return R.layout.search_hot_item_layout;
    }

    @Override
    protected void convert(final BaseViewHolder holder, final String bean, final int position) {
        holder.setText(R.id.search_hot_item_txt_id, bean);
        super.convert(holder, bean, position);
    }
}
