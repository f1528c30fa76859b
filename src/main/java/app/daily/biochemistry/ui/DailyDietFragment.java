/*
 * Android fragment that records where and how much was eaten at breakfast, lunch and dinner, using
 * one pair of radio groups per meal. newInstance stores the presenter and an existing data bean in
 * static fields. onCreateView binds the six groups and pre-checks them from that bean. The save
 * click encodes each meal as a "place_amount" string and sends the result through the presenter.
 * The presenter then reports back through mSaveCallBack, which closes the loading dialog and shows
 * the outcome; onDestroy unregisters that callback.
 */
package app.daily.biochemistry.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.anchor.mvp.AddResultView;
import app.anchor.mvp.HealthDataPresenter;
import app.base.ItemHolder;
import com.hjq.toast.ToastUtils;
import app.dialog.LoadingDialog;
import app.ui.state.PageVisibilityState;
import app.util.DateUtils;

import com.weldezo.anchor.R;
import com.weldezo.anchor.bean.NewDailyManageDataBeans;
import com.weldezo.anchor.bean.BaseResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DailyDietFragment extends Fragment implements View.OnClickListener {
    public View rootView;
    /**
     * Static, so every instance of this fragment shares the presenter passed to the most recent
     * newInstance call.
     */
    public static HealthDataPresenter dailyService = null;

    /**
     * Static and shared like dailyService; it is only read to restore the radio selections when
     * the view is created.
     */
    public static NewDailyManageDataBeans dailyInfo = null;

    /**
     * Each meal has a place group (home, canteen, restaurant) and an amount group (more, medium,
     * less, none).
     */
    public RadioGroup mBreakfastEatPlaceGroup, mBreakfastEatNumGroup, mLunchEatPlaceGroup, mLunchEatNumGroup, mDinnerEatPlaceGroup,
            mDinnerEatNumGroup;

    public LoadingDialog loadingDialog = null;
    /**
     * Emptied on every resume; nothing else in this class adds to it.
     */
    public final List<ItemHolder> pendingRequests = new ArrayList<ItemHolder>();

    /**
     * Reused across saves and cleared before each one, then filled with three single-entry maps in
     * breakfast, lunch, dinner order.
     */
    public List<Map<String, String>> dietList = new ArrayList<>();

    /**
     * Registered with the presenter only after a save request is sent, so it answers that request.
     */
    public AddResultView mSaveCallBack = new AddResultView() {

        @Override
        public void onSuccess(BaseResponse bean) {
            // The dialog is created lazily on the first save, so it can still be null here.
            if (null != loadingDialog) {
                loadingDialog.dismiss();
            }

            // A successful response shows a fixed success text; otherwise the message carried by
            // the response is shown.
            ToastUtils.show(bean.isSuccess() ? "保存成功" : bean.getMsg());
        }
    };

    public static DailyDietFragment newInstance(HealthDataPresenter service, NewDailyManageDataBeans data) {
        Bundle args = new Bundle();
        DailyDietFragment fragment = new DailyDietFragment();
        // The argument bundle stays empty; the inputs live only in the static fields, so a
        // recreated fragment gets nothing from its arguments.
        fragment.setArguments(args);

        dailyService = service;
        dailyInfo = data;

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.daily_diet_layout, container, false);

        // initViews must run before restoreSelections, because populateDiet checks buttons in the
        // groups that initViews looks up.
        initViews();

        restoreSelections();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        pendingRequests.clear();
    }

    @Override
    public void onDestroy() {
        if (dailyService != null) {
            // Clears the registered callback so later results from the shared presenter no longer
            // reach this fragment's dialog and toasts.
            dailyService.setAddResultView(null);
        }
        super.onDestroy();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        try {
            // Writes 6 into the shared PageVisibilityState only when the page becomes visible;
            // hiding the page leaves it unchanged.
            if (getUserVisibleHint()) {
                PageVisibilityState.stateLimit = 6;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void restoreSelections() {
        // With no stored data, every group keeps its layout default and nothing is pre-checked.
        if (dailyInfo == null) {
            return;
        }

        populateDiet(dailyInfo);
    }

    public final void initViews() {

        TextView saveText = rootView.findViewById(R.id.save_text);
        mBreakfastEatPlaceGroup = rootView.findViewById(R.id.placeGroup1);
        mBreakfastEatNumGroup = rootView.findViewById(R.id.numGroup1);

        mLunchEatPlaceGroup = rootView.findViewById(R.id.placeGroup2);
        mLunchEatNumGroup = rootView.findViewById(R.id.numGroup2);

        mDinnerEatPlaceGroup = rootView.findViewById(R.id.placeGroup3);
        mDinnerEatNumGroup = rootView.findViewById(R.id.numGroup3);

        // Only the save text gets a click handler; the radio groups are read at save time rather
        // than tracked on change.
        saveText.setOnClickListener(this);
    }



    /**
     * Reverses the save encoding by substring tests. For example, a list holding {"早":"食堂_少"}
     * checks canteen and lesscook for breakfast and leaves lunch and dinner untouched.
     */
    public final void populateDiet(NewDailyManageDataBeans data) {
        String breakfastValue = "";
        String lunchValue = "";
        String dinnerValue = "";

        // A null or empty list leaves all three values as empty strings, so none of the contains
        // tests match.
        if (data.getDietList() != null && data.getDietList().size() > 0) {
            for (Map<String, String> map : data.getDietList()) {
                // Keys are matched across all maps, so a later map with the same meal key
                // overwrites an earlier value.
                for (String key : map.keySet()) {
                    if (key.equals("早")) {
                        breakfastValue = map.get(key);
                    } else if (key.equals("中")) {
                        lunchValue = map.get(key);
                    } else if (key.equals("晚")) {
                        dinnerValue = map.get(key);
                    }
                }
            }
        }

        // 在家 食堂 餐厅
        if (breakfastValue.contains("在家")) {
            // A value with no recognised place word leaves the place group as it was.
            mBreakfastEatPlaceGroup.check(R.id.family);
        } else if (breakfastValue.contains("食堂")) {
            mBreakfastEatPlaceGroup.check(R.id.canteen);
        } else if (breakfastValue.contains("餐厅")) {
            mBreakfastEatPlaceGroup.check(R.id.restaurant);
        }

        // 多 中 少 无
        if (breakfastValue.contains("多")) {
            mBreakfastEatNumGroup.check(R.id.morecook);
        } else if (breakfastValue.contains("中")) {
            mBreakfastEatNumGroup.check(R.id.middlecook);
        } else if (breakfastValue.contains("少")) {
            mBreakfastEatNumGroup.check(R.id.lesscook);
        } else if (breakfastValue.contains("无")) {
            mBreakfastEatNumGroup.check(R.id.nocook);
        }



        // Lunch repeats the breakfast mapping with the ids suffixed 2.
        if (lunchValue.contains("在家")) {
            mLunchEatPlaceGroup.check(R.id.family2);
        } else if (lunchValue.contains("食堂")) {
            mLunchEatPlaceGroup.check(R.id.canteen2);
        } else if (lunchValue.contains("餐厅")) {
            mLunchEatPlaceGroup.check(R.id.restaurant2);
        }

        // 多 中 少 无
        if (lunchValue.contains("多")) {
            mLunchEatNumGroup.check(R.id.morecook2);
        } else if (lunchValue.contains("中")) {
            mLunchEatNumGroup.check(R.id.middlecook2);
        } else if (lunchValue.contains("少")) {
            mLunchEatNumGroup.check(R.id.lesscook2);
        } else if (lunchValue.contains("无")) {
            mLunchEatNumGroup.check(R.id.nocook2);
        }

        // Dinner uses the same mapping with the ids suffixed 3.
        if (dinnerValue.contains("在家")) {
            mDinnerEatPlaceGroup.check(R.id.family3);
        } else if (dinnerValue.contains("食堂")) {
            mDinnerEatPlaceGroup.check(R.id.canteen3);
        } else if (dinnerValue.contains("餐厅")) {
            mDinnerEatPlaceGroup.check(R.id.restaurant3);
        }

        // 多 中 少 无
        if (dinnerValue.contains("多")) {
            mDinnerEatNumGroup.check(R.id.morecook3);
        } else if (dinnerValue.contains("中")) {
            mDinnerEatNumGroup.check(R.id.middlecook3);
        } else if (dinnerValue.contains("少")) {
            mDinnerEatNumGroup.check(R.id.lesscook3);
        } else if (dinnerValue.contains("无")) {
            mDinnerEatNumGroup.check(R.id.nocook3);
        }
    }

    @Override
    public void onClick(View v) {
        // The save runs only when DateUtils.isClickAllowed() returns true. Otherwise the click is
        // ignored.
        if (!DateUtils.isClickAllowed()) {
            return;
        }
        switch (v.getId()) {
            case R.id.save_text: {// 保存

                // One single-entry map per meal, keyed 早, 中 and 晚, the same keys populateDiet
                // reads.
                Map<String, String> b = new HashMap<String, String>();
                Map<String, String> m = new HashMap<String, String>();
                Map<String, String> d = new HashMap<String, String>();

                StringBuilder breakfastString = new StringBuilder();
                StringBuilder lunchString = new StringBuilder();
                StringBuilder dinnerString = new StringBuilder();

                // Each flag turns true when its group has no checked button; the six flags
                // together decide whether anything was chosen.
                boolean breakfastFlag = false;
                boolean mealFlag = false;
                boolean dinnerFlag = false;
                boolean breakfastAmountFlag = false;
                boolean mealAmountFlag = false;
                boolean dinnerAmountFlag = false;
                if (mBreakfastEatPlaceGroup.getCheckedRadioButtonId() == R.id.family) {
                    breakfastString.append("在家");
                } else if (mBreakfastEatPlaceGroup.getCheckedRadioButtonId() == R.id.canteen) {
                    breakfastString.append("食堂");
                } else if (mBreakfastEatPlaceGroup.getCheckedRadioButtonId() == R.id.restaurant) {
                    breakfastString.append("餐厅");
                } else {
                    breakfastFlag = true;
                }

                // The underscore is added only after a chosen place. Place plus amount gives
                // "食堂_多", an amount alone gives "多", a place alone gives "食堂_", and neither gives
                // "".
                if (!TextUtils.isEmpty(breakfastString.toString())) {
                    breakfastString.append("_");
                }

                if (mBreakfastEatNumGroup.getCheckedRadioButtonId() == R.id.morecook) {
                    breakfastString.append("多");
                } else if (mBreakfastEatNumGroup.getCheckedRadioButtonId() == R.id.middlecook) {
                    breakfastString.append("中");
                } else if (mBreakfastEatNumGroup.getCheckedRadioButtonId() == R.id.lesscook) {
                    breakfastString.append("少");
                } else if (mBreakfastEatNumGroup.getCheckedRadioButtonId() == R.id.nocook) {
                    breakfastString.append("无");
                } else {
                    breakfastAmountFlag = true;
                }

                // The entry is stored even when the string is empty, so every save carries all
                // three meal keys.
                b.put("早", breakfastString.toString());

                if (mLunchEatPlaceGroup.getCheckedRadioButtonId() == R.id.family2) {
                    lunchString.append("在家");
                } else if (mLunchEatPlaceGroup.getCheckedRadioButtonId() == R.id.canteen2) {
                    lunchString.append("食堂");
                } else if (mLunchEatPlaceGroup.getCheckedRadioButtonId() == R.id.restaurant2) {
                    lunchString.append("餐厅");
                } else {
                    mealFlag = true;
                }

                if (!TextUtils.isEmpty(lunchString.toString())) {
                    lunchString.append("_");
                }

                if (mLunchEatNumGroup.getCheckedRadioButtonId() == R.id.morecook2) {
                    lunchString.append("多");
                } else if (mLunchEatNumGroup.getCheckedRadioButtonId() == R.id.middlecook2) {
                    lunchString.append("中");
                } else if (mLunchEatNumGroup.getCheckedRadioButtonId() == R.id.lesscook2) {
                    lunchString.append("少");
                } else if (mLunchEatNumGroup.getCheckedRadioButtonId() == R.id.nocook2) {
                    lunchString.append("无");
                } else {
                    mealAmountFlag = true;
                }

                m.put("中", lunchString.toString());

                if (mDinnerEatPlaceGroup.getCheckedRadioButtonId() == R.id.family3) {
                    dinnerString.append("在家");
                } else if (mDinnerEatPlaceGroup.getCheckedRadioButtonId() == R.id.canteen3) {
                    dinnerString.append("食堂");
                } else if (mDinnerEatPlaceGroup.getCheckedRadioButtonId() == R.id.restaurant3) {
                    dinnerString.append("餐厅");
                } else {
                    dinnerFlag = true;
                }

                if (!TextUtils.isEmpty(dinnerString.toString())) {
                    dinnerString.append("_");
                }

                if (mDinnerEatNumGroup.getCheckedRadioButtonId() == R.id.morecook3) {
                    dinnerString.append("多");
                } else if (mDinnerEatNumGroup.getCheckedRadioButtonId() == R.id.middlecook3) {
                    dinnerString.append("中");
                } else if (mDinnerEatNumGroup.getCheckedRadioButtonId() == R.id.lesscook3) {
                    dinnerString.append("少");
                } else if (mDinnerEatNumGroup.getCheckedRadioButtonId() == R.id.nocook3) {
                    dinnerString.append("无");
                } else {
                    dinnerAmountFlag = true;
                }

                d.put("晚", dinnerString.toString());

                // The save is refused only when all six groups are empty; one selection anywhere
                // is enough, and the other meals are sent as empty strings.
                if (breakfastFlag && mealFlag && dinnerFlag && breakfastAmountFlag && mealAmountFlag && dinnerAmountFlag) {// 判空
                    ToastUtils.show("请选择饮食情况");
                    return;
                }

                // Clearing first keeps exactly three entries, one per meal, even after repeated
                // saves.
                dietList.clear();
                dietList.add(b);
                dietList.add(m);
                dietList.add(d);

                // The request uses a new bean that holds only the diet list, not the dailyInfo
                // passed in at creation.
                NewDailyManageDataBeans data = new NewDailyManageDataBeans();
                data.setDietList(dietList);

                // The request is sent first, and the result callback is registered right after it.
                dailyService.addDailyData(data);
                dailyService.setAddResultView(mSaveCallBack);

                // The dialog is built once and reused; mSaveCallBack dismisses it when the result
                // arrives.
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog(getContext(), R.style.dialog);
                }
                loadingDialog.show();
                break;
            }
        }
    }

}
