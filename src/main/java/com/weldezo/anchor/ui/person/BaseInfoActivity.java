/*
 * Profile editing form for name, sex, birthday, height and weight. initView reads the cached
 * profile from MMKV and prefills the form through fillUserInfo, and the birthday row opens a date
 * dialog that writes the chosen date back into birthdayText. Save builds a partial update in
 * submitUserInfo, sends it through AnchorPresenter and shows a loading dialog. saveCallback then
 * dismisses the dialog and, on success, writes the edited profile back to MMKV, posts
 * CodeWrapper(3) on EventBus and closes the page.
 */
package com.weldezo.anchor.ui.person;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hjq.toast.ToastUtils;
import app.annotation.PageConfig;
import app.anchor.presenter.AnchorPresenter;
import app.anchor.presenter.ObjectResultView;
import app.base.ToolbarActivity;
import app.bluetooth.util.Logger;
import app.common.CodeWrapper;
import app.common2.CustomDialog;
import app.keyboard.KeyboardUtils;
import app.util.DateUtils;
import app.util.StatusBarUtils;
import app.dialog.LoadingDialog;

import com.weldezo.anchor.bean.BaseResponse;
import com.weldezo.anchor.bean.KxUserInfo;
import com.weldezo.anchor.common.ColumnInfoDoubleEditView;
import com.weldezo.anchor.common.ColumnInfoEditView;
import com.weldezo.anchor.common.MyDatePicker;
import com.tencent.liteav.demo.beauty.R;
import com.tencent.mmkv.MMKV;

import org.greenrobot.eventbus.EventBus;

import java.util.Calendar;

@PageConfig(contentViewId = R.layout.activity_base_info,
        toolbarIndicator = R.mipmap.toolbar_indicator_back,
        toolbarTitle = R.string.title_base_info)
public class BaseInfoActivity extends ToolbarActivity implements View.OnClickListener {
    public TextView birthdayText;
    public RelativeLayout birthdayRow;
    public ColumnInfoEditView nameEdit;
    public RadioGroup sexGroup;
    public ColumnInfoDoubleEditView heightEdit, weightEdit;
    /**
     * Cached profile from MMKV; submitUserInfo edits it in place and saveCallback writes it back.
     */
    public KxUserInfo userInfo;
    /**
     * Created on the first save that has changes, then reused.
     */
    public LoadingDialog loadingDialog = null;
    public AnchorPresenter presenter;

    /**
     * The dialog is dismissed before any other check, so a null response also clears it. On a
     * successful response the in-memory userInfo, already edited by submitUserInfo, goes to MMKV
     * under "kv_kx_user_info" and CodeWrapper(3) is posted before finish(). An unsuccessful
     * response only shows its message and keeps the form open.
     */
    public final ObjectResultView saveCallback = new ObjectResultView() {
        @Override
        public void onError(String msg) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            ToastUtils.show(msg);
        }

        @Override
        public void onSuccess(BaseResponse<Object> result) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            if (result == null) return;
            if (result.isSuccess()) {
                MMKV.defaultMMKV().encode("kv_kx_user_info", userInfo);
                EventBus.getDefault().post(new CodeWrapper(3));
                ToastUtils.show(R.string.toast_save_success);
                finish();
            } else {
                ToastUtils.show(result.getMsg());
            }
        }
    };

    /**
     * Two objects are built. userInfo, the full cached profile, is changed in place but persisted
     * only after a successful save. changes carries only the non-empty fields and is what gets
     * sent. Empty fields leave existing values as they are instead of clearing them. If every
     * field is empty and no sex is checked, nothing is sent and no dialog appears.
     */
    public final void submitUserInfo() {
        String name = nameEdit.getRightName().trim();
        // getCheckedRadioButtonId returns -1 when no button is checked, which the sex > 0 test
        // below treats as no change.
        int sex = sexGroup.getCheckedRadioButtonId();
        String birthday = birthdayText.getText().toString().trim();
        // Height and weight are not trimmed, unlike name and birthday.
        String height = heightEdit.getRightName();
        String weight = weightEdit.getRightName();
        boolean hasChanged = false;
        KxUserInfo changes = new KxUserInfo();
        if (!TextUtils.isEmpty(name)) {
            userInfo.setName(name);
            changes.setName(name);
            hasChanged = true;
        }
        if (!TextUtils.isEmpty(birthday)) {
            userInfo.setBirthday(birthday);
            changes.setBirthday(birthday);
            hasChanged = true;
        }
        if (!TextUtils.isEmpty(height)) {
            userInfo.setHeight(Double.parseDouble(height));
            changes.setHeight(Double.parseDouble(height));
            hasChanged = true;
        }
        if (!TextUtils.isEmpty(weight)) {
            userInfo.setWeight(Double.parseDouble(weight));
            changes.setWeight(Double.parseDouble(weight));
            hasChanged = true;
        }
        // a checked sex is always sent
        if (sex > 0) {
            // The male button maps to 1 and any other checked button to 2, the same codes
            // fillUserInfo reads back.
            userInfo.setSex(sex == R.id.rb_sex_male ? 1 : 2);
            changes.setSex(sex == R.id.rb_sex_male ? 1 : 2);
            hasChanged = true;
        }
        if (hasChanged) {
            presenter.updateUserInfo(changes);
            // The request is sent before the dialog is shown.
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(this, R.string.loading_wait);
            }
            loadingDialog.show();
        }
    }

    /**
     * Sets only fields that hold a value: an empty string, a null sex, or a null or non-positive
     * height or weight leaves that widget as it is. Sex 1 checks the male button and any other
     * non-null value checks the female one, and height and weight pass through
     * DateUtils.formatNumber.
     */
    public final void fillUserInfo(KxUserInfo userInfo) {
        if (!TextUtils.isEmpty(userInfo.getName())) nameEdit.setRightName(userInfo.getName());
        if (!TextUtils.isEmpty(userInfo.getBirthday())) birthdayText.setText(userInfo.getBirthday());
        if (userInfo.getSex() != null) sexGroup.check(userInfo.getSex() == 1 ? R.id.rb_sex_male : R.id.rb_sex_female);
        if (userInfo.getHeight() != null && userInfo.getHeight() > 0) heightEdit.setRightName(DateUtils.formatNumber(userInfo.getHeight()));
        if (userInfo.getWeight() != null && userInfo.getWeight() > 0) weightEdit.setRightName(DateUtils.formatNumber(userInfo.getWeight()));
    }

    /**
     * The picker starts at today's date in the configured locale, or at the date in birthdayText
     * when it splits on "-" into at least three parts. Text months are 1-based and Calendar's are
     * 0-based, so "1990-03-05" starts at year 1990, month index 2, day 5. A parse failure is
     * logged and leaves the later parts at today's values: "1990-x-05" keeps year 1990 with
     * today's month and day.
     */
    public final void showBirthdayPicker() {
        String date = birthdayText.getText().toString().trim();
        Calendar cal = Calendar.getInstance(getResources().getConfiguration().locale);
        cal.setTimeInMillis(System.currentTimeMillis());
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        if (!TextUtils.isEmpty(date)) {
            String[] temp = date.split("-");
            if (temp.length >= 3) {
                try {
                    year = Integer.parseInt(temp[0]);
                    month = Integer.parseInt(temp[1]) - 1;
                    day = Integer.parseInt(temp[2]);
                } catch (Exception e) {
                    Logger.errorWithThrowable("BaseInfoActivity", e);
                }
            }
        }
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_date_layout, null);
        MyDatePicker picker = view.findViewById(R.id.dp_date);
        // The change listener does nothing; the chosen date is read from the picker only when OK
        // is pressed.
        picker.init(year, month, day, (dp, year1, monthOfYear, dayOfMonth) -> {
        });
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setContentView(view);
        builder.setCancelable(true);
        builder.setTitle(R.string.choose_birthday);
        builder.setNegativeButton(
                R.string.dialog_cancel,
                (dialog, which) -> dialog.dismiss());
        builder.setPositiveButton(
                R.string.dialog_ok,
                (dialog, which) -> {
                    // Month and day are zero-padded to two digits, so year 1990, month index 2 and
                    // day 5 give "1990-03-05", the form the parser above splits.
                    String birthday = picker.getYear() + "-" + (picker.getMonth() + 1 < 10 ?
                            "0" + (picker.getMonth() + 1) : picker.getMonth() + 1) + "-" +
                            (picker.getDayOfMonth() < 10 ? "0" + picker.getDayOfMonth() : picker.getDayOfMonth());
                    birthdayText.setText(birthday);
                    dialog.dismiss();
                });
        try {
            // Errors raised while showing the dialog are logged instead of thrown.
            builder.show();
        } catch (Exception e) {
            Logger.errorWithThrowable("BaseInfoActivity", e);
        }
    }

    @Override
    public void hideKeyboard(View target) {
        KeyboardUtils.hideKeyboard(this, target);
    }

    @Override
    public void initListener() {
        birthdayRow.setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);
    }

    @Override
    public void initView() {
        StatusBarUtils.setLightMode(this, true);
        birthdayText = findViewById(R.id.tv_birthday_date);
        nameEdit = findViewById(R.id.info_name);
        sexGroup = findViewById(R.id.rg_sex);
        birthdayRow = findViewById(R.id.info_birthday);
        heightEdit = findViewById(R.id.info_height);
        weightEdit = findViewById(R.id.info_weight);
        heightEdit.setDigitLimits(3, 1);
        weightEdit.setDigitLimits(3, 1);
        // The presenter reports save results through saveCallback, which is registered before
        // initialize().
        presenter = new AnchorPresenter(this);
        presenter.setAccountView(saveCallback);
        presenter.initialize();
        // The profile comes from MMKV under "kv_kx_user_info". The form is prefilled only when
        // validateUserInfo accepts it.
        userInfo = MMKV.defaultMMKV().decodeParcelable("kv_kx_user_info", KxUserInfo.class);
        if (validateUserInfo(userInfo)) {
            fillUserInfo(userInfo);
        }
        setupRootClick();
    }

    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

    @Override
    public void loadData() {

    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        // Taps rejected by DateUtils.isClickAllowed are ignored.
        if (!DateUtils.isClickAllowed()) return;
        switch (view.getId()) {
            case R.id.btn_save:
                submitUserInfo();
                break;
            case R.id.info_birthday:
                showBirthdayPicker();
                break;
            default:
                break;
        }
    }

    @Override
    public void initData2(Bundle extras) {

    }

    @Override
    public void onDestroy() {
        // The loading dialog is dismissed before super.onDestroy(), while the activity's window
        // still exists, and the presenter's requests are cancelled afterwards.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
        if (presenter != null) {
            presenter.cancelRequests();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void showKeyboard(View target) {
        KeyboardUtils.showKeyboard(this, target);
    }

    @Override
    public void toggleSoftInput(View target) {
        KeyboardUtils.toggleKeyboard(this, target);
    }
}
