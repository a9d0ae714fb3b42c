/*
 * Binds each SelectMapBean to a dialog row that shows its name and an icon taken directly from the
 * bean's drawable resource id.
 */
package com.app.ui.adapter.dialog;

import android.content.Context;

import com.app.bean.area.SelectMapBean;
import com.app.ui.adapter.BaseAdapter;
import com.csh.pullrecycleview.adapter.BaseViewHolder;
import com.jxnews.yctt.R;

public class MapSelectDialogAdapter extends BaseAdapter<SelectMapBean> {


    public MapSelectDialogAdapter(Context context) {
        super(context);
    }

    @Override
    protected void convert(BaseViewHolder holder, SelectMapBean item, int position) {
        // This reuses the complaint dialog's text id, so map_select_dialog_item_layout must
        // declare complaint_item_txt_id.
        holder.setText(R.id.complaint_item_txt_id, item.getName());
        // getRes must return a valid drawable resource id, because it is set synchronously rather
        // than downloaded.
        holder.setImageResource(R.id.netimg_night_img_id,item.getRes());
        super.convert(holder, item, position);
    }

    @Override
    protected int getItemViewLayoutId(int position, SelectMapBean item) {
        return R.layout.map_select_dialog_item_layout;
    }

}
