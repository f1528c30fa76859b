/*
 * Shows a paged history list in one RecyclerView: either daily records or, when the "fragmentPage"
 * extra is 5, blood records, each with its own adapter. initView reads the page type and builds
 * both adapters and a loading dialog. initData2 creates the presenter, sends the first page
 * request, registers the matching callback and attaches the matching adapter. Replies pass through
 * the callbacks to handleDailyResponse or handleBloodResponse, which mark month headers, fill or
 * extend the adapter, set the load-more state and advance pageNum. The toolbar action opens a date
 * range dialog whose result restarts the list from page one through reloadFirstPage.
 */
package com.weldezo.anchor.ui.person.healthplan.history;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.annotation.PageConfig;
import app.base.ToolbarActivity;
import app.keyboard.KeyboardUtils;
import app.health.adapter.BloodHistoryAdapter;
import app.health.adapter.HistoryListAdapter;
import app.anchor.mvp.BloodHistoryView;
import app.anchor.mvp.HealthDataPresenter;
import app.anchor.mvp.HistoryListView;
import app.common2.CustomDialog;
import app.util.StatusBarUtils;
import app.util.ToastUtil;
import app.widget.DatePicker;
import app.widget.ItemDividerDecoration;
import app.dialog.LoadingDialog;

import com.chad.library.adapter.base.listener.OnLoadMoreListener;

import com.weldezo.anchor.bean.BaseListResponse;
import com.weldezo.anchor.bean.BloodHistoricBean;
import com.weldezo.anchor.bean.HistoryListRowsBean;
import com.weldezo.anchor.bean.HistoryListRowsBloodShowBean;
import com.weldezo.anchor.bean.HistoryListRowsShowBean;
import com.weldezo.anchor.bean.UserDailyDataReqVo;
import com.tencent.liteav.demo.beauty.R;

import java.util.ArrayList;
import java.util.List;

@PageConfig(contentViewId = R.layout.activity_historic_records, toolbarDo = R.drawable.ic_filter, toolbarIndicator = R.drawable.ic_back_button, toolbarTitle = R.string.history)
public class HistoricRecordsActivity extends ToolbarActivity implements ToolbarActivity.ActionListener, View.OnClickListener {

    private String TAG = this.getClass().getSimpleName();

    public HealthDataPresenter presenter;
    public RelativeLayout emptyView;//空数据样式
    public RecyclerView recyclerView;
    public HistoryListAdapter dailyAdapter;
    public BloodHistoryAdapter bloodAdapter;
    /**
     * 5 selects the blood history; any other value, including the default 0, selects the daily
     * history.
     */
    public int pageType;
    /**
     * The page the next reply is handled as, and the page the next load-more request asks for. The
     * response handlers raise it by one after each reply they receive.
     */
    public int pageNum = 1;
    public int pageSize = 10;
    /**
     * Reused for every request, so dates set by reloadFirstPage stay in place for later load-more
     * requests.
     */
    public UserDailyDataReqVo dailyRequest = new UserDailyDataReqVo();
    public LoadingDialog loadingDialog = null;

    /**
     * Empty until the date dialog sets them; loadNextPage sends them with every blood request.
     */
    public String beginDate = "";
    public String endDate = "";




    @Override
    public void loadData() {

    }

    /**
     * 重置index信息
     */
    public final void reloadFirstPage(){

        // The counter goes back to 1 before the request, so the reply is handled as a new first
        // page and replaces the list instead of extending it.
        pageNum = 1;
        loadingDialog.show();
        // Drops a pending load-more, whose reply would otherwise arrive as page 1.
        presenter.subscriptions.clear();
        // The blood request passes a literal 10 as its page size, the same value pageSize is given
        // when declared.
        if(pageType == 5){
            presenter.getBloodHistory(beginDate, endDate,pageNum,10);
        }else{
            dailyRequest.setBeginDate(beginDate);
            dailyRequest.setEndDate(endDate);
            dailyRequest.setPageSize(pageSize);
            dailyRequest.setPageNum(pageNum);
            presenter.getDailyHistory(dailyRequest);
        }

    }

    /**
     * 筛选日期的Dialog
     * 外加开始清除实体数据
     */
    public  void showDateRangeDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        // Cancelling the dialog keeps the previous date range and the list as they are.
        builder.setCancelable(true);
        builder.setTitle(R.string.history_choice_date);
        builder.setContentLayout(R.layout.log_out_layout);
        builder.setPositiveButton(R.string.button_name_ok, (dialog, which) -> {
            // The fields are read from the builder's content view when OK is pressed, so the
            // values are whatever the date pickers last wrote into them.
            EditText beginET = builder.getContentView().findViewById(R.id.beginDate);
            EditText endET = builder.getContentView().findViewById(R.id.endDate);
            beginDate = beginET.getText().toString();
            endDate = endET.getText().toString();
            // Clearing lastMonth makes the first row of the filtered result show its month header,
            // even if its month matches the last row shown before.
            lastMonth = "";
            reloadFirstPage();
            dialog.dismiss();
        });
        builder.setTheme(R.style.InputDialog);
        Dialog dialog = builder.create();

        // These locals hide the beginDate and endDate fields within this method; they are the
        // input views, looked up on the created dialog.
        EditText beginDate = dialog.findViewById(R.id.beginDate);
        EditText endDate = dialog.findViewById(R.id.endDate);

        // Each field opens DatePicker, which is given the EditText that was tapped.
        beginDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePicker.show(HistoricRecordsActivity.this,(EditText)v);
            }
        });
        endDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePicker.show(HistoricRecordsActivity.this,(EditText)v);
            }
        });


        dialog.show();
    }


    /**
     * 加载更多
     */
    public final void setupLoadMore(){

        // Both adapters get a load-more listener, though only the one attached in initData2 is on
        // screen; both listeners call loadNextPage.
        dailyAdapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadNextPage();
            }
        });
        dailyAdapter.getLoadMoreModule().v(true);

        //血压分页
        bloodAdapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadNextPage();
            }
        });
        bloodAdapter.getLoadMoreModule().v(true);
    }

    //历史数据回调
    public HistoryListView dailyCallback = new HistoryListView() {
        @Override
        public void onError(String error) {
            // Every reply, error or success, first closes the loading dialog if it is open.
            if(loadingDialog.isShowing()){
                loadingDialog.dismiss();
            }
            ToastUtil.showToastText(HistoricRecordsActivity.this,error);
        }

        @Override
        public void onSuccess(BaseListResponse<HistoryListRowsBean> historyList) {

            if(loadingDialog.isShowing()){
                loadingDialog.dismiss();
            }
            // A null or failed reply only shows a toast and does not advance pageNum, so the next
            // load-more asks for the same page.
            if(historyList!=null && historyList.isSuccess()){
                handleDailyResponse(historyList);
            }else{
                ToastUtil.showToastText(HistoricRecordsActivity.this,"获取失败");
            }
        }
    };
    /**
     * Month prefix of the last row added. It carries across pages, so a page that continues the
     * same month does not repeat the header, and it is reset to empty when a new date range is
     * chosen.
     */
    public String lastMonth = "";//用于判断是否和上一个实体的日期相同日期

    //血压历史数据
    public BloodHistoryView bloodCallback = new BloodHistoryView() {
        @Override
        public void onError(String error) {

            if(loadingDialog.isShowing()){
                loadingDialog.dismiss();
            }
            ToastUtil.showToastText(HistoricRecordsActivity.this,error);
        }

        @Override
        public void onSuccess(BaseListResponse<BloodHistoricBean> vitalBloodList) {

            if(loadingDialog.isShowing()){
                loadingDialog.dismiss();
            }
            if(vitalBloodList!=null && vitalBloodList.isSuccess()){
                handleBloodResponse( vitalBloodList);
            }else{
                ToastUtil.showToastText(HistoricRecordsActivity.this,"获取失败");
            }
        }
    };




    /**
     * 日常活动历史数据
     */
    public final void handleDailyResponse(BaseListResponse<HistoryListRowsBean> historyList ){

        // pageNum is 1 for the first reply after initData2 or reloadFirstPage; a larger value
        // means a load-more reply, whose rows are appended.
        if(pageNum==1){
            // An empty first page shows the empty view and clears both adapters.
            if(historyList == null || historyList.getRows().size()<=0){
                showEmpty();
            }else{
                emptyView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                List<HistoryListRowsShowBean> showList = new ArrayList<>();
                for(HistoryListRowsBean v : historyList.getRows()){
                    // Rows whose registerTime is empty or at most 7 characters long are skipped,
                    // and the first 7 characters serve as the month key. Example: two rows whose
                    // times share their first 7 characters get showMonth true and then false, and
                    // a third row with a new prefix gets true again.
                    if(!TextUtils.isEmpty(v.getRegisterTime()) && v.getRegisterTime().length()>7){
                        HistoryListRowsShowBean showBean = new HistoryListRowsShowBean();
                        showBean.historyListRowsBean = v;
                        String month = v.getRegisterTime().substring(0,7);
                        if(lastMonth.equals(month)){
                            showBean.showMonth = false;
                        }else{
                            showBean.showMonth = true;
                        }
                        lastMonth = month;
                        showList.add(showBean);
                    }
                }
                dailyAdapter.R(showList);
                // Example with a total of 23 and a page size of 10: after the first page the
                // adapter holds 10, fewer than 23, so loading stays open. After the third page it
                // holds 23, and loadMoreEnd stops further requests.
                if(dailyAdapter.getData().size()<historyList.getTotal()){
                    dailyAdapter.getLoadMoreModule().loadMoreComplete();
                }else{
                    dailyAdapter.getLoadMoreModule().loadMoreEnd();
                }
            }
        }else{
            if(historyList == null || historyList.getRows().size()<=0){
                // An empty later page ends loading without adding rows.
                dailyAdapter.getLoadMoreModule().loadMoreEnd();
            }else{
                List<HistoryListRowsShowBean> showList = new ArrayList<>();
                for(HistoryListRowsBean v : historyList.getRows()){
                    if(!TextUtils.isEmpty(v.getRegisterTime()) && v.getRegisterTime().length()>7){
                        HistoryListRowsShowBean showBean = new HistoryListRowsShowBean();
                        showBean.historyListRowsBean = v;
                        String month = v.getRegisterTime().substring(0,7);
                        if(lastMonth.equals(month)){
                            showBean.showMonth = false;
                        }else{
                            showBean.showMonth = true;
                        }
                        lastMonth = month;
                        showList.add(showBean);
                    }
                }
                dailyAdapter.addData(showList);
                if(dailyAdapter.getData().size()<historyList.getTotal()){
                    dailyAdapter.getLoadMoreModule().loadMoreComplete();
                }else{
                    dailyAdapter.getLoadMoreModule().loadMoreEnd();
                }
            }
        }
        // Raised after every reply that reaches this method, including an empty one, so the next
        // request asks for the following page.
        pageNum++;
    }


    /**
     * 血压数据历史
     */
    public final void handleBloodResponse(BaseListResponse<BloodHistoricBean> vitalBloodList ){

        // Follows the same flow as handleDailyResponse for blood rows and bloodAdapter, sharing
        // the same pageNum and lastMonth.
        if(pageNum==1){
            if(vitalBloodList == null || vitalBloodList.getRows().size()<=0){
                showEmpty();
            }else{
                emptyView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                List<HistoryListRowsBloodShowBean> showList = new ArrayList<>();
                for(BloodHistoricBean v : vitalBloodList.getRows()){
                    // Uses the same 7-character month key and the same skip rule as the daily
                    // rows.
                    if(!TextUtils.isEmpty(v.getRegisterTime()) && v.getRegisterTime().length()>7){
                        HistoryListRowsBloodShowBean showBean = new HistoryListRowsBloodShowBean();
                        showBean.historicBean = v;
                        String month = v.getRegisterTime().substring(0,7);
                        if(lastMonth.equals(month)){
                            showBean.showMonth = false;
                        }else{
                            showBean.showMonth = true;
                        }
                        lastMonth = month;
                        showList.add(showBean);
                    }
                }
                bloodAdapter.R(showList);
                // Loading stays open while the adapter holds fewer rows than the reported total.
                if(bloodAdapter.getData().size()<vitalBloodList.getTotal()){
                    bloodAdapter.getLoadMoreModule().loadMoreComplete();
                }else{
                    bloodAdapter.getLoadMoreModule().loadMoreEnd();
                }
            }
        }else{
            if(vitalBloodList == null || vitalBloodList.getRows().size()<=0){
                bloodAdapter.getLoadMoreModule().loadMoreEnd();
            }else{
                List<HistoryListRowsBloodShowBean> showList = new ArrayList<>();
                for(BloodHistoricBean v : vitalBloodList.getRows()){
                    if(!TextUtils.isEmpty(v.getRegisterTime()) && v.getRegisterTime().length()>7){
                        HistoryListRowsBloodShowBean showBean = new HistoryListRowsBloodShowBean();
                        showBean.historicBean = v;
                        String month = v.getRegisterTime().substring(0,7);
                        if(lastMonth.equals(month)){
                            showBean.showMonth = false;
                        }else{
                            showBean.showMonth = true;
                        }
                        lastMonth = month;
                        showList.add(showBean);
                    }
                }
                bloodAdapter.addData(showList);
                if(bloodAdapter.getData().size()<vitalBloodList.getTotal()){
                    bloodAdapter.getLoadMoreModule().loadMoreComplete();
                }else{
                    bloodAdapter.getLoadMoreModule().loadMoreEnd();
                }
            }
        }
        pageNum++;
    }

    public final void loadNextPage(){

        // The daily request keeps any dates set by reloadFirstPage and only gets the new page
        // number. Both kinds of history are requested with the same pageNum.
        dailyRequest.setPageNum(pageNum);
        presenter.getDailyHistory(dailyRequest);
        presenter.getBloodHistory(beginDate, endDate,pageNum,pageSize);
    }

    /**
     * 显示空数据样式
     */
    public final void showEmpty(){
        // Clears both adapters and hides the list, so the empty view is the only content until a
        // later first page has rows.
        emptyView.setVisibility(View.VISIBLE);
        dailyAdapter.R(new ArrayList<>());
        bloodAdapter.R(new ArrayList<>());
        recyclerView.removeAllViews();
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void onAction() {
        showDateRangeDialog();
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

        StatusBarUtils.setLightMode(this, true);// 设置状态栏风格
        pageType = getIntent().getIntExtra("fragmentPage",0);
        emptyView = findViewById(R.id.historyEmptyView);
        recyclerView = findViewById(R.id.historyRecycleView);
        // Both adapters are built here whatever the page type, and each is given the page type.
        dailyAdapter = new HistoryListAdapter(pageType);
        bloodAdapter = new BloodHistoryAdapter(pageType);
        dailyAdapter.getLoadMoreModule().setLoadMoreView(new ItemDividerDecoration());
        bloodAdapter.getLoadMoreModule().setLoadMoreView(new ItemDividerDecoration());



        loadingDialog = new LoadingDialog(this);
        // Cancelling the loading dialog, for example with the back key, closes the screen instead
        // of leaving an empty list.
        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                loadingDialog.dismiss();
                finish();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        presenter.release();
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

        presenter = new HealthDataPresenter(this);
        presenter.init();
        // The callback is registered right after the first request. The daily request uses the
        // request object as first built, plus the page size and page number.
        if(pageType != 5){
            dailyRequest.setPageSize(pageSize);
            dailyRequest.setPageNum(pageNum);
            presenter.getDailyHistory(dailyRequest);//获取数据
            presenter.setHistoryListView(dailyCallback);
        }else{
            presenter.getBloodHistory("","",pageNum,pageSize);
            presenter.setBloodHistoryView(bloodCallback);
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Only the adapter that matches the page type is attached to the list.
        recyclerView.setAdapter(pageType != 5?dailyAdapter:bloodAdapter);
        // The loading dialog is shown after the request is sent, and the reply callbacks dismiss
        // it.
        loadingDialog.show();
        // setupLoadMore needs both adapters, which initView has already built.
        setupLoadMore();
    }
}
