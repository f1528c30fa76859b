/*
 * Lets the user enter today's pulse oxygen percentage as a decimal, keeps the input to at most
 * three whole digits and one decimal digit, posts it through the shared presenter and, after a
 * successful reply, merges it into the locally cached day record. onCreateView runs initViews,
 * which sets the unit label, keyboard type, hint and the text watcher, then bindValues fills the
 * field from the statically held data. A save click sends a record holding only this value and
 * registers saveCallback. On success the callback calls saveData, which shares "daily_cache_key"
 * and the cached biochemistry object with the morning-pulse page.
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
import android.widget.TextView;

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
 * 每日 -脉搏氧
 */
public class PulseOxygenFragment extends Fragment implements View.OnClickListener {
    /**
     * Static, so all instances share the presenter and data set by the most recent newInstance
     * call.
     */
    private static HealthDataPresenter presenter;
    private static NewDailyManageDataBeans biochemistryData;//数据

    private View rootView;
    private EditText oxygenInput;
    private Button saveButton;
    private LoadingDialog loadingDialog = null;

    public PulseOxygenFragment() { //必须有一个不带参数的公共构造方法
    }

    /**
     * 创建实例的工厂方法
     */
    public static PulseOxygenFragment newInstance(HealthDataPresenter presenter,NewDailyManageDataBeans biochemistryData) {
        PulseOxygenFragment fragment = new PulseOxygenFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        // These are not placed in args; a later newInstance call replaces them for any live
        // instance.
        PulseOxygenFragment.presenter = presenter;
        PulseOxygenFragment.biochemistryData = biochemistryData;
        return fragment;
    }

    @Override
    public void onDestroy() {
        // Detaches the callback from the shared presenter so it no longer references this
        // fragment's dialog and field.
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
            // Null until the first save click creates it.
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            if (bean.isSuccess()) {
                ToastUtils.show("保存成功");
                // The cache is updated only after a success reply, using the field's text at that
                // moment.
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

        if (biochemistryData != null){
            String pulse="";
            if (biochemistryData.getPulseOxygen() != null){
                // Formatted with DateUtils.formatNumber rather than plain concatenation; a null
                // value leaves the field empty.
                pulse= DateUtils.formatNumber(biochemistryData.getPulseOxygen());
            }
            oxygenInput.setText(pulse);
        }
    }

    /**
     * 初始化视图
     */
    private void initViews(View view) {
        saveButton = view.findViewById(R.id.btn_save);
        TextView unit = view.findViewById(R.id.tv_param_unit);
        unit.setText("（%）");
        oxygenInput = view.findViewById(R.id.edit_oxygen_in);
        // Number keyboard that also allows a decimal point; the watcher below enforces the digit
        // counts.
        oxygenInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        oxygenInput.setHint("请输入今日脉氧数据");

        oxygenInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each s.replace below edits the Editable in place, which makes Android call
                // afterTextChanged again with the new text, so the rules are applied again until
                // the text stops changing.
                String str =s.toString();
                int decimalDigit = 1;//小数点后最多位数
                int wholeDigit = 3;//整数位数

                //1.默认控制整数部分字符
                if (str.contains(".")) {
                    //有小数点
                    if (wholeDigit > 0) {
                        // With a point present the length cap is 3 + 1 + 1 = 5 characters, enough
                        // for "100.0".
                        oxygenInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(wholeDigit + 1 + decimalDigit)});
                    }
                    //2.控制小数点后面一位
                    if (str.length() - 1 - str.indexOf(".") > decimalDigit) {
                        int lastEnd = str.indexOf(".") + decimalDigit + 1;
                        str = str.substring(0, lastEnd);
                        s.replace(0, s.length(), str.trim());
                    }
                } else {
                    //无小数点
                    if (wholeDigit > 0) {
                        // Without a point the cap is 4 characters so a point can still follow
                        // three digits; a fourth digit is then cut off, e.g. "1000" becomes "100".
                        oxygenInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(wholeDigit + 1)});
                        if (str.length() > wholeDigit) {
                            str = str.substring(0, wholeDigit);
                            s.replace(0, s.length(), str.trim());
                        }
                    }
                }
                //第一个字符为"."则添加0
                if (str.trim().equals(".")) {
                    str = "0" + str;
                    s.replace(0, s.length(), str.trim());
                }
                //第一个字符为0，第二个字符不是"."，则只保留0
                if (str.startsWith("0")
                        && str.trim().length() > 1) {
                    if (!str.substring(1, 2).equals(".")) {
                        s.replace(0, s.length(), "0");
                    }
                }

                // Checked after the corrections, so the button follows the final text.
                if (oxygenInput.getText().length() > 0) {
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
        AcDailyDataInfo dailyData = MMKV.defaultMMKV().decodeParcelable("daily_cache_key",AcDailyDataInfo.class);
        // A cached record is reused only when its registration time is today; otherwise a new
        // record dated now replaces it.
        if (dailyData !=null && !TextUtils.isEmpty(dailyData.getRegisterTime()) && DateUtils.isToday(dailyData.getRegisterTime())){
            if (dailyData.getDailyBiochemistryDataInfo() != null){
                // Reusing the cached part keeps values saved earlier today, such as the morning
                // pulse, and changes only pulse oxygen.
                bioData = dailyData.getDailyBiochemistryDataInfo();
            }else {
                bioData = new NewDailyManageDataBeans();
            }
        }else {
            dailyData = new AcDailyDataInfo();
            dailyData.setRegisterTime(DateUtils.DATE_FORMAT.format(new Date()));
            bioData = new NewDailyManageDataBeans();
        }
        // Double.parseDouble also accepts text such as "98." or "0.", which the watcher can leave
        // in the field.
        bioData.setPulseOxygen(Double.parseDouble(oxygenInput.getText().toString()));
        dailyData.setDailyBiochemistryDataInfo(bioData);
        MMKV.defaultMMKV().encode("daily_cache_key",dailyData);

    }

    @Override
    public void onClick(View view) {
        if (!DateUtils.isClickAllowed()) return;
        int viewId = view.getId();

        if (viewId == R.id.btn_save) {
            NewDailyManageDataBeans postData = new NewDailyManageDataBeans();
            // The posted record carries only pulse oxygen; other fields keep the bean's defaults.
            postData.setPulseOxygen(Double.parseDouble(oxygenInput.getText().toString()));
            presenter.addDailyData(postData);
            // Set after the request is sent, replacing any result view another fragment registered
            // on the shared presenter.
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
        rootView = inflater.inflate(R.layout.fragment_daily_pulse_oxygen, container, false);
        initViews(rootView);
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
            // When visible, writes 3 into the shared PageVisibilityState.visibleState.
            if (getUserVisibleHint()) {//是否此fragment为前台页面可见
                PageVisibilityState.visibleState = 3;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
