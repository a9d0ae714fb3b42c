// Stand-in for android.support.v4.app.FragmentTransaction (Maven Central has only support-v4 r7, without commitNow):
// records add/replace/remove/show/hide and runs them on the main Handler (commit) or at once (commitNow).
package android.support.v4.app;

import java.util.ArrayList;

public class FragmentTransaction {
    private static final int ADD = 1, REPLACE = 2, REMOVE = 3, SHOW = 4, HIDE = 5;

    private static final class Op {
        final int cmd, containerId;
        final Fragment fragment;
        final String tag;

        Op(int cmd, int containerId, Fragment fragment, String tag) {
            this.cmd = cmd;
            this.containerId = containerId;
            this.fragment = fragment;
            this.tag = tag;
        }
    }

    private final FragmentManager mManager;
    private final ArrayList<Op> mOps = new ArrayList<>();

    FragmentTransaction(FragmentManager manager) {
        mManager = manager;
    }

    private FragmentTransaction op(int cmd, int containerId, Fragment fragment, String tag) {
        if (cmd == ADD || cmd == REPLACE) fragment.mFragmentManager = mManager;
        mOps.add(new Op(cmd, containerId, fragment, tag));
        return this;
    }

    public FragmentTransaction add(Fragment fragment, String tag) {
        return op(ADD, 0, fragment, tag);
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment) {
        return op(ADD, containerViewId, fragment, null);
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment, String tag) {
        return op(ADD, containerViewId, fragment, tag);
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment) {
        return op(REPLACE, containerViewId, fragment, null);
    }

    public FragmentTransaction remove(Fragment fragment) {
        return op(REMOVE, 0, fragment, null);
    }

    public FragmentTransaction show(Fragment fragment) {
        return op(SHOW, 0, fragment, null);
    }

    public FragmentTransaction hide(Fragment fragment) {
        return op(HIDE, 0, fragment, null);
    }

    public int commit() {
        // A second commit of the same transaction queues it again here; the support library throws
        // IllegalStateException.
        mManager.enqueue(this);
        return -1;
    }

    public int commitAllowingStateLoss() {
        // Same as commit, since nothing here checks for saved state; the support library's commit
        // throws after the activity state is saved.
        return commit();
    }

    public void commitNow() {
        run();
    }

    public void commitNowAllowingStateLoss() {
        run();
    }

    void run() {
        for (Op op : mOps) {
            switch (op.cmd) {
                case REPLACE:
                    for (Fragment old : new ArrayList<>(mManager.mAdded)) {
                        if (old.mContainerId == op.containerId && old != op.fragment) mManager.removeFragment(old);
                    }
                    // fall through
                case ADD:
                    mManager.addFragment(op.fragment, op.containerId, op.tag);
                    break;
                case REMOVE:
                    mManager.removeFragment(op.fragment);
                    break;
                default:
                    mManager.setHidden(op.fragment, op.cmd == HIDE);
            }
        }
    }
}
