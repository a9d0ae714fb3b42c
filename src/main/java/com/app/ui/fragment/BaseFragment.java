/*
 * Base fragment for screens that load data over HTTP and act as their own HttpListener.
 * onCreateView inflates mViewId once and keeps mView, so the layout id must be set by the
 * constructor or by noConstructor before the view is created. onActivityCreated then binds the
 * empty layout and the content view, calls the subclass init and routes taps on the empty layout
 * to emptyLayoutClick. Requests go through CallServer tagged with this fragment, and the dialog,
 * navigation and error display are handed to the host, which must be a BaseActivity.
 */
package com.app.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.http.CallServer;
import com.app.http.HttpListener;
import com.app.ui.activity.BaseActivity;
import com.app.ui.view.EmptyLayout;
import com.jxnews.yctt.R;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

public abstract class BaseFragment<T> extends Fragment implements HttpListener<T> {
    protected EmptyLayout mEmptyLayout;
    protected View mView;
    /**
     * Layout resource inflated by onCreateView; it is zero until a constructor or noConstructor
     * sets it.
     */
    protected int mViewId;
    /**
     * 请求成功时显示的内容视图
     */
    protected View mSuccessView;
    private String mTitle;
    public BaseFragment() {
    }

    protected BaseFragment(int viewId) {
        mViewId = viewId;
    }

    protected void noConstructor(int viewId) {
        mViewId = viewId;
    }

    protected boolean isFirst;

    /**
     * 显示客制化的请求等待控件
     */
    protected void shouCustomProgressDialog() {
        // getActivity returns null while the fragment is detached, and the dialog call is then
        // skipped.
        if (getActivity() != null)
            ((BaseActivity) getActivity()).shouCustomProgressDialog();
    }

    /**
     * 关闭请求等待
     */
    protected void dissmisCustomProgressDialog() {
        if (getActivity() != null)
            ((BaseActivity) getActivity()).dissmisCustomProgressDialog();
    }

    /**
     * 标识
     */
    protected String mRequestType;

    /**
     * 请求数据封装
     */
    protected void requestData() {
        shouCustomProgressDialog();
    }

    /**
     * 初始化视图
     */
    protected abstract void init();

    /**
     * 加载数据
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // These run after onCreateView has set mView and before init, so subclasses can use or
        // replace the views; initEmptyLayout comes after init so it sees any empty layout that
        // init reassigned.
        mEmptyLayout = (EmptyLayout) mView.findViewById(R.id.error_layout);
        mSuccessView = mView.findViewById(R.id.view_holder);
        init();
        initEmptyLayout();
    }

    /**
     * 加载布局
     *
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        System.out.println("onCreateView-->>" + mViewId);
        // The inflated view is kept, so a later onCreateView returns the same view tree instead of
        // inflating again.
        if (mView == null) {
            mView = inflater.inflate(mViewId, container, false);
        }
        return mView;
    }

    /**
     * Each navigation helper casts the host to BaseActivity; a host of any other type throws
     * ClassCastException.
     */
    protected void startMyActivity(Class<?> cls) {
        ((BaseActivity) getActivity()).startMyActivity(cls);
    }

    protected void startMyActivity(Intent in, Class<?> cls) {
        ((BaseActivity) getActivity()).startMyActivity(in, cls);
    }

    public void startMyActivity(Intent in) {
        ((BaseActivity) getActivity()).startMyActivity(in);
    }

    public void click(View view) {

    }

    /**
     * 当Activity中的onSaveInstanceState()调用时，会调用该方法
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }


    public void error(Response response) {
        // The dialog is closed before the response goes to the host, and the hand-off is skipped
        // while the fragment is detached.
        dissmisCustomProgressDialog();
        if (getActivity() != null)
            ((BaseActivity) getActivity()).error(response);
    }

    /**
     * 控制可视页面
     *
     * @param type
     */
    protected void isVisableView(int type) {
        if (mEmptyLayout != null) {
            if (type == 0) {
                mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                mSuccessView.setVisibility(View.VISIBLE);
            } else if (type == 1) {
                mEmptyLayout.setErrorType(EmptyLayout.NODATA);
                mSuccessView.setVisibility(View.GONE);
            } else if (type == 2) {
                mEmptyLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                mSuccessView.setVisibility(View.GONE);
            } else if (type == 3) {
                mEmptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
                mSuccessView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * emtpy - layout  - 点击
     */
    protected void emptyLayoutClick() {

    }

    private void initEmptyLayout() {
        if (mEmptyLayout != null) {
            // The listener calls the overridable emptyLayoutClick, so subclasses decide what a tap
            // does, such as retrying.
            mEmptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    emptyLayoutClick();
                }
            });
        }
    }

    public void initRequest() {

    }

    public <E> void request(int requestCode, Request<E> request, HttpListener<E> callback, boolean canCancel, boolean isLoading) {
        // The fragment becomes the cancel sign, so its requests can be cancelled together by that
        // sign; canCancel and isLoading are passed through.
        request.setCancelSign(this);
        CallServer.getRequestInstance().add((BaseActivity) getActivity(), requestCode, request, callback, canCancel, isLoading);
    }

    public <E> void request(int requestCode, Request<E> request, HttpListener<E> callback) {
        request.setCancelSign(this);
        // This shorter form fixes canCancel to true and isLoading to false.
        CallServer.getRequestInstance().add((BaseActivity) getActivity(), requestCode, request, callback, true, false);
    }

    @Override
    public void onSucceed(int what, Response<T> response) {
        // Both callbacks go to error, which closes the progress dialog and hands the response to
        // the host; subclasses call super after their own handling.
        error(response);
    }

    @Override
    public void onFailed(int what, Response<T> response) {
        error(response);
    }

    public String getmTitle() {
        return mTitle;
    }

    public void setmTitle(String mTitle) {
        this.mTitle = mTitle;
    }
}
