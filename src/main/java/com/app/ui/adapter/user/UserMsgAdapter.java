/*
 * Shows each UserMessageBean as a row whose title view carries the message content. The layout is
 * the same for every view type, and the base adapter's convert runs after the text is set.
 */
package com.app.ui.adapter.user;

import android.content.Context;

import com.app.bean.user.UserMessageBean;
import com.app.ui.adapter.BaseAdapter;
import com.csh.pullrecycleview.adapter.BaseViewHolder;
import com.jxnews.yctt.R;

public class UserMsgAdapter extends BaseAdapter<UserMessageBean>{

    public UserMsgAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getItemViewLayoutId(int viewType, UserMessageBean item) {
        return R.layout.user_msg_item_layout;
    }

    @Override
    protected void convert(BaseViewHolder holder, UserMessageBean item, int position) {
        holder.setText(R.id.user_xx_item_title_id,item.getContent());
        super.convert(holder, item, position);
    }
}
