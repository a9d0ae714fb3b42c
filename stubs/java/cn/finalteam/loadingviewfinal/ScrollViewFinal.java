// Stand-in for LoadingViewFinal (pengjianbo, customised fork, not on Maven Central): a ScrollView with a
// load-more switch. The app only ever switches load-more off and sets no load-more listener, so it
// behaves as a plain ScrollView.
package cn.finalteam.loadingviewfinal;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ScrollViewFinal extends ScrollView {
    public ScrollViewFinal(Context context) {
        super(context);
    }

    public ScrollViewFinal(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollViewFinal(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Without a load-more listener there is nothing to load; kept for the callers. */
    public void setHasLoadMore(boolean hasLoadMore) {
    }

    /** Hides the load-more footer when nothing more can load; this stand-in shows no footer. */
    public void setNoLoadMoreHideView(boolean hide) {
    }
}
