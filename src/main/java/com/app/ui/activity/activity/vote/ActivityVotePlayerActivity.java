/*
 * Lists a vote campaign's entries in a VoteActivityFragment. The "type" extra (0, 1 or 2) picks
 * the title, and only type 0 shows the search bar. Search clicks pass the typed keyword to the
 * fragment.
 */
package com.app.ui.activity.activity.vote;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.EditText;

import com.app.ui.activity.BaseActivity;
import com.app.ui.fragment.vote.VoteActivityFragment;
import com.jxnews.yctt.R;

public class ActivityVotePlayerActivity extends BaseActivity<String> {
    private int mType;
    private VoteActivityFragment mVoteActivityFragment;

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        // A missing "type" reads as 0, which is the only case that shows the search bar.
        mType = getIntent().getIntExtra("type", 0);
        if (mType == 0) {
            findViewById(R.id.vote_search_root_id).setVisibility(View.VISIBLE);
        }
        initFragment();
    }

    private void initFragment() {
        // A fragment the manager has restored into the container is reused, so a recreated
        // activity does not add a second one.
        mVoteActivityFragment = (VoteActivityFragment) getSupportFragmentManager().findFragmentById(R.id.vote_player_fg_root_id);
        if (mVoteActivityFragment != null) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        mVoteActivityFragment = new VoteActivityFragment();
        transaction.add(R.id.vote_player_fg_root_id, mVoteActivityFragment);
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected int getActivitylayout() {
        return R.layout.activity_vote_player_layout;
    }

    @Override
    protected String getTitleText() {
        int type = getIntent().getIntExtra("type", 0);
        // Type 2 and 1 pick the popularity and vote ranking titles; any other value, including a
        // missing extra, picks the entrants title.
        return type == 2 ? "人气排行" : type == 1 ? "投票排行" : "参与选手";
    }

    @Override
    public void click(View v) {
        if (v.getId() == R.id.vote_search_click_id) {
            EditText key = findView(R.id.vote_search_select_edit_id);
            String keyword = key.getText().toString();
            // An empty box passes an empty keyword; how that is filtered is up to the fragment.
            mVoteActivityFragment.setKeyword(keyword);
        } else {
            super.click(v);
        }
    }
}
