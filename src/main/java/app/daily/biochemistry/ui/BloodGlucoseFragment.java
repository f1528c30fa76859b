/*
 * Lets the user enter six blood glucose readings, one per daily time slot, and submit them through
 * a shared presenter. newInstance stores the presenter and the prefill data in static fields, so
 * every instance reads whatever the latest call stored. onCreateView then binds the six decimal
 * inputs and fills them from that data. A submit packs the inputs into single-entry label maps,
 * sends them with addDailyData and shows a loading dialog. The callback dismisses the dialog,
 * reports the result and, on success, writes the morning fasting value into today's MMKV daily
 * record.
 */
package app.daily.biochemistry.ui;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.hjq.toast.ToastUtils;
import app.dialog.LoadingDialog;
import app.anchor.mvp.AddResultView;
import app.anchor.mvp.HealthDataPresenter;
import app.ui.state.PageVisibilityState;
import app.util.DateUtils;
import app.util.DecimalInputWatcher;

import com.weldezo.anchor.R;
import com.weldezo.anchor.bean.AcDailyDataInfo;
import com.weldezo.anchor.bean.NewDailyManageDataBeans;
import com.weldezo.anchor.bean.BaseResponse;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BloodGlucoseFragment extends Fragment implements View.OnClickListener {

    /**
     * Shared by all instances and replaced by each newInstance call; onClick calls it without a
     * null check, so newInstance must have supplied a presenter before any submit.
     */
    public static HealthDataPresenter presenter;
    /**
     * Prefill source read on each onCreateView; when it is null the inputs keep whatever text the
     * layout gives them.
     */
    public static NewDailyManageDataBeans cachedData;

    public View rootView;

    public EditText glucoseInputOne;
    public EditText glucoseInputTwo;
    public EditText glucoseInputThree;
    public EditText glucoseInputFour;
    public EditText glucoseInputFive;
    public EditText glucoseInputSix;

    public Button submitButton;
    public LoadingDialog progressDialog = null;

    /**
     * Reused across submits; onClick clears it before adding the six entries, so a repeated submit
     * sends six maps rather than twelve.
     */
    public List<Map<String, String>> glucoseItems = new ArrayList<>();

    public BloodGlucoseFragment() {

    }

    /**
     * The bundle stays empty because the presenter and data go to static fields instead, so a
     * fragment recreated by the system sees only what the latest newInstance call stored.
     */
    public static BloodGlucoseFragment newInstance(HealthDataPresenter healthDataPresenter, NewDailyManageDataBeans dataInfo) {

        Bundle args = new Bundle();

        BloodGlucoseFragment fragment = new BloodGlucoseFragment();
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
        super.onDestroy();
        if (presenter != null) {
            // Sets the presenter's add-result view to null so later responses no longer reach this
            // fragment's callback.
            presenter.setAddResultView(null);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_blood_glucose, container, false);

        // bindViews must run first because fillFields writes into the EditText fields that
        // bindViews assigns.
        this.bindViews();
        this.fillFields();

        return rootView;
    }

    /**
     * 填充数据
     */
    public final void fillFields() {

        // Walks every map in the glucose list and every key in each map, matching keys against the
        // six fixed time-slot labels; if a label appears more than once the last occurrence wins,
        // and unknown keys are ignored. Slots with no match are set to the empty string. Example:
        // the list [{晨起空腹=5.6}, {临睡前=7.1}] puts 5.6 in the second field and 7.1 in the sixth, and
        // clears the other four.
        if (cachedData != null) {

            String gi1 = "";
            String gi2 = "";
            String gi3 = "";
            String gi4 = "";
            String gi5 = "";
            String gi6 = "";

            if (cachedData.getGiList() != null && cachedData.getGiList().size() > 0) {

                for (Map<String, String> map : cachedData.getGiList()) {

                    for (String key : map.keySet()) {

                        if (key.equals("夜间2点")) {
                            gi1 = map.get(key);
                        }

                        if (key.equals("晨起空腹")) {
                            gi2 = map.get(key);
                        }

                        if (key.equals("早餐后2小时")) {
                            gi3 = map.get(key);
                        }

                        if (key.equals("午餐后2小时")) {
                            gi4 = map.get(key);
                        }

                        if (key.equals("晚餐后2小时")) {
                            gi5 = map.get(key);
                        }

                        if (key.equals("临睡前")) {
                            gi6 = map.get(key);
                        }
                    }
                }

            }

            glucoseInputOne.setText(gi1);
            glucoseInputTwo.setText(gi2);
            glucoseInputThree.setText(gi3);
            glucoseInputFour.setText(gi4);
            glucoseInputFive.setText(gi5);
            glucoseInputSix.setText(gi6);
        }

    }

    /**
     * Looks up the submit button and the six inputs in rootView, so onCreateView must have
     * inflated it first; each input gets a numeric keyboard that allows a decimal point, plus its
     * own DecimalInputWatcher.
     */
    public final void bindViews() {

        submitButton = rootView.findViewById(R.id.v_submit);

        glucoseInputOne = rootView.findViewById(R.id.et_glucoseInput_one);
        glucoseInputTwo = rootView.findViewById(R.id.et_glucoseInput_two);
        glucoseInputThree = rootView.findViewById(R.id.et_glucoseInput_three);
        glucoseInputFour = rootView.findViewById(R.id.et_glucoseInput_four);
        glucoseInputFive = rootView.findViewById(R.id.et_glucoseInput_five);
        glucoseInputSix = rootView.findViewById(R.id.et_glucoseInput_six);

        submitButton.setOnClickListener(this);

        glucoseInputOne.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        glucoseInputTwo.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        glucoseInputThree.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        glucoseInputFour.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        glucoseInputFive.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        glucoseInputSix.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        glucoseInputOne.addTextChangedListener(new DecimalInputWatcher(glucoseInputOne, 2, 2));
        glucoseInputTwo.addTextChangedListener(new DecimalInputWatcher(glucoseInputTwo, 2, 2));
        glucoseInputThree.addTextChangedListener(new DecimalInputWatcher(glucoseInputThree, 2, 2));
        glucoseInputFour.addTextChangedListener(new DecimalInputWatcher(glucoseInputFour, 2, 2));
        glucoseInputFive.addTextChangedListener(new DecimalInputWatcher(glucoseInputFive, 2, 2));
        glucoseInputSix.addTextChangedListener(new DecimalInputWatcher(glucoseInputSix, 2, 2));
    }

    /**
     * Loads the daily record from MMKV under daily_cache_key. It starts a fresh record stamped
     * with the current date when there is none, its registration time is empty, or that time is
     * not today; otherwise the stored record is kept, so its other fields survive. Only the second
     * input, the morning fasting value, is copied in before the record is written back under the
     * same key.
     */
    public final void saveToCache() {

        AcDailyDataInfo acDailyDataInfo = MMKV.defaultMMKV().decodeParcelable("daily_cache_key", AcDailyDataInfo.class);

        if ((acDailyDataInfo == null) || (TextUtils.isEmpty(acDailyDataInfo.getRegisterTime())) || (!DateUtils.isToday(acDailyDataInfo.getRegisterTime()))) {
            acDailyDataInfo = new AcDailyDataInfo();
            acDailyDataInfo.setRegisterTime(DateUtils.DATE_FORMAT.format(new Date()));
        }

        acDailyDataInfo.setGi2(glucoseInputTwo.getText() + "");

        MMKV.defaultMMKV().encode("daily_cache_key", acDailyDataInfo);
    }

    @Override
    public void onClick(View view) {

        if (!DateUtils.isClickAllowed()) return;

        switch (view.getId()) {
            case R.id.v_submit:
                // Blocks the submit with a prompt only when all six inputs are empty; a single
                // filled field is enough to proceed.
                if (TextUtils.isEmpty(glucoseInputOne.getText().toString())
                        && TextUtils.isEmpty(glucoseInputTwo.getText().toString())
                        && TextUtils.isEmpty(glucoseInputThree.getText().toString())
                        && TextUtils.isEmpty(glucoseInputFour.getText().toString())
                        && TextUtils.isEmpty(glucoseInputFive.getText().toString())
                        && TextUtils.isEmpty(glucoseInputSix.getText().toString())) {
                    ToastUtils.show("请输入血糖数值");
                } else {
                    // Every slot is sent, including empty ones, which go out as an empty string
                    // under their label; the list order matches the field order from the first
                    // input to the sixth.
                    Map<String, String> item1 = new HashMap<>();
                    Map<String, String> item2 = new HashMap<>();
                    Map<String, String> item3 = new HashMap<>();
                    Map<String, String> item4 = new HashMap<>();
                    Map<String, String> item5 = new HashMap<>();
                    Map<String, String> item6 = new HashMap<>();

                    item1.put("夜间2点", glucoseInputOne.getText() + "");
                    item2.put("晨起空腹", glucoseInputTwo.getText() + "");
                    item3.put("早餐后2小时", glucoseInputThree.getText() + "");
                    item4.put("午餐后2小时", glucoseInputFour.getText() + "");
                    item5.put("晚餐后2小时", glucoseInputFive.getText() + "");
                    item6.put("临睡前", glucoseInputSix.getText() + "");

                    glucoseItems.clear();
                    glucoseItems.add(item1);
                    glucoseItems.add(item2);
                    glucoseItems.add(item3);
                    glucoseItems.add(item4);
                    glucoseItems.add(item5);
                    glucoseItems.add(item6);

                    NewDailyManageDataBeans dataInfo = new NewDailyManageDataBeans();
                    dataInfo.setGiList(glucoseItems);

                    // The request is issued before the result view is registered; the loading
                    // dialog is created on the first submit and reused afterwards.
                    presenter.addDailyData(dataInfo);
                    presenter.setAddResultView(callback);

                    if (progressDialog == null) {
                        progressDialog = new LoadingDialog(getContext(), R.string.loading_wait);
                    }
                    progressDialog.show();
                }
                break;
        }
    }

    /**
     * Handles the add result: it dismisses the loading dialog if one exists, shows the server
     * message on failure, and on success shows a confirmation and updates the local daily cache.
     */
    public AddResultView callback = new AddResultView() {

        @Override
        public void onSuccess(BaseResponse baseResponse) {

            if (progressDialog != null) progressDialog.dismiss();

            if (baseResponse.isSuccess()) {
                ToastUtils.show("保存成功");
                saveToCache();
            } else {
                ToastUtils.show(baseResponse.getMsg());
            }
        }
    };

    /**
     * Each time the fragment becomes visible it writes 4 to the shared
     * PageVisibilityState.visibleState, as the blood pressure page does with 5; becoming hidden
     * leaves the value unchanged.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        try {
            if (this.getUserVisibleHint()) {
                PageVisibilityState.visibleState = 4;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
