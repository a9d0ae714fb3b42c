/*
 * Hosts an AllCommentFragment whose comment source comes from the integer "type" intent extra,
 * adds it to the layout and starts its first request.
 */
package com.app.ui.activity.comment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.app.http.HttpUrls;
import com.app.ui.activity.BaseActivity;
import com.app.ui.fragment.comment.AllCommentFragment;
import com.jxnews.yctt.R;

/**
 * 全部评论
 * 
 * @ClassName: AllCommentActivity 
 *
 */
public class AllCommentActivity extends BaseActivity<String>{

    
    
    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        initFragment();
    }
    
    @Override
    protected int getActivitylayout() {
        return R.layout.comment_all_layout;
    }

    @Override
    protected String getTitleText() {
        return "全部评论";
    }
    
    /**
     * Because super is not called, the fragment manager's state is not written to the bundle.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }
    
    private void initFragment() {
        // Values 1 to 4 pick the News, Politics, BBS or Vote base URL and pass the same number on.
        // Any other value, including the default 0, leaves the URL unset.
        int type = getIntent().getIntExtra("type", 0);
        AllCommentFragment fragment = new AllCommentFragment();
        if(type==1){
            fragment.setCommentUrl(HttpUrls.News+"/",1);
        }else if(type==2){
            fragment.setCommentUrl(HttpUrls.Politics+"/",2);
        }else if(type==3){
            fragment.setCommentUrl(HttpUrls.BBS+"/",3);
        }else if(type==4){
            fragment.setCommentUrl(HttpUrls.Vote+"Item/",4);
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(R.id.all_comment_fragment_id, fragment);
        transaction.commitAllowingStateLoss();
        // commitAllowingStateLoss only schedules the add, so initRequest runs before the
        // transaction executes.
        fragment.initRequest();
    }
}
