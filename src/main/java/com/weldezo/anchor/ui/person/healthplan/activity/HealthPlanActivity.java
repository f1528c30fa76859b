/*
 * Hosts a two-tab health plan screen in which two radio buttons switch a shared container between
 * a DailyRecordFragment and a DailyLifeTabFragment. Both fragments are created on first use with
 * the same HealthDataPresenter. Each switch builds one FragmentTransaction that hides both
 * fragments, adds the chosen one under a fixed tag the first time, shows it and commits. initData2
 * creates the presenter and then clicks the first tab, so the first fragment appears through the
 * same path as a user tap. The toolbar action opens HistoricRecordsActivity with a page value
 * chosen from the selected tab.
 */
package com.weldezo.anchor.ui.person.healthplan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentTransaction;

import app.annotation.PageConfig;
import app.base.ToolbarActivity;
import app.keyboard.KeyboardUtils;
import app.anchor.mvp.HealthDataPresenter;
import app.daily.biochemistry.ui.DailyLifeTabFragment;
import app.daily.biochemistry.ui.DailyRecordFragment;
import app.ui.state.PageVisibilityState;
import app.util.StatusBarUtils;

import com.weldezo.anchor.R;
import com.weldezo.anchor.ui.person.healthplan.history.HistoricRecordsActivity;

@PageConfig(contentViewId = R.layout.activity_health_plan_v2, toolbarDo = R.drawable.history_icon, toolbarIndicator = R.drawable.ic_back_button, toolbarTitle = R.string.health_plan)
public class HealthPlanActivity extends ToolbarActivity implements ToolbarActivity.ActionListener, View.OnClickListener {

    /**
     * Null until its tab is first shown; the tag "planFragment" is used to find a copy the
     * fragment manager restored.
     */
    public DailyRecordFragment planFragment;
    public DailyLifeTabFragment secondFragment;
    public HealthDataPresenter presenter;
    public RadioButton firstTabButton;
    public RadioButton secondTabButton;
    /**
     * Starts true to match the first tab, which initView marks as selected; onAction reads it to
     * pick the history page.
     */
    public boolean firstTabSelected = true;



    /**
     * 附加Fragment
     */
    public void attachFragment(FragmentTransaction transaction, Fragment fragment) {
        transaction.show(fragment);
        transaction.commit();
    }

    /**
     * 隐藏所有Fragment
     */
    public void detachFragments(FragmentTransaction transaction) {
        hideFragment(transaction, planFragment);
        hideFragment(transaction, secondFragment);
    }


    /**
     * A fragment the system restored under this tag has no field pointing to it. Removing it in
     * the same transaction stops a second copy from being added on top.
     */
    private void removeRestoredFragment(FragmentTransaction transaction, String tag) {
        Fragment restored = getSupportFragmentManager().findFragmentByTag(tag);
        if (restored != null) {
            transaction.remove(restored);
        }
    }

    public final void hideFragment(FragmentTransaction transaction, Fragment fragment) {
        if (fragment != null) {
            transaction.hide(fragment);
        }
    }


    /**
     * 显示第一个标签页的 Fragment
     */
    public void showFirstFragment(HealthDataPresenter presenter) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        detachFragments(transaction);
        // A null field means the first tab is being built, so restored copies of both tags are
        // removed before the new fragment is added.
        if (planFragment == null) {
            removeRestoredFragment(transaction, "planFragment");
            if (secondFragment == null) {
                removeRestoredFragment(transaction, "secondFragment");
            }
            planFragment= DailyRecordFragment.newInstance(presenter);
            transaction.add(R.id.container, planFragment, "planFragment");
        }
        attachFragment(transaction, planFragment);
    }


    /**
     * 显示第二个标签页的 Fragment
     */
    public void showSecondFragment(HealthDataPresenter presenter) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        detachFragments(transaction);
        if (secondFragment == null) {
            removeRestoredFragment(transaction, "secondFragment");
            secondFragment = DailyLifeTabFragment.newInstance(presenter);
            transaction.add(R.id.container, secondFragment, "secondFragment");
        }
        attachFragment(transaction, secondFragment);
    }





    @Override
    public void loadData() {

    }

    @Override
    public void onAction() {
        // The chosen value is stored in the static PageVisibilityState.stateOne and also sent as
        // the "fragmentPage" extra, which HistoricRecordsActivity reads as its page type.
        PageVisibilityState.stateOne = firstTabSelected?PageVisibilityState.visibleState:PageVisibilityState.stateLimit;
        Intent intent = new Intent(this, HistoricRecordsActivity.class);
        intent.putExtra("fragmentPage", PageVisibilityState.stateOne);
        startActivity(intent);
    }

    @Override
    public void hideKeyboard(View view) {
        KeyboardUtils.hideKeyboard(this, view);
    }

    @Override
    public void initListener() {
        setActionListener(this);
    }

    @Override
    public void initView() {
        firstTabButton = findViewById(R.id.tab_type_one);
        secondTabButton = findViewById(R.id.tab_type_two);
        ((ImageView)findViewById(R.id.action)).bringToFront();
        StatusBarUtils.setLightMode(this, true);// 设置状态栏风格
        firstTabButton.setSelected(true);
        firstTabButton.setOnClickListener(this);
        secondTabButton.setOnClickListener(this);
    }

    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

    @Override
    public void onClick(View view) {
        // firstTabSelected is updated only after the fragment switch, so onAction sees the tab
        // that is currently shown.
        switch (view.getId()){
            case R.id.tab_type_one:
                showFirstFragment(presenter);
                firstTabSelected = true;
                break;
            case R.id.tab_type_two:
                showSecondFragment(presenter);
                firstTabSelected = false;
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The presenter is still null if the activity is destroyed before initData2 runs.
        if(presenter != null){
            presenter.release();
        }
    }

    @Override
    public void showKeyboard(View view) {
        KeyboardUtils.showKeyboard(this, view);
    }

    @Override
    public void toggleSoftInput(View view) {
        KeyboardUtils.toggleKeyboard(this, view);
    }


    @Override
    public void initData2(Bundle extras) {
        // The presenter must exist before the click, because showFirstFragment passes it to
        // DailyRecordFragment.newInstance. The click also depends on initView having found
        // firstTabButton.
        presenter = new HealthDataPresenter(this);
        presenter.init();
        firstTabButton.performClick();


    }
}
