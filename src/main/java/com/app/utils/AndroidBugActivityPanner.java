package com.app.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/**
 * 全屏窗口下 adjustResize 无效的修正: 软键盘弹出时把内容根布局的高度缩到可见区域, 收起时还原.
 */
public class AndroidBugActivityPanner {

    private static final WeakHashMap<Activity, AndroidBugActivityPanner> sInstances = new WeakHashMap<>();

    private final WeakReference<View> mChildOfContent;
    private final int mOriginalHeight;
    private int mUsableHeightPrevious;
    private final ViewTreeObserver.OnGlobalLayoutListener mListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            resizeChildOfContent();
        }
    };

    private AndroidBugActivityPanner(Activity activity) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        mChildOfContent = new WeakReference<>(content.getChildAt(0));
        mOriginalHeight = content.getChildAt(0).getLayoutParams().height;
    }

    public static AndroidBugActivityPanner getInstance(Activity activity) {
        AndroidBugActivityPanner panner = sInstances.get(activity);
        if (panner == null) {
            panner = new AndroidBugActivityPanner(activity);
            sInstances.put(activity, panner);
        }
        return panner;
    }

    public void setListener() {
        mChildOfContent.get().getViewTreeObserver().addOnGlobalLayoutListener(mListener);
    }

    public void removeListener() {
        mChildOfContent.get().getViewTreeObserver().removeOnGlobalLayoutListener(mListener);
    }

    private void resizeChildOfContent() {
        Rect r = new Rect();
        mChildOfContent.get().getWindowVisibleDisplayFrame(r);
        int usableHeightNow = r.bottom - r.top;
        if (usableHeightNow == mUsableHeightPrevious) {
            return;
        }
        mUsableHeightPrevious = usableHeightNow;
        int fullHeight = mChildOfContent.get().getRootView().getHeight();
        ViewGroup.LayoutParams lp = mChildOfContent.get().getLayoutParams();
        // 可见高度比整窗少四分之一以上: 键盘弹出
        int height = fullHeight - usableHeightNow > fullHeight / 4 ? usableHeightNow : mOriginalHeight;
        if (lp.height != height) {
            lp.height = height;
            mChildOfContent.get().requestLayout();
        }
    }
}
