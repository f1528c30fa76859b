/*
 * Shows a paged list of prescription schedules, with an optional start and end date filter.
 * initView finds the views and builds the loading dialog. initData2 wires up the adapter and
 * presenter and requests page 1. presenterCallback receives each reply and passes successes to
 * handleResponseData, which fills the list and advances pageNo. The list's load-more listener
 * requests pageNo again, while the confirm button of the date dialog and event code 2 both go
 * through reloadFirstPage; startDate, endDate and pageNo are shared by all these paths, so every
 * request carries the last confirmed filter.
 */
package com.weldezo.anchor.ui.heath;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.listener.OnLoadMoreListener;

import app.annotation.PageConfig;
import app.base.ToolbarActivity;
import app.common.CodeWrapper;
import app.common2.CustomDialog;
import app.health.adapter.PrescriptionScheduleAdapter;
import app.health.exam.ExercisePresenter;
import app.health.exam.PrescriptionListView;
import app.keyboard.KeyboardUtils;
import app.util.StatusBarUtils;
import app.util.ToastUtil;
import app.widget.DatePicker;
import app.widget.ItemDividerDecoration;
import app.dialog.LoadingDialog;

import com.weldezo.anchor.bean.BaseListResponse;
import com.weldezo.anchor.bean.PrescriptionInfo;
import com.tencent.liteav.demo.beauty.R;

import java.util.ArrayList;

@PageConfig(
    contentViewId = R.layout.activity_prescription_list,
    toolbarTitle = R.string.title_activity_prescription_list,
    toolbarIndicator = R.drawable.navigtion_back,
    toolbarDo = R.drawable.ic_date
)
public class PrescriptionListActivity extends ToolbarActivity implements ToolbarActivity.ActionListener, View.OnClickListener {
    /**
     * Used as the log tag by both presenter callbacks.
     */
    public String tag = getClass().getSimpleName();
    public RecyclerView recyclerView;
    public RelativeLayout emptyLayout;
    public ExercisePresenter presenter;
    public PrescriptionScheduleAdapter adapter;
    /**
     * Number of the next page to request. It starts at 1, is set back to 1 by reloadFirstPage and
     * is raised only at the end of handleResponseData, so a failed request leaves it unchanged.
     */
    public int pageNo = 1;
    /**
     * Filter bounds sent with every page request. They stay empty until the date dialog is
     * confirmed, and after that hold whatever text the two fields had, empty text included.
     */
    public String startDate = "";
    public String endDate = "";
    /**
     * Created once in initView and shown around each first-page load.
     */
    public LoadingDialog loadingDialog = null;

    @Override
    public void loadData() {
    }


    @Override
    public void onAction() {
        showDateDialog();
    }

    @Override
    public void hideKeyboard(View view) {
        KeyboardUtils.hideKeyboard(this,view);
    }

    @Override
    public void initListener() {
        setActionListener(this);
    }

    @Override
    public void initView() {
        StatusBarUtils.setLightMode(this,true);

        recyclerView = findViewById(R.id.rvList);
        emptyLayout = findViewById(R.id.layout_empty);

        // Manually find TextView instances in the layout
        TextView titleTextView = findViewById(com.luck.picture.lib.R.id.toolbar_title);
        TextView toolbarDoTextView = findViewById(R.id.toolbar_do);
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(activity);
        }
        // Cancelling the loading dialog also finishes the activity, so backing out of a pending
        // load leaves the screen.
        loadingDialog.setOnCancelListener(dialog -> {
            loadingDialog.dismiss();
            finish();
        });
    }

    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

    @Override
    public void onOtherEvent(CodeWrapper codeWrapper) {
        Log.e("devlog", "PrescriptionListActivity >>> onReceiveEvent");

        // Only code 2 is handled, by reloading from page 1 with the current filter; all other
        // codes are ignored.
        switch (codeWrapper.code) {
            case 2: {
                reloadFirstPage();
                break;
            }
            default:{
                break;
            }
        }

    }

    public final void reloadFirstPage() {
        pageNo = 1;
        loadingDialog.show();
        // Drops a pending load-more, whose reply would otherwise arrive as page 1.
        presenter.subscriptions.clear();
        presenter.loadPrescriptions(pageNo, 10, startDate, endDate);
    }

    public void showDateDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setCancelable(true);
        builder.setTitle(R.string.history_choice_date);
        builder.setContentLayout(R.layout.dialog_date_input);
        builder.setPositiveButton(R.string.button_name_ok, new EditNameDialogListener(builder));
        builder.setTheme(R.style.beauty_dialog);

        // The date fields are looked up on the created dialog so their click handlers are in place
        // before it is shown; the confirm listener reads them again through the builder's content
        // view.
        Dialog dialog = builder.create();

        EditText editStart = dialog.findViewById(R.id.et_start_date);
        EditText editend = dialog.findViewById(R.id.et_end_date);

        editStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePicker.show(PrescriptionListActivity.this, (EditText) v);
            }
        });

        editend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePicker.show(PrescriptionListActivity.this, (EditText) v);
            }
        });

        dialog.show();
    }

    private class EditNameDialogListener implements DialogInterface.OnClickListener {

        private CustomDialog.Builder builder;

        public EditNameDialogListener(CustomDialog.Builder builder) {
            this.builder = builder;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            EditText editStart = builder.getContentView().findViewById(R.id.et_start_date);
            EditText editend = builder.getContentView().findViewById(R.id.et_end_date);

            startDate = editStart.getText().toString();
            endDate = editend.getText().toString();

            reloadFirstPage();

            dialog.dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }

    // Loads the next page when the list reaches its end
    public final void setupAdapterCallbacks() {
        // Called once from initData2 after the first request has been sent. The listener reads
        // pageNo when it fires, and by then handleResponseData has moved it past the last page
        // received.
        adapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadPage();
            }
        });
        adapter.getLoadMoreModule().v(true);
    }

    public final void loadPage() {
        // Reads the filter from fields rather than parameters, so every appended page uses the
        // filter of page 1; the page size is fixed at 10.
        presenter.loadPrescriptions(pageNo, 10, this.startDate, this.endDate);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // presenter stays null if initData2 never ran.
        if (presenter != null) {
            presenter.release();
        }
    }

    @Override
    public void showKeyboard(View view) {
        KeyboardUtils.showKeyboard(this,view);
    }

    @Override
    public void toggleSoftInput(View view) {
        KeyboardUtils.toggleKeyboard(this,view);
    }

    @Override
    public void initData2(Bundle extras) {
        // The adapter is attached and presenterCallback registered before loadPrescriptions, so
        // the first reply has both a receiver and a list to fill.
        adapter = new PrescriptionScheduleAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter.getLoadMoreModule().setLoadMoreView(new ItemDividerDecoration());
        recyclerView.setAdapter(adapter);

        presenter = new ExercisePresenter(this);
        presenter.setPrescriptionListView(presenterCallback);
        presenter.init();
        presenter.loadPrescriptions(pageNo, 10, this.startDate, this.endDate);
        // Relies on initView having created loadingDialog and found recyclerView.
        loadingDialog.show();
        setupAdapterCallbacks();
    }

    /**
     * As a field initializer, it exists before initData2 hands it to the presenter. Both methods
     * close the loading dialog first, and only a successful response goes on to
     * handleResponseData.
     */
    public final PrescriptionListView presenterCallback = new PrescriptionListView() {
        @Override
        public void showPrescriptions(BaseListResponse<PrescriptionInfo> response) {
            Log.e(tag, "result = response.msg=" + (response == null ? null : response.getMsg()));
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            // A null or unsuccessful reply on page 1 leaves the current list as it is, and pageNo
            // does not advance.
            if (response == null || !response.isSuccess()) {
                ToastUtil.showToastText(PrescriptionListActivity.this, "获取失败");
                // End, not complete: a complete footer asks for the failed page again at once.
                if (pageNo > 1) {
                    adapter.getLoadMoreModule().loadMoreEnd();
                }
            }
            else {
                handleResponseData(response);
            }
        }

        @Override
        public void showError(String result) {
            Log.e(tag, "result = " + result);
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            ToastUtil.showToastText(PrescriptionListActivity.this, result);
            // Same rule as a failed response: only a load-more failure closes the footer.
            if (pageNo > 1) {
                adapter.getLoadMoreModule().loadMoreEnd();
            }
        }
    };

    /**
     * Page 1 passes its rows to the adapter's R, while later pages append them with addData;
     * either way the footer ends once the adapter holds at least getTotal rows. Example with a
     * total of 25 and a page size of 10: page 1 holds 10, complete, pageNo 2; page 2 holds 20,
     * complete, pageNo 3; page 3 adds 5 to reach 25, end, pageNo 4.
     */
    public final void handleResponseData(BaseListResponse<PrescriptionInfo> response) {
        if (pageNo == 1) {
            // An empty first page switches to the empty layout instead of the list.
            if (response != null && response.getRows().size() > 0) {
                emptyLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                adapter.R(response.getRows());
                if (adapter.getData().size() >= response.getTotal()) {
                    adapter.getLoadMoreModule().loadMoreEnd();
                }
                else {
                    adapter.getLoadMoreModule().loadMoreComplete();
                }
            }
            else {
                showEmptyState();
            }
        }
        else if (response != null && response.getRows().size() > 0) {
            adapter.addData(response.getRows());
            if (adapter.getData().size() >= response.getTotal()) {
                adapter.getLoadMoreModule().loadMoreEnd();
            }
            else {
                adapter.getLoadMoreModule().loadMoreComplete();
            }
        }
        else {
            // A later page with no rows ends loading, even when fewer than getTotal rows are held.
            adapter.getLoadMoreModule().loadMoreEnd();
        }
        // Runs for every response that reaches this method, including an empty first page, so
        // pageNo then moves to 2 while the empty layout is showing.
        pageNo++;
    }
    public final void showEmptyState() {
        // Passes a fresh empty list to the adapter's R, removes the list's child views and hides
        // the list, so rows from an earlier filter do not remain behind the empty layout.
        emptyLayout.setVisibility(View.VISIBLE);
        ArrayList<PrescriptionInfo> schedules = new ArrayList<>();
        adapter.R(schedules);
        recyclerView.removeAllViews();
        recyclerView.setVisibility(View.GONE);
    }
}
