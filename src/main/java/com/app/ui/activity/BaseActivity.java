/*
 * Base activity that builds every screen the same way. onCreate sets the content view, fills the
 * title, wires the optional EmptyLayout and then hands off to the subclass through
 * onActivityCreate. Network calls go through request(), which tags each request with its what code
 * and queues it on CallServer. Every result handler ends in error(), which always closes the
 * shared progress dialog and shows a toast on failure. Comment, like/collect and update-check
 * flows show the dialog and report back through overridable hooks or an EventBus event.
 */
package com.app.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.app.bean.comment.CommentListBean;
import com.app.bean.comment.CommentRequestBean;
import com.app.bean.update.AppUpdateBean;
import com.app.http.CallServer;
import com.app.http.HttpListener;
import com.app.http.HttpUrls;
import com.app.theme.SkinManager;
import com.app.ui.fragment.dialog.CommentDialog;
import com.app.ui.shared.CustomSharedDialog;
import com.app.ui.view.EmptyLayout;
import com.app.utils.ActivityStartAndFinshAnimation;
import com.app.utils.AppConstant;
import com.app.utils.AppUpdateUtils;
import com.app.utils.DebugUntil;
import com.google.gson.reflect.TypeToken;
import com.jxnews.yctt.R;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import de.greenrobot.event.EventBus;

/**
 * 所有 Activity 的基类：标题栏、请求、等待框、空布局、评论、收藏/点赞/分享、版本更新
 */
public abstract class BaseActivity<T> extends FragmentActivity implements HttpListener<T> {
    /**
     * What code for comment submission; request() also uses it as the request's cancel sign.
     */
    private static final int REQ_COMMENT = 0x40;
    /**
     * What code and cancel sign for the collect/like/share-count requests sent by
     * addLikeAndDelete.
     */
    private static final int REQ_LIKE = 0x41;
    /** 底部带导航（tab / 评论栏）的页面，在 super.onCreate 之前设置 */
    protected boolean isNavigationClick;
    /** 欢迎页（全屏），在 super.onCreate 之前设置 */
    protected boolean isWelCome;
    /**
     * Looked up by R.id.error_layout in onCreate, so it is null when the layout has no such view;
     * isVisableView and initEmptyLayout both check for null.
     */
    protected EmptyLayout mEmptyLayout;
    /** 请求成功时显示的内容视图 */
    protected View mSuccessView;
    /**
     * Created on first use and then reused, so the activity has at most one wait dialog; it is
     * dismissed in onDestroy.
     */
    private ProgressDialog mProgressDialog;

    /**
     * Inflated by onCreate. The title, empty-layout and content-view helpers only take effect if
     * this layout contains R.id.app_title_txt_id, R.id.error_layout and R.id.view_holder.
     */
    protected abstract int getActivitylayout();

    protected abstract String getTitleText();

    protected abstract void onActivityCreate(Bundle savedInstanceState);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen flag is applied before setContentView, which is why isWelCome has to be
        // set before super.onCreate.
        if (isWelCome) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(getActivitylayout());
        // The title is set after setContentView because findViewById needs the inflated layout.
        setMyTitle(getTitleText());
        mEmptyLayout = (EmptyLayout) findViewById(R.id.error_layout);
        mSuccessView = findViewById(R.id.view_holder);
        // The click listener is wired before onActivityCreate, so the subclass can already switch
        // page states there.
        initEmptyLayout();
        onActivityCreate(savedInstanceState);
        SkinManager.getInstance().register(this);
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog does not outlive the activity's window.
        dissmisCustomProgressDialog();
        SkinManager.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        ActivityStartAndFinshAnimation.ActivityFinish(this);
    }

    /**
     * The return type is inferred at the call site, so a wrong target type fails with
     * ClassCastException on assignment, not here.
     */
    @SuppressWarnings("unchecked")
    protected <V extends View> V findView(int id) {
        return (V) findViewById(id);
    }

    /** 设置标题 */
    public void setMyTitle(String title) {
        TextView txt = (TextView) findViewById(R.id.app_title_txt_id);
        if (txt != null) {
            txt.setText(title);
        }
    }

    /**
     * 设置标题栏右边的图标
     *
     * @param drawableRes 图标
     * @param resName     图标名（如 "R.drawable.skin_like_bg"），用于换肤
     * @param v           显示图标的控件
     */
    public void setRightIcon(int drawableRes, String resName, View v) {
        if (v == null) {
            return;
        }
        v.setBackgroundResource(drawableRes);
        // Builds the skin tag from the part after the last dot, e.g. "R.drawable.skin_like_bg"
        // gives "skin:skin_like_bg:background". A name with no dot is used whole, because
        // lastIndexOf returns -1 and the substring starts at 0.
        v.setTag("skin:" + resName.substring(resName.lastIndexOf('.') + 1) + ":background");
        v.setVisibility(View.VISIBLE);
        // The parent is made visible only when it is the title bar's right container, so that
        // container can stay hidden until an icon is set.
        if (v.getParent() instanceof View && ((View) v.getParent()).getId() == R.id.app_title_right_root) {
            ((View) v.getParent()).setVisibility(View.VISIBLE);
        }
    }

    /** android:onClick 的统一入口，标题栏返回键关闭页面 */
    public void click(View v) {
        // Only the back button is handled here; any other view id is ignored.
        if (v.getId() == R.id.app_title_back_id) {
            finish();
        }
    }

    public void startMyActivity(Class<?> cls) {
        startMyActivity(new Intent(this, cls));
    }

    /**
     * Reuses the caller's Intent so its extras are kept, and only replaces the target class.
     */
    public void startMyActivity(Intent in, Class<?> cls) {
        in.setClass(this, cls);
        startMyActivity(in);
    }

    public void startMyActivity(Intent in) {
        startActivity(in);
        ActivityStartAndFinshAnimation.ActivityStartAnimation(this);
    }

    /** 显示请求等待框 */
    public void shouCustomProgressDialog() {
        // A finishing activity should not open a new dialog window, so nothing is shown.
        if (isFinishing()) {
            return;
        }
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage("加载中...");
            mProgressDialog.setCanceledOnTouchOutside(false);
        }
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    /** 关闭请求等待框 */
    public void dissmisCustomProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /** 请求数据（子类发出请求后调用 super 显示等待框） */
    protected void requestData() {
        shouCustomProgressDialog();
    }

    /**
     * Uses what as the cancel sign, so requests sharing a what code are cancelled as a group.
     * canCancel and isLoading are passed through to CallServer unchanged.
     */
    public <E> void request(int what, Request<E> request, HttpListener<E> callback, boolean canCancel, boolean isLoading) {
        request.setCancelSign(what);
        CallServer.getRequestInstance().add(this, what, request, callback, canCancel, isLoading);
    }

    /**
     * Default overload: canCancel true, isLoading false.
     */
    public <E> void request(int what, Request<E> request, HttpListener<E> callback) {
        request(what, request, callback, true, false);
    }

    /**
     * Subclasses that pass this as the callback inherit both handlers; each only closes the dialog
     * and reports failures through error().
     */
    @Override
    public void onSucceed(int what, Response<T> response) {
        error(response);
    }

    @Override
    public void onFailed(int what, Response<T> response) {
        error(response);
    }

    /** 关闭等待框；请求失败（异常或状态码 >= 300）时提示服务器返回的信息 */
    public void error(Response response) {
        dissmisCustomProgressDialog();
        // Returns right after closing the dialog when there is no exception and the code is below
        // 300. So 200 is silent, while 404, or any response carrying an exception, shows a toast.
        if (response == null || (response.getException() == null && response.responseCode() < 300)) {
            return;
        }
        String msg = null;
        // A String body is preferred as the message, e.g. a 500 with a plain-text body shows that
        // text. Otherwise the exception message is used, and a null or empty result falls back to
        // the fixed text.
        if (response.get() instanceof String) {
            msg = (String) response.get();
        } else if (response.getException() != null) {
            msg = response.getException().getMessage();
        }
        DebugUntil.createInstance().toastStr(msg == null || msg.length() == 0 ? "请求失败" : msg);
    }

    /**
     * 控制可视页面：0 内容，1 无数据，2 出错，3 加载中
     */
    protected void isVisableView(int type) {
        // Values other than 0 to 3 change nothing. mSuccessView is only shown for 0 and is hidden
        // for every other handled state.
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

    /** empty-layout 点击 */
    protected void emptyLayoutClick() {
    }

    private void initEmptyLayout() {
        if (mEmptyLayout != null) {
            mEmptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    emptyLayoutClick();
                }
            });
        }
    }

    /** 检查版本更新，silent 为 true 时已是最新版本不提示 */
    public void updateVersion(final boolean silent) {
        AppRequest<AppUpdateBean> req = new AppRequest<>(HttpUrls.Version);
        // The TypeToken subclass records the generic type so the response can be parsed into
        // AppUpdateBean.
        req.setTypeToke(new TypeToken<AppUpdateBean>() {
        });
        request(HttpUrls.Req_Version, req, new HttpListener<AppUpdateBean>() {
            @Override
            public void onSucceed(int what, Response<AppUpdateBean> response) {
                // The update remark is skipped once the activity is finishing, since it is shown
                // against this activity.
                if (response.responseCode() < 300 && !isFinishing()) {
                    new AppUpdateUtils().showUpdateRemark(response.get(), silent, BaseActivity.this);
                }
                // In silent mode error() is never called. This means no failure toast appears, and
                // no dialog was opened that would need closing.
                if (!silent) {
                    error(response);
                }
            }

            @Override
            public void onFailed(int what, Response<AppUpdateBean> response) {
                if (!silent) {
                    error(response);
                }
            }
        });
        // The dialog is shown after the request is queued, and only when the check is
        // user-triggered.
        if (!silent) {
            shouCustomProgressDialog();
        }
    }

    /** 分享 */
    public void sharedShowDialog(String imageUrl, String content, String title, String url) {
        CustomSharedDialog dialog = new CustomSharedDialog();
        dialog.setmImagePath(imageUrl);
        dialog.setContent(content);
        dialog.setTitle(title);
        dialog.setUrl(url);
        dialog.show(getSupportFragmentManager(), "shared");
    }

    /** 弹出评论框，确定后调用 callCommentRequest */
    protected void showCommentDialog() {
        // On confirm, the typed text goes to the callCommentRequest hook; cancelling sends
        // nothing.
        CommentDialog.create(getSupportFragmentManager()).setDialogClickConfirm(new CommentDialog.DialogClickConfirm() {
            @Override
            public void click(String content) {
                callCommentRequest(content);
            }
        }).show();
    }

    /** 评论内容已填写，子类组装请求后调用 sendComment */
    protected void callCommentRequest(String text) {
    }

    /** 提交评论，成功后发出事件 9003（对象为服务器返回的评论） */
    protected void sendComment(CommentRequestBean bean, String url) {
        AppRequest<CommentListBean> req = new AppRequest<>(url, RequestMethod.POST);
        req.setTypeToke(new TypeToken<CommentListBean>() {
        });
        // The bean is sent as the POST body.
        req.setRequestBody(bean);
        request(REQ_COMMENT, req, new HttpListener<CommentListBean>() {
            @Override
            public void onSucceed(int what, Response<CommentListBean> response) {
                // The event is posted before error() runs, so subscribers get the server's comment
                // even though the dialog closes right after.
                if (response.responseCode() < 300) {
                    EventBus.getDefault().post(new AppConstant().setType(AppConstant.EVENT_COMMENT_SUCCESS).setObj(response.get()));
                }
                error(response);
            }

            @Override
            public void onFailed(int what, Response<CommentListBean> response) {
                error(response);
            }
        });
        // Opened after queueing; each success or failure path closes it again through error().
        shouCustomProgressDialog();
    }

    /**
     * 收藏/取消收藏、点赞、分享计数
     *
     * @param type 0 收藏，1 点赞，2 分享
     */
    protected void addLikeAndDelete(String url, final RequestMethod method, final int type) {
        // No wait dialog is shown for this request, but error() will still dismiss one that is
        // already open.
        AppRequest<String> req = new AppRequest<>(url, method);
        req.setTypeToke(new TypeToken<String>() {
        });
        request(REQ_LIKE, req, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                if (response.responseCode() < 300) {
                    // The hook gets true for any method other than DELETE. For example, a POST
                    // that adds a collection reports true, and a DELETE that removes it reports
                    // false.
                    likeAndDeleteCall(type, method != RequestMethod.DELETE);
                }
                error(response);
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                error(response);
            }
        });
    }

    /**
     * 收藏/点赞/分享成功的回调
     *
     * @param isDelete true 表示当前已收藏（再点为取消）
     */
    protected void likeAndDeleteCall(int type, boolean isDelete) {
    }
}
