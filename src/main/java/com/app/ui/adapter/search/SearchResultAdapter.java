/*
 * Binds search results to a row that carries an image only when the result has a face URL, setting
 * the title in either case and finishing with the base convert.
 */
package com.app.ui.adapter.search;

import android.content.Context;
import android.widget.ImageView;

import com.app.ThisAppApplication;
import com.app.bean.search.SearchResultBean;
import com.app.ui.adapter.BaseAdapter;
import com.app.utils.StringUtil;
import com.csh.pullrecycleview.adapter.BaseViewHolder;
import com.jxnews.yctt.R;

public class SearchResultAdapter extends BaseAdapter<SearchResultBean> {

    public SearchResultAdapter(final Context context) {
        super(context);
    }

    @Override
    protected int getItemViewLayoutId(final int viewType, final SearchResultBean data) {
        String face = data.getFace();
        // An empty face string picks the no-image layout, and convert skips the download under the
        // same test, so the image view is looked up only when the one-image layout was inflated.
        return StringUtil.isEmptyString(face)?R.layout.search_column_item_noimg_layout:R.layout.search_column_item_oneimg_layout;
    }

    @Override
    protected void convert(final BaseViewHolder holder, final SearchResultBean bean, final int position) {
        holder.setText(R.id.column_item_top_id, bean.getTitle());
        String face = bean.getFace();
        if(!StringUtil.isEmptyString(face)) {
            ThisAppApplication.downLoadImage(face, (ImageView)holder.getView(R.id.netimg_night_img_id));
        }
        super.convert(holder, bean, position);
    }
}
