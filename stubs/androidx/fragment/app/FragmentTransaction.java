// Stands for androidx.fragment.app.FragmentTransaction. Here: records add/remove/show/hide and runs them
// in order, at once, on commit() through its FragmentManager.
package androidx.fragment.app;

import java.util.ArrayList;
import java.util.List;

public class FragmentTransaction {

    final FragmentManager manager;
    final List<Runnable> ops = new ArrayList<>();

    FragmentTransaction(FragmentManager manager) {
        this.manager = manager;
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment) {
        ops.add(() -> manager.addFragment(fragment, manager.findContainer(containerViewId)));
        return this;
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment, String tag) {
        fragment.tag = tag;
        return add(containerViewId, fragment);
    }

    public FragmentTransaction remove(Fragment fragment) {
        ops.add(() -> manager.removeFragment(fragment));
        return this;
    }

    public FragmentTransaction show(Fragment fragment) {
        ops.add(() -> manager.setHidden(fragment, false));
        return this;
    }

    public FragmentTransaction hide(Fragment fragment) {
        ops.add(() -> manager.setHidden(fragment, true));
        return this;
    }

    /**
     * Runs the steps at once and returns 0; androidx commit only schedules them and returns a
     * negative number when nothing was added to the back stack.
     */
    public int commit() {
        for (Runnable op : ops) {
            op.run();
        }
        ops.clear();
        return 0;
    }
}
