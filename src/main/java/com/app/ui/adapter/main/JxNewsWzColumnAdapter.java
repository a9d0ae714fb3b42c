/*
 * Binds reader question entries to a single text-only row: title, a question-type label, a status
 * label with a skin-dependent color, and a formatted date. The base convert runs after these texts
 * are set. It runs before the title, date and three type views are marked through setReadView with
 * the entry ID, using read-state data the constructor loads under "_WZ_Read".
 */
package com.app.ui.adapter.main;

import android.content.Context;

import com.app.ThisAppApplication;
import com.app.bean.wz.WzListBean;
import com.app.theme.SkinManager;
import com.app.ui.adapter.BaseAdapter;
import com.app.utils.AppConfig;
import com.app.utils.StringUtil;
import com.csh.pullrecycleview.adapter.BaseViewHolder;
import com.jxnews.yctt.R;

public class JxNewsWzColumnAdapter extends BaseAdapter<WzListBean> {

    public JxNewsWzColumnAdapter(final Context context) {
        super(context);
        getReadData("_WZ_Read");
    }

    @Override
    protected int getItemViewLayoutId(final int viewType, final WzListBean data) {
        return R.layout.wz_list_item_notimg_layout;
    }

    @Override
    protected void convert(final BaseViewHolder holder, final WzListBean bean, final int position) {
        holder.setText(R.id.wz_column_item_title_id, bean.getTitle());

        // 投诉举报 is the default label, kept for any question type other than 2, 3 or 4, such as 0 or
        // 1.
        String type = "投诉举报";
        int qType = bean.getQuestionType();
        if(qType == 2) {//2 消费 ，3 寻求帮助 ，4 建言献策
            type = "消费";
        } else if(qType == 3) {
            type = "寻求帮助";
        } else if(qType == 4) {
            type = "建言献策";
        }
        holder.setText(R.id.wz_list_item_type_id, type);
        String rtype = bean.getRtype();
        // The status comes from the rtype string: "1" gives replied, "2" gives forwarded, and
        // anything else, including null or empty, falls to the processing label. In each case
        // needChangeSkin selects the night color resource instead of the day one.
        if (!StringUtil.isEmptyString(rtype) && rtype.equals("1")) {//已回复
            holder.setText(R.id.wz_list_item_iscomment_id, "已回复");
            if(SkinManager.getInstance().needChangeSkin()) {
                holder.setTextColor(R.id.wz_list_item_iscomment_id, ThisAppApplication.getInstance().getResources().getColor(R.color.skin_wz_hf_color_night));
            } else {
                holder.setTextColor(R.id.wz_list_item_iscomment_id, ThisAppApplication.getInstance().getResources().getColor(R.color.skin_wz_hf_color));
            }
        } else if(!StringUtil.isEmptyString(rtype) && rtype.equals("2")) {//已转办
            holder.setText(R.id.wz_list_item_iscomment_id, "已转办");
            if(SkinManager.getInstance().needChangeSkin()) {
                holder.setTextColor(R.id.wz_list_item_iscomment_id, ThisAppApplication.getInstance().getResources().getColor(R.color.skin_wz_zb_color_night));
            } else {
                holder.setTextColor(R.id.wz_list_item_iscomment_id, ThisAppApplication.getInstance().getResources().getColor(R.color.skin_wz_zb_color));
            }
        } else {
            holder.setText(R.id.wz_list_item_iscomment_id, "处理中");
            if(SkinManager.getInstance().needChangeSkin()) {
                holder.setTextColor(R.id.wz_list_item_iscomment_id, ThisAppApplication.getInstance().getResources().getColor(R.color.skin_day_app_color_night));
            } else {
                holder.setTextColor(R.id.wz_list_item_iscomment_id, ThisAppApplication.getInstance().getResources().getColor(R.color.skin_day_app_color));
            }
        }
        // Uses getFormatTime1 rather than the getFormatTime used by the forum adapter, with a
        // year-month-day pattern.
        holder.setText(R.id.wz_list_item_time_id, AppConfig.getFormatTime1(bean.getIntime(), "yyyy-MM-dd"));

        super.convert(holder, bean, position);

        setReadView(holder, R.id.wz_list_item_type_1_id, bean.getID());
        setReadView(holder, R.id.wz_list_item_type_2_id, bean.getID());
        setReadView(holder, R.id.wz_list_item_type_3_id, bean.getID());
        setReadView(holder, R.id.wz_list_item_time_id, bean.getID());
        setReadView(holder, R.id.wz_column_item_title_id, bean.getID());
    }
}
