/*
 * Stand-in for QMUI's QMUIFragment, on the androidx.fragment.app.Fragment stand-in. When its
 * manager asks for the view, it calls onCreateView(), which by default calls createView(), which
 * calls createRootView(); the app's fragments override one of the three.
 */
package com.qmuiteam.qmui.arch;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class QMUIFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return onCreateView();
    }

    public View onCreateView() {
        return createView();
    }

    public View createView() {
        return createRootView();
    }

    public View createRootView() {
        return null;
    }
}
