/*
 * Switches night mode by restyling tagged views from resources looked up by name at runtime. The
 * night flag is stored through SharedPreferencesUtil. changeSkin and removeAnySkin update that
 * flag and then restyle every registered activity. Activities register to get the current mode and
 * later switches, and unregister to drop out of the list.
 */
package com.app.theme;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.utils.sharepreferences.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 换肤（夜间模式）管理：控件的 tag 形如 "skin:资源名:属性"（属性 textColor、background、src），
 * 夜间模式时使用 "资源名_night" 资源（存在时），否则使用日间资源。
 */
public class SkinManager {
    private static final String NIGHT = "_night";
    private static SkinManager mInstance;
    private final List<Activity> mActivities = new ArrayList<>();

    private SkinManager() {
    }

    public static SkinManager getInstance() {
        if (mInstance == null) {
            mInstance = new SkinManager();
        }
        return mInstance;
    }

    /**
     * Only empties the registry; the context is not used.
     */
    public void init(Context context) {
        mActivities.clear();
    }

    public void register(final Activity activity) {
        mActivities.add(activity);
        // Only night mode triggers a pass at registration; in day mode the views are left as
        // inflated.
        if (needChangeSkin()) {
            final View decor = activity.getWindow().getDecorView();
            // Posted rather than run at once, so the pass runs after the current main-thread work.
            // Views that are added later in that same work are therefore included.
            decor.post(new Runnable() {
                @Override
                public void run() {
                    injectSkin(decor);
                }
            });
        }
    }

    public void unregister(Activity activity) {
        mActivities.remove(activity);
    }

    /** 是否夜间模式 */
    public boolean needChangeSkin() {
        return SharedPreferencesUtil.getInstance().getIsNight();
    }

    /** 切换皮肤（"night" 为夜间） */
    public void changeSkin(String suffix) {
        // Any suffix other than night switches to day mode.
        SharedPreferencesUtil.getInstance().setIsNight("night".equals(suffix));
        applyAll();
    }

    /** 恢复日间 */
    public void removeAnySkin() {
        SharedPreferencesUtil.getInstance().setIsNight(false);
        applyAll();
    }

    private void applyAll() {
        // Iterates over a copy, so an activity that registers or unregisters during the pass does
        // not break the loop.
        for (Activity ac : new ArrayList<>(mActivities)) {
            injectSkin(ac.getWindow().getDecorView());
        }
    }

    /** 按 tag 给 view 及其子控件换肤 */
    public void injectSkin(View view) {
        if (view == null) {
            return;
        }
        Object tag = view.getTag();
        // The tag must split into exactly three parts. For example, skin:text_main:textColor gives
        // the resource text_main and the attribute textColor, while a tag with any other number of
        // parts is skipped.
        if (tag instanceof String && ((String) tag).startsWith("skin:")) {
            String[] parts = ((String) tag).split(":");
            if (parts.length == 3) {
                apply(view, parts[1], parts[2]);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                injectSkin(group.getChildAt(i));
            }
        }
    }

    private void apply(View view, String resName, String attr) {
        // Strips a trailing _night so either form works in a tag: bg_night becomes bg, and bg
        // stays bg.
        String dayName = resName.endsWith(NIGHT) ? resName.substring(0, resName.length() - NIGHT.length()) : resName;
        boolean isColor = "textColor".equals(attr);
        // Night mode looks up bg_night and day mode looks up bg. getIdentifier returns 0 when
        // nothing matches.
        int id = findRes(view, needChangeSkin() ? dayName + NIGHT : dayName, isColor);
        if (id == 0) {
            // Falls back to the name exactly as written in the tag, so a missing night variant
            // keeps the tagged resource.
            id = findRes(view, resName, isColor);
        }
        if (id == 0) {
            return;
        }
        // textColor applies only to a TextView, as a color state list. background applies to any
        // view, src applies only to an ImageView, and any other attribute does nothing.
        if (isColor) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(view.getResources().getColorStateList(id));
            }
        } else if ("background".equals(attr)) {
            view.setBackgroundResource(id);
        } else if ("src".equals(attr) && view instanceof ImageView) {
            ((ImageView) view).setImageResource(id);
        }
    }

    private int findRes(View view, String name, boolean isColor) {
        Resources res = view.getResources();
        String pkg = view.getContext().getPackageName();
        // Colors are looked up only among color resources. Other attributes try drawable, then
        // mipmap, then color, and the first non-zero id wins.
        if (isColor) {
            return res.getIdentifier(name, "color", pkg);
        }
        int id = res.getIdentifier(name, "drawable", pkg);
        if (id == 0) {
            id = res.getIdentifier(name, "mipmap", pkg);
        }
        if (id == 0) {
            id = res.getIdentifier(name, "color", pkg);
        }
        return id;
    }
}
