/*
 * A fragment that shows a grid of health tiles, each of which opens a record list screen or shows
 * a "coming soon" toast. createRootView inflates the layout, bindViews looks up the five tiles and
 * setClickListeners registers this fragment on each one, so the lookups must come first. onClick
 * ignores clicks for which DateUtils.isClickAllowed() returns false and otherwise picks the action
 * from the tapped view's id.
 */
package com.weldezo.anchor.ui.heath;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.lifecycle.ViewModelProvider;

import app.base.SimpleEventFragment;
import home.DashboardViewModel;
import app.util.DateUtils;
import app.util.ToastUtil;

import com.tencent.liteav.demo.beauty.R;

public class HealthFragment extends SimpleEventFragment implements View.OnClickListener {

    private RelativeLayout comingSoonLayout;
    private RelativeLayout examLayout;
    private RelativeLayout bodyCompLayout;
    private RelativeLayout prescriptionLayout;
    private RelativeLayout exerciseLayout;

    @Override
    public View createRootView() {

        // The ViewModel is scoped to this fragment through ViewModelProvider(this).
        DashboardViewModel dashboardViewModel =
                new ViewModelProvider(this).get(DashboardViewModel.class);

        // Inflating with a null parent means layout params on the XML root are ignored.
        View root = getLayoutInflater().inflate(R.layout.fragment_health, null);

        // setClickListeners relies on the fields set here.
        bindViews(root);

        setClickListeners();

        initData();

        return root;
    }

    private void initData() {

    }

    private void setClickListeners() {

        // Every tile goes to the same onClick, which tells them apart by view id.
        comingSoonLayout.setOnClickListener(this);
        examLayout.setOnClickListener(this);
        bodyCompLayout.setOnClickListener(this);
        prescriptionLayout.setOnClickListener(this);
        exerciseLayout.setOnClickListener(this);
    }

    private void bindViews(View root) {
        comingSoonLayout = root.findViewById(R.id.coming_soon_layout);
        examLayout = root.findViewById(R.id.exam_layout);
        bodyCompLayout = root.findViewById(R.id.body_comp_layout);
        prescriptionLayout = root.findViewById(R.id.prescription_layout);
        exerciseLayout = root.findViewById(R.id.exercise_layout);
    }

    @Override
    public void onClick(View v) {

        // One guard covers every tile. Clicks for which isClickAllowed() returns false open nothing.
        if(!DateUtils.isClickAllowed()) return;

        Intent intent;
        switch (v.getId()) {

            case R.id.coming_soon_layout:
                ToastUtil.showToast(getContext(), R.string.toast_coming_soon);
                break;

            case R.id.exam_layout:
                intent = new Intent(getContext(), ExamListActivity.class);
                startActivity(intent);
                break;

            // The exercise tile opens ExerciseListNewActivity.
            case R.id.exercise_layout:
                intent = new Intent(getContext(), ExerciseListNewActivity.class);
                startActivity(intent);
                break;

            case R.id.body_comp_layout:
                intent = new Intent(getContext(), BodyCompListActivity.class);
                startActivity(intent);
                break;

            case R.id.prescription_layout:
                intent = new Intent(getContext(), PrescriptionListActivity.class);
                startActivity(intent);
                break;

        }
    }//End of onClick

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.e("appdev", "DashboardFragment ========= onDestroyView");
    }
}
