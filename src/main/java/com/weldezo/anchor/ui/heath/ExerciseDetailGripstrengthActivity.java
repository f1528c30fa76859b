/*
 * Shows one grip-strength exercise record as a scrolling list, and switches between a floating
 * back button and the full toolbar as the list scrolls. initData2 reads the test time and schedule
 * name from the intent, sets the title and asks ExercisePresenter for the detail while a loading
 * dialog shows. presenterCallback receives the reply, builds six rows in a fixed order and hands
 * them to a new ExerciseAdapter. onScroll records the first row's size in itemMetrics, and
 * computeScrollY turns it into a scroll distance. updateBackButtonVisibility compares that
 * distance with firstItemHeight minus backButtonHeight, the latter kept current by the layout
 * listener from initListener.
 */
package com.weldezo.anchor.ui.heath;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.annotation.PageConfig;
import app.base.ItemHolder;
import app.base.ToolbarActivity;
import app.dialog.LoadingDialog;
import app.health.adapter.AfterExerciseIndicatorPage;
import app.health.adapter.BeforeExerciseIndicatorPage;
import app.health.adapter.ExerciseAdapter;
import app.health.adapter.ExerciseDetailDialog;
import app.health.adapter.ExerciseTypeItem;
import app.health.adapter.GripStrengthCard;
import app.health.adapter.LoadingPlaceholderPage;
import app.health.exam.ExerciseGripstrengthView;
import app.health.exam.ExercisePresenter;
import app.keyboard.KeyboardUtils;
import app.util.DateUtils;
import app.util.StatusBarUtils;
import app.util.ToastUtil;

import com.weldezo.anchor.bean.BaseResponse;
import com.weldezo.anchor.bean.ExerciseDetailGripstrengthInfo;
import com.luck.picture.lib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 运动握力详情Activity
 */
@PageConfig(contentViewId = R.layout.activity_exercise_detail, toolbarTitle = R.string.title_exercise_detail, toolbarIndicator = R.mipmap.toolbar_indicator_back)
public class ExerciseDetailGripstrengthActivity extends ToolbarActivity implements View.OnClickListener,
                                                                    AbsListView.OnScrollListener {
    private String tag = getClass().getSimpleName();
    private Toolbar toolbar;
    private TextView toolbarTitle;
    private ImageView backButton;
    private RelativeLayout loadingLayout;
    private ImageView placeholderImage;
    private ImageView headerImage;

    private ListView listView;
    private ExerciseAdapter adapter;
    // 需要展示的内容
    private final List<ItemHolder> items = new ArrayList<>();
    private String scheduleName;
    private String testTime;
    private ExercisePresenter presenter;
    // 数据加载等待框
    private LoadingDialog loadingDialog = null;

    /**
     * Height of row 0 as last measured in onScroll; it stays 0 until the list has been scrolled or
     * laid out with a child present.
     */
    private int firstItemHeight;
    /**
     * Written by the global layout listener, so it is 0 before the first layout pass.
     */
    private int backButtonHeight;
    /**
     * Maps a list position to its ItemMetrics; onScroll only ever writes position 0.
     */
    private SparseArray itemMetrics = new SparseArray(0);
    private int firstVisiblePosition = 0;

    @Override
    public void initView() {
        headerImage = findViewById(R.id.btn_toolbar);
        backButton = findViewById(R.id.btn_back);
        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = findViewById(R.id.toolbar_title);
        listView = findViewById(R.id.activity_exercise_detail_listview);
        placeholderImage = findViewById(R.id.iv_loading_overlay);
        loadingLayout = findViewById(R.id.layout_empty_state);

        loadingLayout.setVisibility(View.GONE);
        placeholderImage.setVisibility(View.GONE);

        StatusBarUtils.setTranslucentStatus(this);
        StatusBarUtils.setColor(this, 1026907, 0);
        StatusBarUtils.setFitsSystemWindows(this, false);

        // initData2 and both callbacks use loadingDialog without null checks, so it has to exist
        // before they run.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(activity);
        }

        // If the user cancels the wait, the page closes instead of staying empty.
        loadingDialog.setOnCancelListener(dialog -> {
            dismissLoadingOnCancel(dialog);
        });
    }

    /**
     * 取消加载时关闭页面
     */
    private void dismissLoadingOnCancel(DialogInterface dialog) {
        loadingDialog.dismiss();
        finish();
    }

    private final ExerciseGripstrengthView presenterCallback = new ExerciseGripstrengthView() {

        @Override
        public void showError(String result) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }

            Log.e(tag, "result 112= " + result);
            ToastUtil.showToastText(ExerciseDetailGripstrengthActivity.this, result);
        }

        @Override
        public void showGripstrengthDetail(BaseResponse<ExerciseDetailGripstrengthInfo> result) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }

            // On success the rows are added in display order: type header, exercise info,
            // indicators before, grip card, indicators after, placeholder. The before and after
            // pages get the same indicator object. A failed non-null response only shows its
            // message, and a null response shows nothing.
            if (result != null && result.isSuccess()) {
                // "gripstrength" is the same type key that ExerciseGripDataActivity passes to
                // loadSaveParam.
                items.add(new ExerciseTypeItem(activity, scheduleName, testTime, "gripstrength"));

                ExerciseDetailDialog dialog = new ExerciseDetailDialog(activity, result.getData().exercise);
                items.add(dialog);

                BeforeExerciseIndicatorPage beforeIndicatorPage = new BeforeExerciseIndicatorPage(activity,
                        result.getData().indicator);
                items.add(beforeIndicatorPage);

                GripStrengthCard gripStrengthCard = new GripStrengthCard(activity, result.getData().gripstrength);
                items.add(gripStrengthCard);

                AfterExerciseIndicatorPage afterExerciseIndicatorPage = new AfterExerciseIndicatorPage(activity,
                        result.getData().indicator);
                items.add(afterExerciseIndicatorPage);

                items.add(new LoadingPlaceholderPage(activity));

                // A new adapter is built for each successful reply and attached before its items
                // are set; notifyDataSetChanged then redraws the list.
                adapter = new ExerciseAdapter(activity);
                listView.setAdapter(adapter);
                adapter.setItems(items);
                adapter.notifyDataSetChanged();
            } else if (result != null) {
                ToastUtil.showToastText(ExerciseDetailGripstrengthActivity.this, result.getMsg());
            }
        }
    };

    @Override
    public void loadData() {

    }

    @Override
    public void initListener() {
        backButton.setOnClickListener(this);
        listView.setOnScrollListener(this);
        // The listener is never removed, so it runs on every layout pass and keeps
        // backButtonHeight current.
        backButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                backButtonHeight = backButton.getHeight();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The click is handled only when DateUtils.isClickAllowed() returns true; otherwise it is
        // ignored.
        if (!DateUtils.isClickAllowed()) {
            return;
        }
        if (v.getId() == R.id.btn_back) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        // A dialog still showing while the activity is destroyed would leak its window, so it is
        // dismissed first.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
        // presenter stays null if initData2 never ran.
        if (presenter != null) {
            presenter.release();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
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
    public void hideKeyboard(View view) {
        KeyboardUtils.hideKeyboard(this, view);
    }

    @Override
    public void initData2(Bundle extras) {
        // Both extras are null when missing; testTime is passed to the loader unchanged.
        testTime = getIntent().getStringExtra("exercise_test_time");
        scheduleName = getIntent().getStringExtra("prescription_schedule_name");
        toolbarTitle.setText(scheduleName);

        // The view callback is registered before the request, so the reply has somewhere to go;
        // the dialog stays up until a callback dismisses it.
        presenter = new ExercisePresenter(this);
        presenter.setGripStrengthView(presenterCallback);
        presenter.init();
        presenter.loadGripStrengthDetail(testTime);
        loadingDialog.show();
    }

    /*
     * 结构用来保存每个Item的尺寸信息
     */
    class ItemMetrics  {
        /**
         * Pixel height of a row, and its top offset in the list, which goes negative as the row
         * scrolls up.
         */
        int height= 0;
        int top = 0;
    }

    // 根据已记录的条目高度计算列表的滚动距离
    private int computeScrollY() {
        // Adds the recorded heights of all rows above firstVisiblePosition, then subtracts the
        // visible row's top. For example, position 0 with top -120 gives 0 - (-120) = 120. A
        // position with no entry counts as height 0 and top 0.
        int top = 0;
        for (int i=0; i < firstVisiblePosition; i++) {
            ItemMetrics itemMetrics = (ItemMetrics)this.itemMetrics.get(i);
            top += itemMetrics.height;
        }

        ItemMetrics itemMetrics = (ItemMetrics)this.itemMetrics.get(firstVisiblePosition);
        if (itemMetrics == null) {
            itemMetrics = new ItemMetrics();
        }
        top = top - itemMetrics.top;
        return top;
    }

    private void updateBackButtonVisibility(int scrollY) {
        Log.i("detect--Item", "scrollY scrollY->" + scrollY);
        // With firstItemHeight 600 and backButtonHeight 100, any scroll below 500 shows only the
        // floating back button, and 500 or more shows the toolbar and header image.
        if (scrollY < firstItemHeight - backButtonHeight) {
            toolbar.setVisibility(View.GONE);
            headerImage.setVisibility(View.GONE);
            backButton.setVisibility(View.VISIBLE);
            StatusBarUtils.setLightMode(this, false);
        } else {
            toolbar.setVisibility(View.VISIBLE);
            headerImage.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.GONE);
            StatusBarUtils.setLightMode(this, true);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The distance is only computed while row 0 is the first visible row. Once a later row is
        // first, the header has scrolled away and the toolbar state is set directly.
        if (firstVisibleItem == 0) {
            firstVisiblePosition = firstVisibleItem;
            // 第一个条目
            View firstItem = view.getChildAt(0);
            if (firstItem != null) {
                ItemMetrics itemMetrics = (ItemMetrics)this.itemMetrics.get(firstVisibleItem);
                if (itemMetrics == null) {
                    itemMetrics = new ItemMetrics();
                }
                firstItemHeight = firstItem.getHeight();
                itemMetrics.height = firstItemHeight;
                itemMetrics.top = firstItem.getTop();
                // The key equals the largest key already present, so append replaces the
                // position-0 entry each time instead of adding a new one.
                this.itemMetrics.append(firstVisibleItem, itemMetrics);

                updateBackButtonVisibility(computeScrollY());
            }
        } else {
            // Matches the else branch of updateBackButtonVisibility.
            toolbar.setVisibility(View.VISIBLE);
            headerImage.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.GONE);
            StatusBarUtils.setLightMode(this, true);
        }

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }
}
