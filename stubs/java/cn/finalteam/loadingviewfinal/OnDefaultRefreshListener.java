// Stand-in for LoadingViewFinal (pengjianbo, customised fork, not on Maven Central): pull-to-refresh callback.
package cn.finalteam.loadingviewfinal;

public abstract class OnDefaultRefreshListener {
    /** The user released a pull past the threshold while the content was at its top. */
    public abstract void onRefreshBegin(PtrFrameLayout frame);
}
