/*
 * Lets the user enter a high and a low blood pressure value as integers and submit them through a
 * shared presenter. As on the glucose page, newInstance stores the presenter and the prefill data
 * in static fields, and onCreateView reads them after binding the two inputs. Text watchers keep
 * the submit view enabled only while both inputs hold text. A submit sends the non-empty values
 * with addBloodPressure and shows a loading dialog. The callback dismisses the dialog, reports the
 * outcome and, on success, writes both values into today's MMKV daily record.
 */
package app.daily.biochemistry.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.hjq.toast.ToastUtils;
import app.dialog.LoadingDialog;
import app.anchor.mvp.BloodPressureView;
import app.anchor.mvp.HealthDataPresenter;
import app.ui.state.PageVisibilityState;
import app.util.DateUtils;

import com.weldezo.anchor.R;
import com.weldezo.anchor.bean.AcDailyDataInfo;
import com.weldezo.anchor.bean.NewDailyManageDataBeans;
import com.weldezo.anchor.bean.BaseResponse;
import com.tencent.mmkv.MMKV;

import java.util.Date;

public class BloodPressureFragment extends Fragment implements View.OnClickListener {

    /**
     * Static and shared by every instance; the latest newInstance call decides which presenter and
     * data all of them use.
     */
    public static HealthDataPresenter presenter;
    public static NewDailyManageDataBeans cachedData;

    public View rootView;

    public EditText highPressureInput;
    public EditText lowPressureInput;

    public TextView submitButton;
    public LoadingDialog progressDialog = null;

    public BloodPressureFragment() {

    }

    public static BloodPressureFragment newInstance(HealthDataPresenter healthDataPresenter, NewDailyManageDataBeans dataInfo) {

        Bundle args = new Bundle();

        BloodPressureFragment fragment = new BloodPressureFragment();
        fragment.setArguments(args);
        presenter = healthDataPresenter;
        cachedData = dataInfo;

        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Clears the presenter's blood pressure view before the superclass teardown so pending
        // responses stop reaching this fragment.
        if (presenter != null) {
            presenter.setBloodPressureView(null);
        }
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_blood_pressure, container, false);

        this.bindViews();
        // fillInputs runs after bindViews, so its setText calls fire the watchers. With both
        // cached values present the submit view starts enabled; with cachedData null its enabled
        // state stays as the layout sets it.
        this.fillInputs();

        return rootView;
    }

    /**
     * 初始化数据
     */
    public final void fillInputs() {

        // Both getters can return null, so each one is tested and a missing value becomes an empty
        // field; a present number becomes its decimal text, for example 120 becomes "120".
        if (cachedData != null) {
            highPressureInput.setText(cachedData.getHighBloodPressure() != null ?
                    cachedData.getHighBloodPressure() + "" : "");
            lowPressureInput.setText(cachedData.getLowBloodPressure() != null ?
                    cachedData.getLowBloodPressure() + "" : "");
        }
    }

    public final void bindViews() {

        submitButton = rootView.findViewById(R.id.v_submit);

        highPressureInput = rootView.findViewById(R.id.et_highBloodPressure);
        lowPressureInput = rootView.findViewById(R.id.et_lowBloodPressure);

        submitButton.setOnClickListener(this);

        highPressureInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Both watchers apply the same rule, so the state is correct whichever field
                // changed last: text in both enables submit, and clearing either one disables it.
                if (highPressureInput.getText().length() > 0 && lowPressureInput.getText().length() > 0) {
                    submitButton.setEnabled(true);
                } else {
                    submitButton.setEnabled(false);
                }
            }
        });

        lowPressureInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (highPressureInput.getText().length() > 0 && lowPressureInput.getText().length() > 0) {
                    submitButton.setEnabled(true);
                } else {
                    submitButton.setEnabled(false);
                }
            }
        });


    }

    /**
     * Chooses the biochemistry bean to update in the MMKV daily record. A missing, undated or
     * non-today record is replaced by a new dated record with a new bean. Today's record reuses
     * its stored bean, so other values survive, or gets a new bean if it has none.
     */
    public final void saveToCache() {

        AcDailyDataInfo acDailyDataInfo = MMKV.defaultMMKV().decodeParcelable("daily_cache_key", AcDailyDataInfo.class);

        NewDailyManageDataBeans dailyBiochemistryDataInfo;

        if ((acDailyDataInfo == null) || (TextUtils.isEmpty(acDailyDataInfo.getRegisterTime())) || (!DateUtils.isToday(acDailyDataInfo.getRegisterTime()))) {
            acDailyDataInfo = new AcDailyDataInfo();
            acDailyDataInfo.setRegisterTime(DateUtils.DATE_FORMAT.format(new Date()));
            dailyBiochemistryDataInfo = new NewDailyManageDataBeans();
        } else if (acDailyDataInfo.getDailyBiochemistryDataInfo() != null) {
            dailyBiochemistryDataInfo = acDailyDataInfo.getDailyBiochemistryDataInfo();
        } else {
            dailyBiochemistryDataInfo = new NewDailyManageDataBeans();
        }

        // Both fields must hold integer text here, since Integer.parseInt throws
        // NumberFormatException for an empty field or a decimal such as 12.5.
        dailyBiochemistryDataInfo.setLowBloodPressure(Integer.parseInt(lowPressureInput.getText().toString()));
        dailyBiochemistryDataInfo.setHighBloodPressure(Integer.parseInt(highPressureInput.getText().toString()));

        acDailyDataInfo.setDailyBiochemistryDataInfo(dailyBiochemistryDataInfo);

        MMKV.defaultMMKV().encode("daily_cache_key", acDailyDataInfo);
    }

    @Override
    public void onClick(View view) {

        // Clicks are handled only when isClickAllowed returns true.
        if (!DateUtils.isClickAllowed()) return;

        switch (view.getId()) {
            case R.id.v_submit:
                // Only non-empty fields are parsed and set, so the bean leaves the other value
                // unset; when both fields are empty nothing is sent and no message appears.
                NewDailyManageDataBeans bloodPressureBean = new NewDailyManageDataBeans();
                if (!highPressureInput.getText().toString().isEmpty()) {
                    bloodPressureBean.setHighBloodPressure(Integer.parseInt(highPressureInput.getText().toString()));
                }

                if (!lowPressureInput.getText().toString().isEmpty()) {
                    bloodPressureBean.setLowBloodPressure(Integer.parseInt(lowPressureInput.getText().toString()));
                }

                if ((!highPressureInput.getText().toString().isEmpty()) || (!lowPressureInput.getText().toString().isEmpty())) {
                    presenter.addBloodPressure(bloodPressureBean);
                    presenter.setBloodPressureView(callback);

                    if (progressDialog == null) {
                        progressDialog = new LoadingDialog(getContext(), R.string.loading_wait);
                    }
                    progressDialog.show();
                }

                break;
        }

    }

    /**
     * Both outcomes dismiss the loading dialog if it exists. An error or an unsuccessful response
     * is shown as a toast, and only a successful response updates the local cache.
     */
    public BloodPressureView callback = new BloodPressureView() {

        @Override
        public void onError(String str) {
            if (progressDialog != null) progressDialog.dismiss();
            ToastUtils.show(str);
        }

        @Override
        public void onSuccess(BaseResponse response) {

            if (progressDialog != null) progressDialog.dismiss();

            if (response.isSuccess()) {

                ToastUtils.show("保存成功");

                saveToCache();

            } else {
                ToastUtils.show(response.getMsg());
            }
        }
    };

    /**
     * Marks this page as visible by writing 5 to the shared PageVisibilityState.visibleState;
     * hiding the page leaves the value unchanged.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        try {
            if (this.getUserVisibleHint()) {
                PageVisibilityState.visibleState = 5;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
