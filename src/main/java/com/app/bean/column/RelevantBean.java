/*
 * Wraps the single string carried by each entry of ColumnListBean's Relevant list.
 */
package com.app.bean.column;

import com.app.bean.BaseModle;

/**
 * Description : 关联栏目/简单集合
 */
public class RelevantBean extends BaseModle {

    /**
     * Relevant : string
     */
    private String Relevant;

    public String getRelevant() {
        return Relevant;
    }

    public void setRelevant(String Relevant) {
        this.Relevant = Relevant;
    }

}
