/*
 * Bottom-anchored dialog for typing and sending a reply comment. create attaches a
 * FragmentManager, the chained setters set the callbacks, dim level and an optional timeout, and
 * show displays it. When the base class binds the layout, bindView wires up the edit box and the
 * send button; the button passes non-empty text to DialogClickConfirm and closes the dialog. An
 * optional worker thread counts mCutDown down once per second and, on reaching zero, posts a
 * message to mHandle, which dismisses. onDismiss resets the counter and interrupts the thread.
 */
package com.app.ui.fragment.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.app.ThisAppApplication;
import com.app.theme.SkinManager;
import com.app.utils.AppConfig;
import com.app.utils.StringUtil;
import com.csh.view.dalong.dialoglib.BaseDialog;
import com.jxnews.yctt.R;

/**
 * 回复评论Dialog
 *
 */
public class CommentDialog extends BaseDialog implements TextWatcher {
    private static final String KEY_LAYOUT_RES = "comment_layout_res";
    private static final String KEY_DIM = "comment_dim";
    private static final String KEY_CANCEL_OUTSIDE = "comment_cancel_outside";
    private static final String KEY_CANCEL_CUTDOWN = "comment_cancel_cutdown";
    private static final int DISSMISS_MSG_CODE = 100; // 关闭dialog消息码
    private FragmentManager mFragmentManager;
    private DialogClickConfirm mDialogClickConfirm;
    private ViewListener mViewListener;
    // 布局ID
    @LayoutRes
    private int mLayoutRes;
    /**
     * show passes this value to setTag before displaying; callers can replace it through setTag.
     */
    private String TAG = "comment_dialog";
    private boolean mIsCancelOutside = true;
    private float mDimAmount = 0.2f;
    /**
     * -1 means no timeout; otherwise it holds the whole seconds left. It is volatile because the
     * countdown thread and the dialog's own callbacks both write it.
     */
    private volatile long mCutDown = -1;// 倒计时
    private CutDownTime cutDownTime;
    EditText edit;
    Button bt;
    View mView;

    /**
     * 创建Dialog
     *
     * @return
     */
    public static CommentDialog create(
            FragmentManager fragmentManager) {
        CommentDialog msgDialog = new CommentDialog();
        msgDialog.setFragmentManager(fragmentManager);
        return msgDialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the four settings written in onSaveInstanceState are restored. The listeners and
        // the FragmentManager are not kept in the bundle. The countdown falls back to -1 (off)
        // when the key is missing.
        if (savedInstanceState != null) {
            mLayoutRes = savedInstanceState.getInt(KEY_LAYOUT_RES);
            mDimAmount = savedInstanceState.getFloat(KEY_DIM);
            mIsCancelOutside = savedInstanceState.getBoolean(KEY_CANCEL_OUTSIDE);
            mCutDown = savedInstanceState.getLong(KEY_CANCEL_CUTDOWN, -1);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(KEY_LAYOUT_RES, mLayoutRes);
        outState.putFloat(KEY_DIM, mDimAmount);
        outState.putBoolean(KEY_CANCEL_OUTSIDE, mIsCancelOutside);
        outState.putLong(KEY_CANCEL_CUTDOWN, mCutDown);
        super.onSaveInstanceState(outState);
    }

    /**
     * Runs from bindView once the layout exists. It stretches the root to the screen width, wires
     * the send button, focuses the field, colours the hint for the active skin, and asks for the
     * keyboard.
     */
    private void initViewHegiht() {
        LinearLayout root = (LinearLayout) mView.findViewById(R.id.comment_dialog_root_id);
        edit = (EditText) mView.findViewById(R.id.comment_edittext_id);
        bt = (Button) mView.findViewById(R.id.comment_send_id);
        root.getLayoutParams().width = AppConfig.getScreenWidth();
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String comment = edit.getText().toString();
                // Input that StringUtil treats as empty is ignored, and the dialog stays open.
                if (!StringUtil.isEmptyString(comment)) {
                    if (mDialogClickConfirm != null) {
                        mDialogClickConfirm.click(comment);
                    }
                    dismiss();
                }

            }
        });
        // With this dialog as the watcher, every edit reaches afterTextChanged, which restyles the
        // send button.
        edit.addTextChangedListener(this);
        edit.requestFocus();
        if (SkinManager.getInstance().needChangeSkin()) {
            edit.setHintTextColor(ThisAppApplication.getInstance().getResources()
                    .getColor(R.color.skin_comment_dialog_edit_txt_color_hint_night));
        } else {
            edit.setHintTextColor(ThisAppApplication.getInstance().getResources()
                    .getColor(R.color.skin_comment_dialog_edit_txt_color_hint));
        }
        // The keyboard request is posted to the edit box's queue, so it runs after the current
        // binding pass instead of while the view is still being set up.
        edit.post(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(edit, 0);
            }
        });
        // Applies the current skin to the whole dialog tree once the widgets above are configured.
        SkinManager.getInstance().injectSkin(root);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        setViewState(editable);
    }

    /**
     * Covers four cases: day or night skin, each with empty or non-empty text. Non-empty text
     * fills the button with the app colour for that skin. Empty text restores the shared rounded
     * background drawable with a muted text colour.
     */
    private void setViewState(Editable editable) {
        if (!SkinManager.getInstance().needChangeSkin()) {
            if (editable.length() > 0) {
                bt.setBackgroundColor(ThisAppApplication.getInstance().getResources()
                        .getColor(R.color.skin_day_app_color));
                bt.setTextColor(ThisAppApplication.getInstance().getResources()
                        .getColor(R.color.skin_day_white_txt_color));
            } else {
                bt.setBackgroundResource(R.drawable.skin_shape_comment_buttom_bg);
                bt.setTextColor(ThisAppApplication.getInstance().getResources()
                        .getColor(R.color.skin_comment_dialog_buttom_txt_color));
            }
        } else {
            if (editable.length() > 0) {
                bt.setBackgroundColor(ThisAppApplication.getInstance().getResources()
                        .getColor(R.color.skin_day_app_color_night));
                bt.setTextColor(ThisAppApplication.getInstance().getResources()
                        .getColor(R.color.skin_day_white_txt_color_night));
            } else {
                bt.setBackgroundResource(R.drawable.skin_shape_comment_buttom_bg);
                bt.setTextColor(ThisAppApplication.getInstance().getResources()
                        .getColor(R.color.skin_comment_dialog_buttom_txt_color_night));
            }
        }
    }

    /**
     * 隐藏键盘
     *
     * @param v
     */
    public static void HideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
        }
    }

    @Override
    public void dismiss() {
        // The keyboard is hidden before the window goes, both here and in onCancel for back
        // presses or outside taps.
        HideKeyboard(edit);
        super.dismiss();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        HideKeyboard(edit);
        super.onCancel(dialog);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.jxnews_comment_dialog_layout;
    }

    /**
     * Called by BaseDialog with the inflated layout. The built-in setup runs first, then the
     * optional ViewListener can bind more views.
     */
    @Override
    public void bindView(View v) {
        this.mView = v;
        initViewHegiht();
        if (mViewListener != null) {
            mViewListener.bindView(v);
        }
    }

    /**
     * The dialog window is only available from here, so the outside-tap flag and the dim amount
     * stored earlier are applied now.
     */
    @Override
    public void onStart() {
        super.onStart();
        getDialog().setCanceledOnTouchOutside(mIsCancelOutside);
        getDialog().getWindow().setDimAmount(mDimAmount);
    }

    @Override
    public int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    public int getStyleRes() {
        return R.style.BottomDialog;
    }

    /**
     * 点击监听
     *
     * @param call
     * @return
     */
    public CommentDialog setDialogClickConfirm(
            DialogClickConfirm call) {
        this.mDialogClickConfirm = call;
        return this;
    }

    /**
     * 设置FragmentManager
     *
     * @param manager
     */
    public CommentDialog setFragmentManager(FragmentManager manager) {
        this.mFragmentManager = manager;
        return this;
    }

    /**
     * 初始化View  非必要
     *
     * @param listener
     * @return
     */
    public CommentDialog setViewListener(ViewListener listener) {
        this.mViewListener = listener;
        return this;
    }

    /**
     * 设置布局  非必要
     *
     * @param layoutRes
     * @return
     */
    public CommentDialog setLayoutRes(@LayoutRes int layoutRes) {
        this.mLayoutRes = layoutRes;
        return this;
    }

    /**
     * 设置是否点击屏幕外退出 非必要
     *
     * @param cancel
     * @return
     */
    public CommentDialog setCancelOutside(boolean cancel) {
        this.mIsCancelOutside = cancel;
        return this;
    }

    /**
     * 设置TAG  非必要
     *
     * @param tag
     * @return
     */
    public CommentDialog setTag(String tag) {
        this.TAG = tag;
        return this;
    }

    /**
     * 设置背景灰度   非必要
     *
     * @param dim
     * @return
     */
    public CommentDialog setDimAmount(float dim) {
        this.mDimAmount = dim;
        return this;
    }

    /**
     * 设置倒计时关闭  非必要
     *
     * @param millisecond
     * @return
     */
    public CommentDialog setCutDownTime(long millisecond) {
        this.mCutDown = millisecond / 1000;
        return this;
    }

    /**
     * 获取倒计时
     *
     * @return
     */
    public long getCutDownTime() {
        return mCutDown;
    }

    /**
     * 显示
     *
     */
    public CommentDialog show() {
        setTag(TAG);
        show(mFragmentManager);
        if (mCutDown != -1) {
            if (mHandle != null && mHandle.hasMessages(DISSMISS_MSG_CODE)) {
                mHandle.removeMessages(DISSMISS_MSG_CODE);
            }
            mCutDown = getCutDownTime();
            cutDownTime = new CutDownTime();
            cutDownTime.start();
        }
        return this;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Setting -1 makes the thread's loop condition fail, and the interrupt wakes a sleeping
        // thread. The thread then leaves its loop without sending a dismiss.
        mCutDown = -1;
        if (cutDownTime != null) {
            cutDownTime.interrupt();
        }
    }

    //倒计时关闭
    public Handler mHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case DISSMISS_MSG_CODE:
                    dismiss();
                    break;
            }
        }
    };

    /**
     * Sleeps one second per step and decrements the counter, so 3 seconds gives 3, 2, 1, 0 and
     * then one dismiss message. If the counter ends below zero, as after onDismiss sets -1,
     * nothing is sent.
     */
    private class CutDownTime extends Thread {
        @Override
        public void run() {
            super.run();
            while (mCutDown > 0) {
                try {
                    Thread.sleep(1000);
                    mCutDown--;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            if (mCutDown == 0) {
                mHandle.sendEmptyMessage(DISSMISS_MSG_CODE);
            }
        }
    }


    /**
     * Optional hook that receives the dialog's root view after the built-in binding has run.
     */
    public interface ViewListener {
        /**
         * 绑定View
         *
         * @param v
         */
        void bindView(View v);
    }

    /**
     * Receives the non-empty text from the send button, just before the dialog dismisses itself.
     */
    public interface DialogClickConfirm {
        void click(String content);
    }
}
