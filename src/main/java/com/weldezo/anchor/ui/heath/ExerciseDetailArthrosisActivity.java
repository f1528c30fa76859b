/*
 * Loads one exercise record, keyed by the test time in the launching intent, and shows it as a
 * single scrolling list of pages. The base activity's hooks prepare the page in order: initView
 * binds views and builds the loading dialog, initListener wires clicks, scrolling and back-button
 * measuring, and initData2 reads the extras and asks the presenter for the detail while the dialog
 * shows. The presenter answers through callback, which fills items and hands them to a new
 * ExerciseAdapter. As the list scrolls, onScroll measures row 0 into itemOffsets and, through
 * computeScrollOffset and updateToolbarVisibility, switches between a hidden toolbar with a
 * floating back button and a visible toolbar.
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

import app.keyboard.KeyboardUtils;
import app.annotation.PageConfig;
import app.base.ItemHolder;
import app.base.ToolbarActivity;
import app.dialog.LoadingDialog;
import app.health.adapter.ArthrosisActionPage;
import app.health.adapter.AfterExerciseIndicatorPage;
import app.health.adapter.BeforeExerciseIndicatorPage;
import app.health.adapter.ExerciseAdapter;
import app.health.adapter.ExerciseDetailDialog;
import app.health.adapter.ExerciseTypeItem;
import app.health.adapter.LoadingPlaceholderPage;
import app.health.exam.ExerciseArthrosisView;
import app.health.exam.ExercisePresenter;
import app.util.DateUtils;
import app.util.StatusBarUtils;
import app.util.ToastUtil;

import com.weldezo.anchor.bean.BaseResponse;
import com.weldezo.anchor.bean.ExerciseDetailArthrosisInfo;
import com.luck.picture.lib.R;

import java.util.ArrayList;
import java.util.List;

@PageConfig(contentViewId = R.layout.activity_exercise_detail, toolbarIndicator = R.mipmap.toolbar_indicator_back, toolbarTitle = R.string.title_exercise_detail)
public class ExerciseDetailArthrosisActivity extends ToolbarActivity implements View.OnClickListener, AbsListView.OnScrollListener {
    public String className = getClass().getSimpleName();

    /**
     * Pixel height of list row 0, re-read on each scroll event while that row is first; together
     * with headerHeight it sets the scroll point where the toolbar takes over.
     */
    public int firstItemHeight;
    /**
     * Height of the floating back button, refreshed on every global layout pass; until the first
     * layout it is 0, so the switch point is then the full height of row 0.
     */
    public int headerHeight;
    public ImageView backButton;
    public ImageView toolbarIcon;
    public TextView toolbarTitle;
    public String testTime;
    public String prescriptionName;
    public Toolbar toolbar;

    public ListView listView;

    /**
     * Row models in display order; only a successful detail response fills this list before it is
     * handed to the adapter.
     */
    public final List<ItemHolder> items = new ArrayList<>();
    public ExerciseAdapter adapter;
    public ExercisePresenter presenter;
    /**
     * Cached height and top of list rows keyed by position; onScroll only ever stores key 0.
     */
    public SparseArray<ArthrosisScrollInfo> itemOffsets = new SparseArray<>(0);
    /**
     * Position that computeScrollOffset measures up to; onScroll assigns it only when row 0 is
     * first, so here it stays 0.
     */
    public int firstVisibleIndex = 0;
    public ImageView loadingOverlay;
    public RelativeLayout emptyStateView;

    public LoadingDialog loadingDialog = null;

    @Override
    public void initView() {
        backButton = findViewById(R.id.btn_back);
        toolbarIcon = findViewById(R.id.btn_toolbar);
        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = findViewById(R.id.toolbar_title);
        listView = findViewById(R.id.activity_exercise_detail_listview);

        loadingOverlay = findViewById(R.id.iv_loading_overlay);
        emptyStateView = findViewById(R.id.layout_empty_state);
        emptyStateView.setVisibility(View.GONE);
        loadingOverlay.setVisibility(View.GONE);

        StatusBarUtils.setTranslucentStatus(this);
        StatusBarUtils.setColor(this, 0x0FAB5B, 0);
        StatusBarUtils.setFitsSystemWindows(this, false);

        // An existing dialog is reused rather than a second one being created.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(activity);
        }

        // Cancelling the loading dialog also leaves the page, so the user does not stay on an
        // empty list while the request is pending.
        loadingDialog.setOnCancelListener(dialog -> dismissAndFinish(dialog));
    }

    private void dismissAndFinish(final DialogInterface dialog) {
        loadingDialog.dismiss(); // Dialog消失
        finish();
    }

    @Override
    public void initListener() {
        backButton.setOnClickListener(this);
        listView.setOnScrollListener(this);
        // Remember the back button's height once it has been laid out
        backButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                headerHeight = backButton.getHeight();
            }
        });
    }

    @Override
    public void initData2(Bundle extras) {
        // Either extra may be null; a null name leaves the title empty, and testTime goes to the
        // request unchanged.
        testTime = getIntent().getStringExtra("exercise_test_time");
        prescriptionName = getIntent().getStringExtra("prescription_schedule_name");
        toolbarTitle.setText(prescriptionName);

        // The view must be attached before loadArthrosisDetail so the answer has a receiver;
        // callback is a field initializer, so it is already set here although it is declared
        // further down.
        presenter = new ExercisePresenter(this);
        presenter.setArthrosisView(callback);
        presenter.init();
        presenter.loadArthrosisDetail(testTime);
        // Shown after the request starts; each of the two callback methods dismisses it.
        loadingDialog.show();
    }

    /**
     * Receives the presenter's answer: success builds the page list, a failed response toasts its
     * message, a null response only closes the dialog, and showError closes, logs and toasts.
     */
    public final ExerciseArthrosisView callback = new ExerciseArthrosisView() {
        @Override
        public void showArthrosisDetail(BaseResponse<ExerciseDetailArthrosisInfo> result) {
            if (loadingDialog.isShowing()) loadingDialog.dismiss();
            if (result != null && result.isSuccess()) {
                // Row order is fixed: type row, ExerciseDetailDialog, BeforeExerciseIndicatorPage,
                // one ArthrosisActionPage per action, AfterExerciseIndicatorPage, then
                // LoadingPlaceholderPage; with three actions the list holds 5 + 3 = 8 rows.
                items.add(new ExerciseTypeItem(activity, prescriptionName, testTime, "arthrosis"));

                ExerciseDetailDialog exercise = new ExerciseDetailDialog(activity, result.getData().exercise);
                items.add(exercise);

                BeforeExerciseIndicatorPage YdbhIndicator = new BeforeExerciseIndicatorPage(activity, result.getData().indicator);
                items.add(YdbhIndicator);

                // A null or empty action list only skips the action pages; the rows around them
                // are still added.
                if (result.getData().arthrosisList != null && result.getData().arthrosisList.size() > 0) {
                    for (ExerciseDetailArthrosisInfo.Action action : result.getData().arthrosisList) {
                        ArthrosisActionPage actionPage = new ArthrosisActionPage(activity, action);
                        items.add(actionPage);
                    }
                }

                // The after page is built from the same indicator data as the before page.
                AfterExerciseIndicatorPage AfterYdbhIndicatorPage = new AfterExerciseIndicatorPage(activity, result.getData().indicator);
                items.add(AfterYdbhIndicatorPage);

                items.add(new LoadingPlaceholderPage(activity));

                // A new adapter is made and set on the list for each successful response.
                adapter = new ExerciseAdapter(activity);
                listView.setAdapter(adapter);
                adapter.setItems(items);
                adapter.notifyDataSetChanged();
            } else if (result != null)
                ToastUtil.showToastText(ExerciseDetailArthrosisActivity.this, result.getMsg());

        }

        @Override
        public void showError(String errorMsg) {
            if (loadingDialog.isShowing()) loadingDialog.dismiss();
            Log.e(className, "result 112= " + errorMsg);
            ToastUtil.showToastText(ExerciseDetailArthrosisActivity.this, errorMsg);
        }
    };

    /**
     * Only the positions passed to onScroll drive the header, so scroll state is ignored.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Row 0 can only be measured while it is the first visible row; once it has scrolled off,
        // the toolbar state is forced on.
        if (firstVisibleItem == 0) {
            firstVisibleIndex = firstVisibleItem;
            // Null before the list has laid out any rows, in which case nothing changes.
            final View firstVisibleView = view.getChildAt(0);
            if (firstVisibleView != null) {
                ArthrosisScrollInfo info = itemOffsets.get(firstVisibleItem);
                if (info == null) {
                    info = new ArthrosisScrollInfo();
                }
                // Height is taken on every event, so later size changes of row 0 move the switch
                // point too.
                firstItemHeight = info.height = firstVisibleView.getHeight();
                info.top = firstVisibleView.getTop();
                itemOffsets.append(firstVisibleItem, info);

                // Example: row 0 is 600 px tall with top -150, so scrollY is 150; with
                // headerHeight 100 the switch point is 500, and the hidden-toolbar state stays.
                int scrollY = computeScrollOffset();
                updateToolbarVisibility(scrollY);
            }
        }else {
            toolbar.setVisibility(View.VISIBLE);
            toolbarIcon.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.GONE);
            StatusBarUtils.setLightMode(this, true);
        }
    }

    /**
     * Adds the cached heights of rows above firstVisibleIndex and subtracts the first row's top,
     * giving pixels scrolled; with firstVisibleIndex 0 the loop adds nothing and the result is
     * just -top, and a missing entry counts as top 0.
     */
    public final int computeScrollOffset() {
        int listViewScrolledY = 0;
        for (int i = 0; i < firstVisibleIndex; i++) {
            ArthrosisScrollInfo info = itemOffsets.get(i);
            listViewScrolledY += info.height;
        }
        ArthrosisScrollInfo firstVisibleInfo = itemOffsets.get(firstVisibleIndex);
        if (null == firstVisibleInfo)
            firstVisibleInfo = new ArthrosisScrollInfo();
        return listViewScrolledY - firstVisibleInfo.top;
    }

    /**
     * Below firstItemHeight - headerHeight the toolbar and its icon hide, the floating back button
     * shows and status-bar light mode is off; at or above it the reverse holds, the same state
     * onScroll sets once row 0 is gone.
     */
    public final void updateToolbarVisibility(int scrollY) {
        Log.i("detect--Item", "scrollY scrollY->" + scrollY);
        if (scrollY < firstItemHeight - headerHeight) {
            toolbar.setVisibility(View.GONE);
            toolbarIcon.setVisibility(View.GONE);
            backButton.setVisibility(View.VISIBLE);
            StatusBarUtils.setLightMode(this, false);
        } else {
            toolbar.setVisibility(View.VISIBLE);
            toolbarIcon.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.GONE);
            StatusBarUtils.setLightMode(this, true);
        }
    }

    /**
     * Keyboard hooks of the base activity, passed straight to KeyboardUtils.
     */
    @Override
    public void showKeyboard(View v) {
        KeyboardUtils.showKeyboard(this, v);
    }

    @Override
    public void hideKeyboard(View v) {
        KeyboardUtils.hideKeyboard(this, v);
    }

    @Override
    public void toggleSoftInput(View v) {
        KeyboardUtils.toggleKeyboard(this, v);
    }

    /**
     * Data is requested in initData2, so this hook has nothing to do.
     */
    @Override
    public void loadData() {

    }

    /**
     * Only btn_back is handled, and it closes the page.
     */
    @Override
    public void onClick(View v) {
        // The click goes on only when DateUtils.isClickAllowed() returns true; otherwise it is
        // ignored.
        if (!DateUtils.isClickAllowed())
            return;

        int id = v.getId();
        if (id == R.id.btn_back) {
            finish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // A still-showing dialog is closed before the activity goes away; presenter is null if
        // initData2 never ran, hence the check.
        if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
        super.onDestroy();
        if (presenter != null)
            presenter.release();
    }

    /**
     * Measured pixel height and top of one list row; the zero defaults let a fresh entry stand for
     * a row not yet measured.
     */
    public class ArthrosisScrollInfo {
        public int height = 0;
        public int top = 0;
    }
}
