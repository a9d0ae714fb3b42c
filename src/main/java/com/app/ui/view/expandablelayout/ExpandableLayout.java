/*
 * Expand and collapse are plain visibility switches with no animation: VISIBLE counts as expanded
 * and GONE as collapsed. INVISIBLE also counts as collapsed.
 */
package com.app.ui.view.expandablelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 可展开/收起的布局；初始状态取自 android:visibility（visible 为展开）
 */
public class ExpandableLayout extends FrameLayout {

    public ExpandableLayout(Context context) {
        super(context);
    }

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isExpanded() {
        return getVisibility() == VISIBLE;
    }

    public void expand() {
        setVisibility(VISIBLE);
    }

    public void collapse() {
        setVisibility(GONE);
    }
}
