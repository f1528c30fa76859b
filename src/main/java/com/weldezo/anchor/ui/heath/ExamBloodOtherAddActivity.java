/*
 * Lists the exam item types returned by ExamPresenter and opens the chosen one in
 * ExamBloodOtherActivity. initData2 reads the register time and mode from the intent, registers
 * the callback, starts loading and shows the loading dialog, which initView must already have
 * created. The callback dismisses the dialog and then either rebuilds the container with one
 * inflated row per type or shows a toast. Cancelling the dialog closes the page.
 */
package com.weldezo.anchor.ui.heath;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.annotation.PageConfig;
import app.base.ToolbarActivity;
import app.dialog.LoadingDialog;
import app.health.exam.ExamOtherTypeView;
import app.health.exam.ExamPresenter;
import app.keyboard.KeyboardUtils;
import app.util.DateUtils;
import app.util.StatusBarUtils;
import app.util.ToastUtil;

import com.weldezo.anchor.R;
import com.weldezo.anchor.bean.BaseNoPageListResponse;
import com.weldezo.anchor.bean.ExamOtherTypeInfo;

@PageConfig(contentViewId = R.layout.activity_blood_ex_other_add, toolbarTitle = R.string.nav_exam_content_blood_each, toolbarIndicator = R.mipmap.toolbar_indicator_back)
public class ExamBloodOtherAddActivity extends ToolbarActivity {

    public String logTag = this.getClass().getSimpleName();
    public LinearLayout typeContainer;
    /**
     * Null until initView creates it, so initData2 and both callback paths depend on initView
     * having run first.
     */
    public LoadingDialog loadingDialog = null;
    public String registerTime;
    public ExamPresenter presenter;
    /**
     * initData2 overwrites this with the intent extra, which may be null; the literal-first equals
     * at the mode check treats null as the non-edit mode.
     */
    public String examType = "";

    /**
     * Backing out of the loading dialog leaves the page, since there is nothing to show without
     * the type list.
     */
    private void onLoadingCancel(DialogInterface dialog) {
        this.loadingDialog.dismiss();
        finish();
    }

    @Override
    public void initListener() {

    }

    /**
     * Receives the presenter results; both paths dismiss the loading dialog before updating the
     * screen.
     */
    public final ExamOtherTypeView callback = new ExamOtherTypeView() {
        @Override
        public void showExamOtherTypes(BaseNoPageListResponse<ExamOtherTypeInfo> response) {
            Log.e(logTag, "result = response.msg=" + response.getMsg());
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            if (response != null && response.isSuccess()) {
                // A null or empty list leaves the container as it was, with no toast.
                if (response.getData() != null && response.getData().size() > 0) {
                    // Cleared before adding rows so that a repeated load does not duplicate them.
                    typeContainer.removeAllViews();
                    for (ExamOtherTypeInfo typeInfo : response.getData()) {
                        // In edit mode only types with existing data are shown; for example, three
                        // returned types with one flagged isExistData give a single row.
                        if("exam_type_edit".equals(examType)){//编辑的时候，只显示已添加的检查项目
                            if(typeInfo.isExistData){
                                typeContainer.addView(buildTypeItemView(typeInfo));
                            }
                        }else{
                            typeContainer.addView(buildTypeItemView(typeInfo));
                        }
                    }
                }
            } else {
                ToastUtil.showToastText(ExamBloodOtherAddActivity.this, "获取失败");
            }
        }

        @Override
        public void showError(String error) {
            Log.e(logTag, "result = " + error);
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            ToastUtil.showToastText(ExamBloodOtherAddActivity.this, error);
        }
    };

    /**
     * Builds one row with a title, an icon picked from the item code, and a tap handler that
     * forwards the item to the detail page.
     */
    public final View buildTypeItemView(ExamOtherTypeInfo typeInfo) {
        View itemView = LayoutInflater.from(this.activity).inflate(R.layout.item_exam_type, null);
        TextView titleView = itemView.findViewById(R.id.tv_type_name);
        ImageView typeIcon = itemView.findViewById(R.id.img_type_cover);

        // The row is inflated without a parent, so its full-width layout params are set here.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        itemView.setLayoutParams(params);

        titleView.setText(typeInfo.itemName);
        // Any code not matched below keeps this default icon; "mau" and "uae" set it explicitly,
        // and both "cPr" codes share one icon.
        int imgRes = R.mipmap.exam_type_default;
        switch (typeInfo.itemCode) {
            case "cPr":
                imgRes = R.mipmap.exam_type_cpr;
                break;
            case "cPr120Minutes":
                imgRes = R.mipmap.exam_type_cpr;
                break;
            case "alc":
                imgRes = R.mipmap.exam_type_alc;
                break;
            case "ecg":
                imgRes = R.mipmap.exam_type_ecg;
                break;
            case "abi":
                imgRes = R.mipmap.exam_type_abi;
                break;
            case "xRay":
                imgRes = R.mipmap.exam_type_xray;
                break;
            case "drReport":
                imgRes = R.mipmap.exam_type_dr_report;
                break;
            case "bmd":
                imgRes = R.mipmap.exam_type_bmd;
                break;
            case "ad":
                imgRes = R.mipmap.exam_type_ad;
                break;
            case "mau":
                imgRes = R.mipmap.exam_type_default;
                break;
            case "uae":
                imgRes = R.mipmap.exam_type_default;
                break;
        }
        typeIcon.setBackgroundResource(imgRes);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops the tap when DateUtils.isClickAllowed returns false.
                if (!DateUtils.isClickAllowed()) {
                    return;
                }
                Intent intent = new Intent(ExamBloodOtherAddActivity.this, ExamBloodOtherActivity.class);
                // The register time is passed on unchanged from this page's own intent.
                intent.putExtra("exam_register_time", registerTime);
                intent.putExtra("exam_title_name", typeInfo.itemName);
                intent.putExtra("exam_item_code", typeInfo.itemCode);
                startActivity(intent);
            }
        });

        return itemView;
    }

    @Override
    public void initData2(Bundle extras) {
            // Values are read from getIntent() rather than from the extras parameter.
            this.registerTime = getIntent().getStringExtra("exam_register_time");
            this.examType = getIntent().getStringExtra("exam_type");
            presenter = new ExamPresenter(this);
            // The callback is registered before loading starts, so the result has a receiver.
            presenter.setOtherTypeView(callback);
            presenter.init();
            presenter.loadOtherTypes(registerTime);
            // Shown after the request is started; the callback dismisses it when a result or error
            // arrives.
            this.loadingDialog.show();
    }

    @Override
    public void initView() {
        StatusBarUtils.setLightMode(this, true);
        typeContainer = findViewById(R.id.ll_type_container);
        // Reuses a dialog that already exists instead of creating a second one.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(activity);
        }
        loadingDialog.setOnCancelListener(dialog -> onLoadingCancel(dialog));
    }

    @Override
    public void loadData() {

    }

    /**
     * The keyboard methods pass this activity and the given view to KeyboardUtils.
     */
    @Override
    public void hideKeyboard(View view) {
        KeyboardUtils.hideKeyboard(this, view);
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
    public void onDestroy() {
        super.onDestroy();
    }

}
