// Stand-in for android.support.v4.app.FragmentManager (Maven Central has only support-v4 r7, without child managers):
// holds the fragments of an activity or of a parent fragment and moves them through their lifecycle.
package android.support.v4.app;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FragmentManager {
    private final FragmentActivity mActivity; // null for a child manager
    private final Fragment mParent;           // null for an activity's manager
    final ArrayList<Fragment> mAdded = new ArrayList<>();
    int mCurState = Fragment.INITIALIZING;
    private final ArrayList<FragmentTransaction> mPending = new ArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mExecPosted;
    private final Runnable mExec = new Runnable() {
        @Override
        public void run() {
            mExecPosted = false;
            executePendingTransactions();
        }
    };

    FragmentManager(FragmentActivity activity, Fragment parent) {
        mActivity = activity;
        mParent = parent;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    public boolean executePendingTransactions() {
        boolean did = false;
        while (!mPending.isEmpty()) {
            mPending.remove(0).run();
            did = true;
        }
        return did;
    }

    public Fragment findFragmentById(int id) {
        for (int i = mAdded.size() - 1; i >= 0; i--) {
            if (mAdded.get(i).mFragmentId == id) return mAdded.get(i);
        }
        return null;
    }

    public Fragment findFragmentByTag(String tag) {
        for (int i = mAdded.size() - 1; i >= 0; i--) {
            if (tag != null && tag.equals(mAdded.get(i).mTag)) return mAdded.get(i);
        }
        return null;
    }

    public List<Fragment> getFragments() {
        return new ArrayList<>(mAdded);
    }

    void enqueue(FragmentTransaction transaction) {
        mPending.add(transaction);
        if (!mExecPosted) {
            mExecPosted = true;
            mHandler.post(mExec);
        }
    }

    private FragmentActivity activity() {
        return mParent != null ? mParent.mActivity : mActivity;
    }

    void addFragment(Fragment f, int containerId, String tag) {
        // A repeated add is ignored here; the support library throws IllegalStateException.
        if (mAdded.contains(f)) return;
        f.mContainerId = f.mFragmentId = containerId;
        if (tag != null) f.mTag = tag;
        f.mFragmentManager = this;
        f.mAdded = true;
        mAdded.add(f);
        moveToState(f, mCurState);
    }

    void removeFragment(Fragment f) {
        if (!mAdded.remove(f)) return;
        f.mAdded = false;
        moveToState(f, Fragment.INITIALIZING);
        f.mHidden = false;
    }

    void setHidden(Fragment f, boolean hidden) {
        if (f.mHidden == hidden) return;
        f.mHidden = hidden;
        if (f.mView != null) f.mView.setVisibility(hidden ? View.GONE : View.VISIBLE);
        f.onHiddenChanged(hidden);
    }

    /** A {@code <fragment>} tag met by the activity's LayoutInflater: creates the fragment and returns its view. */
    View addFromLayout(Fragment f, int id, String tag) {
        f.mFromLayout = true;
        f.mFragmentId = id;
        f.mTag = tag;
        f.mFragmentManager = this;
        f.mAdded = true;
        mAdded.add(f);
        moveToState(f, Math.max(mCurState, Fragment.CREATED));
        if (f.mView == null) throw new IllegalStateException("Fragment " + f.getClass().getName() + " did not create a view.");
        if (id != 0) f.mView.setId(id);
        return f.mView;
    }

    void dispatchState(int state) {
        mCurState = state;
        for (Fragment f : new ArrayList<>(mAdded)) {
            if (f.mAdded) moveToState(f, state);
        }
    }

    private static void children(Fragment f, int state) {
        if (f.mChildren != null) f.mChildren.dispatchState(state);
    }

    private void createView(Fragment f, ViewGroup container) {
        View v = f.onCreateView(f.inflaterForView(), container, null);
        f.mView = v;
        if (v == null) return;
        if (container != null) container.addView(v);
        if (f.mHidden) v.setVisibility(View.GONE);
        f.onViewCreated(v, null);
    }

    private ViewGroup findContainer(int id) {
        View v = mParent != null ? (mParent.mView == null ? null : mParent.mView.findViewById(id)) : mActivity.findViewById(id);
        if (!(v instanceof ViewGroup)) {
            throw new IllegalArgumentException("No view found for id 0x" + Integer.toHexString(id) + " for fragment");
        }
        return (ViewGroup) v;
    }

    void moveToState(Fragment f, int target) {
        if (f.mState < target) {
            if (f.mState < Fragment.CREATED) {
                f.mActivity = activity();
                f.mFragmentManager = this;
                f.onAttach((android.content.Context) f.mActivity);
                // Saved state is always null here and onSaveInstanceState is never called, while
                // the support library passes each fragment its restored bundle.
                f.onCreate(null);
                f.mState = Fragment.CREATED;
                if (f.mFromLayout) createView(f, null);
                children(f, Fragment.CREATED);
            }
            if (f.mState < Fragment.ACTIVITY_CREATED && target >= Fragment.ACTIVITY_CREATED) {
                if (!f.mFromLayout) createView(f, f.mContainerId != 0 ? findContainer(f.mContainerId) : null);
                f.onActivityCreated(null);
                f.mState = Fragment.ACTIVITY_CREATED;
                children(f, Fragment.ACTIVITY_CREATED);
            }
            if (f.mState < Fragment.STARTED && target >= Fragment.STARTED) {
                f.onStart();
                f.mState = Fragment.STARTED;
                children(f, Fragment.STARTED);
            }
            if (f.mState < Fragment.RESUMED && target >= Fragment.RESUMED) {
                f.onResume();
                f.mState = Fragment.RESUMED;
                children(f, Fragment.RESUMED);
            }
        } else if (f.mState > target) {
            if (f.mState > Fragment.STARTED && target <= Fragment.STARTED) {
                children(f, Fragment.STARTED);
                f.onPause();
                f.mState = Fragment.STARTED;
            }
            if (f.mState > Fragment.ACTIVITY_CREATED && target <= Fragment.ACTIVITY_CREATED) {
                children(f, Fragment.ACTIVITY_CREATED);
                f.onStop();
                f.mState = Fragment.ACTIVITY_CREATED;
            }
            if (f.mState > Fragment.CREATED && target <= Fragment.CREATED) {
                children(f, Fragment.CREATED);
                f.onDestroyView();
                View v = f.mView;
                if (v != null && !f.mFromLayout && v.getParent() instanceof ViewGroup) ((ViewGroup) v.getParent()).removeView(v);
                f.mView = null;
                f.mState = Fragment.CREATED;
            }
            if (f.mState > Fragment.INITIALIZING && target <= Fragment.INITIALIZING) {
                children(f, Fragment.INITIALIZING);
                f.onDestroy();
                f.onDetach();
                f.mState = Fragment.INITIALIZING;
                f.mActivity = null;
            }
        }
    }
}
