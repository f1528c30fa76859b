/*
 * Shows a single tappable home item. onCreateView inflates the item layout and hands it to
 * bindViews, which finds the container and then runs initData and setListeners in that order. A
 * click on the container starts AnchorLiveDetailActivity from the fragment's context.
 */
package app.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.lifecycle.ViewModelProvider;

import app.base.SimpleEventFragment;

import com.weldezo.anchor.R;
import com.weldezo.anchor.main.live.AnchorLiveDetailActivity;

public class HomeFragment2 extends SimpleEventFragment implements View.OnClickListener {

    public LinearLayout container;


    @Override
    public View onCreateView() {
        HomeViewModel homeViewModel = new ViewModelProvider(this).get(HomeViewModel.class);
        // Inflating with a null parent means the root's layout_* attributes are not applied until
        // the returned view is attached.
        View view = getLayoutInflater().inflate(R.layout.layout_home_item, null);
        bindViews(view);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public final void initData() {
    }

    public final void setListeners() {
        container.setOnClickListener(this);
    }

    /**
     * container must be assigned here before setListeners runs, because setListeners dereferences
     * it; calling setListeners first would throw a NullPointerException.
     */
    public final void bindViews(View view) {
        container = view.findViewById(R.id.container);

        initData();
        setListeners();
    }


    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        // Any view other than the container falls to the default branch and is ignored.
        switch (v.getId()) {

            case R.id.container:
                startActivity(new Intent(getContext(), AnchorLiveDetailActivity.class));
                break;

            default:
                break;
        }
    }
}
