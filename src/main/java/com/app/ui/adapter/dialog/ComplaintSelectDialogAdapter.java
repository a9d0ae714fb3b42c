/*
 * Fills each row of the complaint selection list with the ComplaintParameterBean's name. Every
 * position and item uses the same fixed item layout.
 */
package com.app.ui.adapter.dialog;

import android.content.Context;

import com.app.bean.complaints.ComplaintParameterBean;
import com.app.ui.adapter.BaseAdapter;
import com.csh.pullrecycleview.adapter.BaseViewHolder;
import com.jxnews.yctt.R;

public class ComplaintSelectDialogAdapter extends BaseAdapter<ComplaintParameterBean> {


    public ComplaintSelectDialogAdapter(Context context) {
        super(context);
    }

    @Override
    protected void convert(BaseViewHolder holder, ComplaintParameterBean item, int position) {
        // Only the name is bound. No other bean field reaches the row, so any extra data has to be
        // read from the item when it is selected.
        holder.setText(R.id.complaint_item_txt_id, item.getName());
        super.convert(holder, item, position);
    }

    @Override
    protected int getItemViewLayoutId(int position, ComplaintParameterBean item) {
        return R.layout.complaint_select_dialog_item_layout;
    }

}
