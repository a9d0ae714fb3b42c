/*
 * Title and numeric Type of a comment's source, added to the BaseModle fields and filled by Gson
 * from matching keys.
 */
package com.app.bean.comment;

import com.app.bean.BaseModle;

/**
 * Description : 评论来源 (Type 见 AppAdvertEnum)
 */
public class CommentSource extends BaseModle {

    private String Title;
    private int Type;

    public String getTitle() {
        return Title;
    }

    public int getType() {
        return Type;
    }
}
