// Stand-in for LoadingViewFinal (pengjianbo, customised fork, not on Maven Central): load-more callback.
package cn.finalteam.loadingviewfinal;

public interface OnLoadMoreListener {
    void loadMore();
}
