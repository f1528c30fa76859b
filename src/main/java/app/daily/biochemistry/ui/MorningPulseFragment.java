/*
 * Lets the user enter today's morning pulse as a whole number, posts it through the shared
 * presenter and, once the server reports success, merges it into the locally cached day record.
 * onCreateView inflates the layout, initViews adds a watcher that enables the save button only
 * while the field has text, and bindValues fills the field from the statically held data. A save
 * click builds a record holding only the pulse, sends it with presenter.addDailyData and registers
 * saveCallback. That callback dismisses the loading dialog and, on success, calls saveData, which
 * writes to the same cache key the pulse-oxygen page uses.
 */
package app.daily.biochemistry.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.hjq.toast.ToastUtils;
import app.anchor.mvp.AddResultView;
import app.anchor.mvp.HealthDataPresenter;
import app.ui.state.PageVisibilityState;
import app.dialog.LoadingDialog;
import app.util.DateUtils;

import com.weldezo.anchor.R;
import com.weldezo.anchor.bean.AcDailyDataInfo;
import com.weldezo.anchor.bean.NewDailyManageDataBeans;
import com.weldezo.anchor.bean.BaseResponse;
import com.tencent.mmkv.MMKV;

import java.util.Date;

/**
 * 每日 -晨脉
 */
public class MorningPulseFragment extends Fragment implements View.OnClickListener {
    /**
     * Static, so every instance shares the presenter and data from the latest newInstance call;
     * neither is kept in the arguments Bundle.
     */
    private static HealthDataPresenter presenter;
    private static NewDailyManageDataBeans biochemistryData;//数据

    private View rootView;
    private EditText pulseInput;
    private Button saveButton;
    private LoadingDialog loadingDialog = null;

    public MorningPulseFragment() { //必须有一个不带参数的公共构造方法
    }

    /**
     * 创建实例的工厂方法
     */
    public static MorningPulseFragment newInstance(HealthDataPresenter presenter,NewDailyManageDataBeans biochemistryData) {
        MorningPulseFragment fragment = new MorningPulseFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        // Storing into static fields means a later newInstance call, for any instance, replaces
        // what this fragment reads in bindValues and onClick.
        MorningPulseFragment.presenter = presenter;
        MorningPulseFragment.biochemistryData = biochemistryData;
        return fragment;
    }

    @Override
    public void onDestroy() {
        // Clears the callback on the shared presenter so it no longer holds saveCallback, which
        // refers to this fragment's dialog and input field.
        if (presenter != null) {
            presenter.setAddResultView(null);
        }
        super.onDestroy();
    }

    /**
     * 保存数据的回调
     */
    private AddResultView saveCallback = new AddResultView() {
        @Override
        public void onSuccess(BaseResponse bean) {
            // The dialog is created lazily in onClick, so it can still be null here.
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            if (bean.isSuccess()) {
                ToastUtils.show("保存成功");
                // The cache is written only after success, and saveData reads the input field
                // again, so it stores whatever the field holds when the reply arrives.
                saveData();
            } else {
                ToastUtils.show(bean.getMsg());
            }
        }
    };

    /**
     * 设置点击监听和数据
     */
    private void bindValues() {
        saveButton.setOnClickListener(this);

        // With no data supplied the field keeps the layout's initial text.
        if (biochemistryData != null){
            String pulse="";
            // A null pulse leaves the field empty; otherwise the number is turned into text by
            // concatenation, e.g. 68 becomes "68".
            if (biochemistryData.getMorningPulse() != null){
                pulse = biochemistryData.getMorningPulse()+"";
            }
            pulseInput.setText(pulse);
        }
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        pulseInput = rootView.findViewById(R.id.edit_morning_pulse);
        saveButton = rootView.findViewById(R.id.btn_save);

        pulseInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any text enables saving and an empty field disables it, which keeps empty text
                // away from the parse in onClick.
                if (pulseInput.getText().length() > 0) {
                    saveButton.setEnabled(true);
                } else {
                    saveButton.setEnabled(false);
                }
            }
        });
    }

    /**
     * 保存到本地缓存
     */
    private void saveData(){
        NewDailyManageDataBeans bioData;
        // Reads the whole day record stored under "daily_cache_key"; the pulse-oxygen page reads
        // and writes the same key.
        AcDailyDataInfo dailyData = MMKV.defaultMMKV().decodeParcelable("daily_cache_key",AcDailyDataInfo.class);
        // The cached record is reused only when its registration time is non-empty and
        // DateUtils.isToday accepts it; otherwise a new record stamped with the current date
        // replaces it, dropping earlier values.
        if (dailyData !=null && !TextUtils.isEmpty(dailyData.getRegisterTime()) && DateUtils.isToday(dailyData.getRegisterTime())){
            if (dailyData.getDailyBiochemistryDataInfo() != null){
                // Reusing the cached biochemistry part keeps other values already saved today and
                // changes only the morning pulse.
                bioData = dailyData.getDailyBiochemistryDataInfo();
            }else {
                bioData = new NewDailyManageDataBeans();
            }
        }else {
            dailyData = new AcDailyDataInfo();
            dailyData.setRegisterTime(DateUtils.DATE_FORMAT.format(new Date()));
            bioData = new NewDailyManageDataBeans();
        }
        // Integer.parseInt throws NumberFormatException for text that is not a whole number.
        bioData.setMorningPulse(Integer.parseInt(pulseInput.getText().toString()));
        dailyData.setDailyBiochemistryDataInfo(bioData);
        MMKV.defaultMMKV().encode("daily_cache_key",dailyData);

    }

    @Override
    public void onClick(View view) {
        // When isClickAllowed returns false, the click is ignored.
        if (!DateUtils.isClickAllowed()) return;
        int viewId = view.getId();

        if (viewId == R.id.btn_save) {
            NewDailyManageDataBeans postData = new NewDailyManageDataBeans();
            // The posted record carries only the morning pulse; every other field keeps the bean's
            // defaults.
            postData.setMorningPulse(Integer.parseInt(pulseInput.getText().toString()));
            presenter.addDailyData(postData);
            // Registered after the request is sent; it replaces any result view another fragment
            // set on the shared presenter.
            presenter.setAddResultView(saveCallback);
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(getContext(), R.style.LoadDialog);
            }
            loadingDialog.show();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_daily_morning_pulse, container, false);
        initViews();
        bindValues();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        try {
            // When this page is visible it writes 2 into the shared
            // PageVisibilityState.visibleState; the pulse-oxygen page writes 3.
            if (getUserVisibleHint()) {//是否此fragment为前台页面可见
                PageVisibilityState.visibleState = 2;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
