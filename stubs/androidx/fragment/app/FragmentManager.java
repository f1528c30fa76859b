// Stands for androidx.fragment.app.FragmentManager. Here: holds the fragments of one Activity (or,
// as a child manager, of one Fragment), attaches each to the host and its container view, keeps them
// at the host's lifecycle state, and hands activity results back to the fragment that asked.
package androidx.fragment.app;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentManager {

    final Activity host;
    final Fragment parent;
    final List<Fragment> fragments = new ArrayList<>();
    final Map<Integer, Fragment> resultRequests = new HashMap<>();
    int state = Fragment.INITIALIZING;

    public FragmentManager(Activity host) {
        this(host, null);
    }

    FragmentManager(Activity host, Fragment parent) {
        this.host = host;
        this.parent = parent;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    void addFragment(Fragment fragment, ViewGroup container) {
        fragment.host = host;
        fragment.fragmentManager = this;
        fragment.container = container;
        fragments.add(fragment);
        fragment.moveToState(state);
    }

    public Fragment findFragmentByTag(String tag) {
        for (Fragment fragment : fragments) {
            if (tag != null && tag.equals(fragment.tag)) {
                return fragment;
            }
        }
        return null;
    }

    void removeFragment(Fragment fragment) {
        fragments.remove(fragment);
        fragment.moveToState(Fragment.INITIALIZING);
    }

    ViewGroup findContainer(int containerViewId) {
        View root = parent != null ? parent.view : host.getWindow().getDecorView();
        return root == null ? null : (ViewGroup) root.findViewById(containerViewId);
    }

    void setHidden(Fragment fragment, boolean hidden) {
        fragment.hidden = hidden;
        if (fragment.view != null) {
            fragment.view.setVisibility(hidden ? View.GONE : View.VISIBLE);
        }
    }

    /** The pager adapters drop a page's view but keep the fragment (CREATED) for a later re-attach. */
    void detach(Fragment fragment) {
        fragment.detached = true;
        fragment.moveToState(Math.min(fragment.state, Fragment.CREATED));
    }

    void attach(Fragment fragment, ViewGroup container) {
        fragment.detached = false;
        fragment.container = container;
        fragment.moveToState(state);
    }

    /** Moves every fragment to the host's new state (driven by the Activity or the parent Fragment). */
    void dispatchState(int newState) {
        state = newState;
        for (Fragment fragment : new ArrayList<>(fragments)) {
            fragment.moveToState(fragment.detached ? Math.min(newState, Fragment.CREATED) : newState);
        }
    }

    // Called by AppCompatActivity from its own lifecycle.
    public void dispatchCreate() {
        dispatchState(Fragment.VIEW_CREATED);
    }

    public void dispatchStart() {
        dispatchState(Fragment.STARTED);
    }

    public void dispatchResume() {
        dispatchState(Fragment.RESUMED);
    }

    public void dispatchPause() {
        dispatchState(Fragment.STARTED);
    }

    public void dispatchStop() {
        dispatchState(Fragment.VIEW_CREATED);
    }

    public void dispatchDestroy() {
        dispatchState(Fragment.INITIALIZING);
    }

    FragmentManager root() {
        return parent == null ? this : parent.fragmentManager.root();
    }

    public void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        Fragment fragment = resultRequests.remove(requestCode);
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
