// Stands for androidx.fragment.app.Fragment. Here: a plain class (not android.app.Fragment) that its
// FragmentManager attaches to the host Activity, moves through onCreate, onCreateView (its view goes
// into the container), onStart and onResume, and back down; show/hide toggle its view.
package androidx.fragment.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {

    static final int INITIALIZING = 0;
    static final int CREATED = 1;
    static final int VIEW_CREATED = 2;
    static final int STARTED = 3;
    static final int RESUMED = 4;

    int state = INITIALIZING;
    Activity host;
    FragmentManager fragmentManager;
    FragmentManager childFragmentManager;
    ViewGroup container;
    View view;
    boolean hidden;
    boolean detached;
    String tag;
    Bundle arguments;
    boolean userVisibleHint = true;

    public Fragment() {
    }

    /**
     * Going up calls onCreate, onCreateView, onStart and onResume, and going down calls onStop,
     * onDestroyView and onDestroy; unlike androidx, onAttach, onViewCreated and onPause are never
     * called here.
     */
    void moveToState(int newState) {
        while (state < newState) {
            switch (state) {
                case INITIALIZING:
                    onCreate(null);
                    break;
                case CREATED:
                    view = onCreateView(getLayoutInflater(), container, null);
                    if (view != null) {
                        if (container != null) {
                            container.addView(view);
                        }
                        if (hidden) {
                            view.setVisibility(View.GONE);
                        }
                    }
                    break;
                case VIEW_CREATED:
                    onStart();
                    break;
                case STARTED:
                    onResume();
                    break;
            }
            state++;
            if (childFragmentManager != null) {
                childFragmentManager.dispatchState(state);
            }
        }
        while (state > newState) {
            if (childFragmentManager != null) {
                childFragmentManager.dispatchState(state - 1);
            }
            switch (state) {
                case STARTED:
                    onStop();
                    break;
                case VIEW_CREATED:
                    onDestroyView();
                    if (view != null && container != null) {
                        container.removeView(view);
                    }
                    view = null;
                    break;
                case CREATED:
                    onDestroy();
                    break;
            }
            state--;
        }
    }

    public Activity getActivity() {
        return host;
    }

    public Context getContext() {
        return host;
    }

    public View getView() {
        return view;
    }

    public final FragmentManager getChildFragmentManager() {
        if (childFragmentManager == null) {
            childFragmentManager = new FragmentManager(host, this);
            childFragmentManager.dispatchState(state);
        }
        return childFragmentManager;
    }

    public final CharSequence getText(int resId) {
        return host.getText(resId);
    }

    /**
     * With no host this throws NullPointerException, where androidx throws IllegalStateException
     * for a fragment that is not attached.
     */
    public final String getString(int resId) {
        return host.getString(resId);
    }

    public LayoutInflater getLayoutInflater() {
        return host.getLayoutInflater();
    }

    public void startActivity(Intent intent) {
        host.startActivity(intent);
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        fragmentManager.root().resultRequests.put(requestCode, this);
        host.startActivityForResult(intent, requestCode);
    }

    public void setArguments(Bundle args) {
        arguments = args;
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        userVisibleHint = isVisibleToUser;
    }

    public boolean getUserVisibleHint() {
        return userVisibleHint;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onStop() {
    }

    public void onDestroyView() {
    }

    public void onDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
