/*
 * Lets the user enter a body weight for the daily biochemistry record, sends it through the
 * presenter, and caches it locally once the save succeeds. newInstance stores the presenter and
 * any existing record in static fields, which onCreateView later reads to prefill the input. The
 * save button posts a new record, registers the inner result view with the presenter and shows a
 * loading dialog. The result view closes that dialog and, on a successful response, merges the
 * weight into today's cached daily data in MMKV.
 */
package app.daily.biochemistry.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.hjq.toast.ToastUtils;
import app.anchor.mvp.AddResultView;
import app.util.DateUtils;
import app.anchor.mvp.HealthDataPresenter;
import app.ui.state.PageVisibilityState;
import app.dialog.LoadingDialog;

import com.weldezo.anchor.bean.AcDailyDataInfo;
import com.weldezo.anchor.bean.NewDailyManageDataBeans;
import com.weldezo.anchor.bean.BaseResponse;
import com.tencent.liteav.demo.beauty.R;
import com.tencent.mmkv.MMKV;

import java.util.Date;

/**
 * 日常记录-生化-编辑模式
 */
public class BiochemistryInputFragment extends Fragment implements View.OnClickListener {

    /**
     * Presenter类
     */
    private static HealthDataPresenter presenter;
    /**
     * Record shown in edit mode; it is static, so every instance sees the value from the latest
     * newInstance call.
     */
    private static NewDailyManageDataBeans dailyBiochemistryDataInfo;
    private EditText weightInput;
    private Button saveButton;
    private LoadingDialog loadingDialog = null;
    /**
     * Callback handed to the presenter on each save; onDestroy unregisters it by passing null.
     */
    private BiochemistryInputFragment.AddResultViewImpl addResultView = new BiochemistryInputFragment.AddResultViewImpl();

    private View rootView;

    /**
     * The arguments bundle stays empty and both inputs go to static fields instead, so they are in
     * place before the view is created and are read in populateForm and onClick.
     */
    public static BiochemistryInputFragment newInstance(HealthDataPresenter pre, NewDailyManageDataBeans d) {
        Bundle args = new Bundle();
        BiochemistryInputFragment fragment = new BiochemistryInputFragment();
        fragment.setArguments(args);
        presenter = pre;
        dailyBiochemistryDataInfo = d;
        return fragment;
    }

    @Override
    public void onDestroy() {
        // Detaches this fragment's callback from the shared presenter before the fragment is
        // destroyed.
        if (presenter != null) {
            presenter.setAddResultView(null);
        }
        super.onDestroy();
    }

    /**
     * Must run after initViews, since it uses the bound button and input; a null weight leaves the
     * field empty, otherwise DateUtils.formatNumber supplies the text.
     */
    private void populateForm() {
        saveButton.setOnClickListener(this);

        /**
         *@Description 编辑模式-体重记录回显
         */
        if (dailyBiochemistryDataInfo != null) {
            String weightStr = dailyBiochemistryDataInfo.getWeight() != null ? DateUtils.formatNumber(dailyBiochemistryDataInfo.getWeight()) : "";
            weightInput.setText(weightStr);
        }
    }

    private void initViews(View view) {
        saveButton = view.findViewById(R.id.btn_save);
        weightInput = view.findViewById(R.id.et_weight);
        // Allows only digits and a decimal point; the watcher below then limits the value to three
        // integer digits and one decimal digit.
        weightInput.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
        weightInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                //获得输入的字符串
                String s = editable.toString();
                // Maximum number of digits before the decimal point.
                int len = 3;
                //包含小数点
                if (s.contains(".")) {
                    if (len > 0) {
                        // Leaves room for three digits, the point and one decimal, for example
                        // "123.4" at five characters.
                        weightInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(len + 1 + 1)});
                    }
                    //小数点后输入超过1位时
                    if ((s.length() - 1 - s.indexOf(".")) > 1) {
                        s = s.substring(0, s.indexOf(".") + 1 + 1);
                        editable.replace(0, editable.length(), s.trim());
                    }
                } else {  //不包含小数点
                    if (len > 0) {
                        // One character beyond the limit lets the user type the point after three
                        // digits, as in "123" then "123."; a fourth digit, as in "1234", is cut
                        // back to "123" below.
                        weightInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(len + 1)});
                        if (s.length() > len) {
                            s = s.substring(0, len);
                            editable.replace(0, editable.length(), s.trim());
                        }
                    }
                }
                //如果内容为小数点，前方自动加0
                if (s.trim().equals(".")) {
                    s = "0" + s;
                    editable.replace(0, editable.length(), s.trim());
                }
                //如果首位为0，并且长度大于1，第二位不为小数点时，内容替换为0
                if (s.startsWith("0") && s.trim().length() > 1) {
                    if (!s.substring(1, 2).equals(".")) {
                        editable.replace(0, editable.length(), "0");
                    }
                }
                // Reads the field rather than s, so the button state reflects any replacement made
                // above; an empty field disables saving.
                if (weightInput.getText().length() > 0) {
                    saveButton.setEnabled(true);
                } else {
                    saveButton.setEnabled(false);
                }
            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_biochemistry_input, container, false);
        initViews(rootView);
        populateForm();
        return rootView;
    }

    /**
     * Receives the save response from the presenter; it only acts after onClick has registered it.
     */
    private class AddResultViewImpl implements AddResultView {

        @Override
        public void onSuccess(BaseResponse baseResponse) {
            //关闭进度弹窗
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            // Only a successful response updates the local cache; otherwise the server's message
            // is shown as a toast.
            if (baseResponse.isSuccess()) {
                ToastUtils.show("保存成功");
                cacheTemperature();
            } else {
                ToastUtils.show(baseResponse.getMsg());
            }
        }
    }

    /**
     * 缓存保存信息
     */
    private void cacheTemperature() {
        AcDailyDataInfo acDailyDataInfo = MMKV.defaultMMKV().decodeParcelable("daily_cache_key", AcDailyDataInfo.class);
        // This local shadows the static edit-mode record, so that record is left unchanged.
        NewDailyManageDataBeans dailyBiochemistryDataInfo;
        // Today's data is kept under one MMKV key; a missing entry, a blank register time or a
        // time from another day starts a fresh record dated now, replacing the older day.
        if (acDailyDataInfo == null || TextUtils.isEmpty(acDailyDataInfo.getRegisterTime()) || !DateUtils.isToday(acDailyDataInfo.getRegisterTime())) {
            acDailyDataInfo = new AcDailyDataInfo();
            acDailyDataInfo.setRegisterTime(DateUtils.DATE_FORMAT.format(new Date()));
            dailyBiochemistryDataInfo = new NewDailyManageDataBeans();
        } else {
            // Keeps the other fields of today's biochemistry record and only replaces the weight.
            dailyBiochemistryDataInfo = acDailyDataInfo.getDailyBiochemistryDataInfo() != null ? acDailyDataInfo.getDailyBiochemistryDataInfo() : new NewDailyManageDataBeans();
        }

        // Reads the input again when the response arrives, so it stores whatever the field holds
        // at that point.
        dailyBiochemistryDataInfo.setWeight(Double.parseDouble(weightInput.getText().toString()));
        acDailyDataInfo.setDailyBiochemistryDataInfo(dailyBiochemistryDataInfo);
        MMKV.defaultMMKV().encode("daily_cache_key", acDailyDataInfo);

    }

    /**
     * 保存日常录入数据
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        //快速点击
        if (!DateUtils.isClickAllowed()) {
            return;
        }
        // Taps rejected by DateUtils.isClickAllowed above return early; an accepted tap sends a
        // fresh record that holds only the weight, not the edit-mode record.
        if (view.getId() == R.id.btn_save) {
            NewDailyManageDataBeans addDailyManageDataInfo = new NewDailyManageDataBeans();
            addDailyManageDataInfo.setWeight(Double.parseDouble(weightInput.getText().toString()));
            presenter.addDailyData(addDailyManageDataInfo);
            //保存回调
            presenter.setAddResultView(addResultView);
            // The loading dialog is created once and reused; onSuccess dismisses it.
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(getContext(), R.style.common_dialog);
            }
            loadingDialog.show();

        }
    }

    /**
     * @Description 界面可见时的监听
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        try {
            // Marks this page as the visible one in PageVisibilityState whenever it becomes
            // visible; hiding the page leaves the value as it is.
            if (getUserVisibleHint()) {
                PageVisibilityState.visibleState = 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
