/*
 * Single search hit read by Gson: the title, the Face string and the Type code, plus the inherited
 * BaseModle fields.
 */
package com.app.bean.search;

import com.app.bean.BaseModle;

/**
 * Description : 搜索结果 (Type 见 AppAdvertEnum)
 */
public class SearchResultBean extends BaseModle {

    private String Title;
    private String Face;
    private int Type;

    public String getTitle() {
        return Title;
    }

    public String getFace() {
        return Face;
    }

    public int getType() {
        return Type;
    }
}
