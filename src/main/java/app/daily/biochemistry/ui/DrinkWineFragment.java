/*
 * Lets the user record drinking for morning, noon and evening and saves it through the shared
 * presenter. Each period has three drink checkboxes (baijiu, red wine, beer) and a no-drink
 * checkbox that excludes them. Checking a drink shows that period's amount field and image, and
 * checking no-drink hides them and clears the amount. onCreateView wires these listeners in
 * initViews, then bindSavedDrinkWine pre-checks boxes from the static lifeInfo set by newInstance.
 * A save click encodes each period as a string such as 白酒,啤酒_2 under the keys 早, 中 and 晚, posts it
 * through addDailyData and shows a loading dialog that saveCallback dismisses.
 */
package app.daily.biochemistry.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.hjq.toast.ToastUtils;
import app.base.ItemHolder;
import app.dialog.LoadingDialog;
import app.anchor.mvp.AddResultView;
import app.anchor.mvp.HealthDataPresenter;
import app.ui.state.PageVisibilityState;
import app.util.DateUtils;

import com.weldezo.anchor.R;
import com.weldezo.anchor.bean.NewDailyManageDataBeans;
import com.weldezo.anchor.bean.BaseResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 饮酒
 */
public class DrinkWineFragment extends Fragment implements View.OnClickListener {

    /**
     * Static and shared by all instances; newInstance overwrites it, and onClick and onDestroy use
     * it.
     */
    public static HealthDataPresenter presenter;
    public View rootView;

    public CheckBox morningBaijiu;
    public CheckBox morningRedWine;
    public CheckBox morningBeer;
    public CheckBox morningNoDrink;
    public CheckBox noonBaijiu;
    public CheckBox noonRedWine;
    public CheckBox noonBeer;
    public CheckBox noonNoDrink;
    public CheckBox eveningBaijiu;
    public CheckBox eveningRedWine;
    public CheckBox eveningBeer;
    public CheckBox eveningNoDrink;

    public LinearLayout morningDetailLayout;
    public LinearLayout noonDetailLayout;
    public LinearLayout eveningDetailLayout;
    public EditText morningAmount;
    public EditText noonAmount;
    public EditText eveningAmount;
    public ImageView morningImage;
    public ImageView noonImage;
    public ImageView eveningImage;

    /**
     * Created on the first save and reused afterwards; saveCallback dismisses it.
     */
    public LoadingDialog loadingDialog = null;
    public final List<ItemHolder> recordList = new ArrayList<>();

    /**
     * Presenter and info both go into static fields, so every instance reads the values from the
     * most recent call.
     */
    public static DrinkWineFragment newInstance(HealthDataPresenter mPresenter, NewDailyManageDataBeans info) {
        Bundle args = new Bundle();
        DrinkWineFragment fragment = new DrinkWineFragment();
        fragment.setArguments(args);
        presenter = mPresenter;
        lifeInfo = info;
        return fragment;
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            // Unregisters the add-result view so the shared presenter no longer holds saveCallback
            // once this page is destroyed.
            presenter.setAddResultView(null);
        }
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.drink_wine_frag, container, false);
        initViews();
        // Binding after initViews matters: setChecked on the restored boxes fires the listeners
        // wired there, which reveal the detail layout and image for each period with a drink.
        bindSavedDrinkWine();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        recordList.clear();
    }

    /**
     * 备注：监听page的切换，
     * 参数true表示view显示的时候resume事件，参数false表示view被隐藏的事件pause事件
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        try {
            // When this page becomes visible it sets the shared PageVisibilityState.stateLimit to
            // 7; hiding it leaves the value as it is. Exceptions are printed and not rethrown.
            if (this.getUserVisibleHint()) {
                PageVisibilityState.stateLimit = 7;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null when the load failed; set by newInstance and read by bindSavedDrinkWine each time the
     * view is created.
     */
    public static NewDailyManageDataBeans lifeInfo;

    public final void bindSavedDrinkWine() {
        // With no fetched data, all boxes stay unchecked and all amounts stay empty.
        if (null == lifeInfo) {
            return;
        }
        bindDrinkWine(lifeInfo);
    }

    public final void bindDrinkWine(NewDailyManageDataBeans lifeInfo) {
        String morningDrink = "", noonDrink = "", nightDrink = "";
        // Collects the value for each period across all maps. Keys other than 早, 中 and 晚 are
        // ignored, and a later map with the same key overwrites an earlier one. A period with no
        // entry stays "", which matches none of the checks below.
        if (lifeInfo.getDrinkWineList() != null && lifeInfo.getDrinkWineList().size() > 0) {
            for (Map<String, String> map : lifeInfo.getDrinkWineList()) {
                for (String key : map.keySet()) {
                    if (key.equals("早")) {
                        morningDrink = map.get(key);
                    } else if (key.equals("中")) {
                        noonDrink = map.get(key);
                    } else if (key.equals("晚")) {
                        nightDrink = map.get(key);
                    }
                }
            }
        }
        // Decodes the format onClick writes. 无 checks only no-drink; otherwise each drink name
        // found checks its box, and the text after _ fills the amount. Example: "白酒,啤酒_2" checks
        // baijiu and beer, splits into ["白酒,啤酒", "2"] and sets the amount to 2. "白酒_" splits into
        // one element, because split drops trailing empty strings, so the amount stays empty.
        if (morningDrink.contains("无")) {
            morningNoDrink.setChecked(true);
        } else {
            if (morningDrink.contains("白酒")) {
                morningBaijiu.setChecked(true);
            }
            if (morningDrink.contains("红酒")) {
                morningRedWine.setChecked(true);
            }
            if (morningDrink.contains("啤酒")) {
                morningBeer.setChecked(true);
            }
            if (morningDrink.contains("_")) {
                String[] sports = morningDrink.split("_");
                if (sports.length == 2) {
                    morningAmount.setText(sports[1]);
                }
            }
        }
        // Noon is decoded the same way as morning, using the noon views.
        if (noonDrink.contains("无")) {
            noonNoDrink.setChecked(true);
        } else {
            if (noonDrink.contains("白酒")) {
                noonBaijiu.setChecked(true);
            }
            if (noonDrink.contains("红酒")) {
                noonRedWine.setChecked(true);
            }
            if (noonDrink.contains("啤酒")) {
                noonBeer.setChecked(true);
            }
            if (noonDrink.contains("_")) {
                String[] sports = noonDrink.split("_");
                if (sports.length == 2) {
                    noonAmount.setText(sports[1]);
                }
            }
        }
        // Evening is decoded the same way, using the evening views.
        if (nightDrink.contains("无")) {
            eveningNoDrink.setChecked(true);
        } else {
            if (nightDrink.contains("白酒")) {
                eveningBaijiu.setChecked(true);
            }
            if (nightDrink.contains("红酒")) {
                eveningRedWine.setChecked(true);
            }
            if (nightDrink.contains("啤酒")) {
                eveningBeer.setChecked(true);
            }
            if (nightDrink.contains("_")) {
                String[] sports = nightDrink.split("_");
                if (sports.length == 2) {
                    eveningAmount.setText(sports[1]);
                }
            }
        }
    }

    /**
     * Looks up every view field and attaches the listeners; bindSavedDrinkWine and onClick both
     * depend on these fields being set.
     */
    public final void initViews() {
        TextView mSave = rootView.findViewById(R.id.text_save);

        LinearLayout morningLayout = rootView.findViewById(R.id.linear_morning);
        LinearLayout noonLayout = rootView.findViewById(R.id.linear_noon);
        LinearLayout nightLayout = rootView.findViewById(R.id.linear_night);
        morningBaijiu = rootView.findViewById(R.id.morning_check_baijiu);
        morningRedWine = rootView.findViewById(R.id.morning_check_red_wine);
        morningBeer = rootView.findViewById(R.id.morning_check_beer);
        morningNoDrink = rootView.findViewById(R.id.morning_check_no_drink);

        noonBaijiu = rootView.findViewById(R.id.noon_check_baijiu);
        noonRedWine = rootView.findViewById(R.id.noon_check_red_wine);
        noonBeer = rootView.findViewById(R.id.noon_check_beer);
        noonNoDrink = rootView.findViewById(R.id.noon_check_no_drink);

        eveningBaijiu = rootView.findViewById(R.id.evening_check_baijiu);
        eveningRedWine = rootView.findViewById(R.id.evening_check_red_wine);
        eveningBeer = rootView.findViewById(R.id.evening_check_beer);
        eveningNoDrink = rootView.findViewById(R.id.evening_check_no_drink);
        morningDetailLayout = rootView.findViewById(R.id.morning_detail_layout);
        noonDetailLayout = rootView.findViewById(R.id.noon_detail_layout);
        eveningDetailLayout = rootView.findViewById(R.id.evening_detail_layout);
        morningAmount = rootView.findViewById(R.id.morning_amount);
        noonAmount = rootView.findViewById(R.id.noon_amount);
        eveningAmount = rootView.findViewById(R.id.evening_amount);
        morningImage = rootView.findViewById(R.id.morning_image);
        noonImage = rootView.findViewById(R.id.noon_image);
        eveningImage = rootView.findViewById(R.id.evening_image);

        // Only the save button goes to onClick; the checkboxes rely on their own listeners.
        mSave.setOnClickListener(this);
        //早
        morningBaijiu.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Only the checked transition is handled; unchecking a drink leaves visibility and
                // the amount as they are.
                if (b) {
                    // Unchecking no-drink fires its listener with false, which does nothing, so
                    // the two listeners do not bounce off each other.
                    if (morningNoDrink.isChecked()) {
                        morningNoDrink.setChecked(false);
                    }
                    morningDetailLayout.setVisibility(View.VISIBLE);
                    morningImage.setVisibility(View.VISIBLE);
                }
            }
        });
        morningRedWine.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    if (morningNoDrink.isChecked()) {
                        morningNoDrink.setChecked(false);
                    }
                    morningDetailLayout.setVisibility(View.VISIBLE);
                    morningImage.setVisibility(View.VISIBLE);
                }
            }
        });
        morningBeer.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    if (morningNoDrink.isChecked()) {
                        morningNoDrink.setChecked(false);
                    }
                    morningDetailLayout.setVisibility(View.VISIBLE);
                    morningImage.setVisibility(View.VISIBLE);
                }
            }
        });
        morningNoDrink.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Clearing each drink box fires that box's listener with false, which is a no-op,
                // so the hide and amount reset below stand. A later save of this period then
                // writes "无_".
                if (b) {
                    if (morningBaijiu.isChecked()) {
                        morningBaijiu.setChecked(false);
                    }
                    if (morningRedWine.isChecked()) {
                        morningRedWine.setChecked(false);
                    }
                    if (morningBeer.isChecked()) {
                        morningBeer.setChecked(false);
                    }
                    morningDetailLayout.setVisibility(View.GONE);
                    morningImage.setVisibility(View.GONE);
                    morningAmount.setText("");
                }
            }
        });
        //中
        noonBaijiu.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Noon follows the morning rules, using the noon views.
                if (b) {
                    if (noonNoDrink.isChecked()) {
                        noonNoDrink.setChecked(false);
                    }
                    noonDetailLayout.setVisibility(View.VISIBLE);
                    noonImage.setVisibility(View.VISIBLE);
                }
            }
        });
        noonRedWine.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    if (noonNoDrink.isChecked()) {
                        noonNoDrink.setChecked(false);
                    }
                    noonDetailLayout.setVisibility(View.VISIBLE);
                    noonImage.setVisibility(View.VISIBLE);
                }
            }
        });
        noonBeer.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    if (noonNoDrink.isChecked()) {
                        noonNoDrink.setChecked(false);
                    }
                    noonDetailLayout.setVisibility(View.VISIBLE);
                    noonImage.setVisibility(View.VISIBLE);
                }
            }
        });
        noonNoDrink.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    if (noonBaijiu.isChecked()) {
                        noonBaijiu.setChecked(false);
                    }
                    if (noonRedWine.isChecked()) {
                        noonRedWine.setChecked(false);
                    }
                    if (noonBeer.isChecked()) {
                        noonBeer.setChecked(false);
                    }
                    noonDetailLayout.setVisibility(View.GONE);
                    noonImage.setVisibility(View.GONE);
                    noonAmount.setText("");
                }
            }
        });
        //晚
        eveningBaijiu.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Evening follows the morning rules, using the evening views.
                if (b) {
                    if (eveningNoDrink.isChecked()) {
                        eveningNoDrink.setChecked(false);
                    }
                    eveningDetailLayout.setVisibility(View.VISIBLE);
                    eveningImage.setVisibility(View.VISIBLE);
                }
            }
        });
        eveningRedWine.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    if (eveningNoDrink.isChecked()) {
                        eveningNoDrink.setChecked(false);
                    }
                    eveningDetailLayout.setVisibility(View.VISIBLE);
                    eveningImage.setVisibility(View.VISIBLE);
                }
            }
        });
        eveningBeer.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    if (eveningNoDrink.isChecked()) {
                        eveningNoDrink.setChecked(false);
                    }
                    eveningDetailLayout.setVisibility(View.VISIBLE);
                    eveningImage.setVisibility(View.VISIBLE);
                }
            }
        });
        eveningNoDrink.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    if (eveningBaijiu.isChecked()) {
                        eveningBaijiu.setChecked(false);
                    }
                    if (eveningRedWine.isChecked()) {
                        eveningRedWine.setChecked(false);
                    }
                    if (eveningBeer.isChecked()) {
                        eveningBeer.setChecked(false);
                    }
                    eveningDetailLayout.setVisibility(View.GONE);
                    eveningImage.setVisibility(View.GONE);
                    eveningAmount.setText("");
                }
            }
        });
    }

    /**
     * Cleared and refilled on every save before it is passed to setDrinkWineList.
     */
    public List<Map<String, String>> drinkWineMaps = new ArrayList<>();
    @Override
    public void onClick(View view) {
        // The save goes ahead only when isClickAllowed() returns true; otherwise the click is
        // dropped.
        if (!DateUtils.isClickAllowed()) {
            return;
        }
        // Any other view id falls through with nothing done.
        if (view.getId() == R.id.text_save) {
            NewDailyManageDataBeans insertInfo = new NewDailyManageDataBeans();

            // 早、中、晚都存入第一个map，后两个map为空
            Map<String, String> map1 = new HashMap<>();
            Map<String, String> map2 = new HashMap<>();
            Map<String, String> map3 = new HashMap<>();

            StringBuilder morningBuilder = new StringBuilder();
            // The builder is still empty at this point, so a checked no-drink always yields 无 on
            // its own.
            if (morningNoDrink.isChecked()) {
                if (TextUtils.isEmpty(morningBuilder.toString())) {
                    morningBuilder.append("无");
                }
            } else {
                // Drinks are joined with commas in the fixed order baijiu, red wine, beer; for
                // example, red wine plus beer gives 红酒,啤酒.
                if (morningBaijiu.isChecked()) {
                    morningBuilder.append("白酒");
                }
                if (morningRedWine.isChecked()) {
                    if (TextUtils.isEmpty(morningBuilder.toString())) {
                        morningBuilder.append("红酒");
                    } else {
                        morningBuilder.append("," + "红酒");
                    }
                }
                if (morningBeer.isChecked()) {
                    if (TextUtils.isEmpty(morningBuilder.toString())) {
                        morningBuilder.append("啤酒");
                    } else {
                        morningBuilder.append("," + "啤酒");
                    }
                }
            }
            // Emptiness is measured before the amount is appended, so a period counts as filled
            // only when a box is checked; a typed amount alone does not count.
            boolean isEmptyMorning = TextUtils.isEmpty(morningBuilder.toString());
            // The _ separator is always appended, even when the amount is empty. Nothing checked
            // and no amount gives "_"; baijiu with amount 3 gives "白酒_3".
            morningBuilder.append("_" + morningAmount.getText().toString().trim());
            map1.put("早", morningBuilder.toString());

            StringBuilder noonBuilder = new StringBuilder();
            // Noon and evening repeat the morning encoding with their own views.
            if (noonNoDrink.isChecked()) {
                noonBuilder.append("无");
            } else {
                if (noonBaijiu.isChecked()) {
                    noonBuilder.append("白酒");
                }
                if (noonRedWine.isChecked()) {
                    if (TextUtils.isEmpty(noonBuilder.toString())) {
                        noonBuilder.append("红酒");
                    } else {
                        noonBuilder.append("," + "红酒");
                    }
                }
                if (noonBeer.isChecked()) {
                    if (TextUtils.isEmpty(noonBuilder.toString())) {
                        noonBuilder.append("啤酒");
                    } else {
                        noonBuilder.append("," + "啤酒");
                    }
                }
            }
            boolean isEmptyNoon = TextUtils.isEmpty(noonBuilder.toString());
            noonBuilder.append("_" + noonAmount.getText().toString().trim());
            map1.put("中", noonBuilder.toString());

            StringBuilder eveningBuilder = new StringBuilder();
            if (eveningNoDrink.isChecked()) {
                eveningBuilder.append("无");
            } else {
                if (eveningBaijiu.isChecked()) {
                    eveningBuilder.append("白酒");
                }
                if (eveningRedWine.isChecked()) {
                    if (TextUtils.isEmpty(eveningBuilder.toString())) {
                        eveningBuilder.append("红酒");
                    } else {
                        eveningBuilder.append("," + "红酒");
                    }
                }
                if (eveningBeer.isChecked()) {
                    if (TextUtils.isEmpty(eveningBuilder.toString())) {
                        eveningBuilder.append("啤酒");
                    } else {
                        eveningBuilder.append("," + "啤酒");
                    }
                }
            }
            boolean isEmptyNight = TextUtils.isEmpty(eveningBuilder.toString());
            eveningBuilder.append("_" + eveningAmount.getText().toString().trim());
            map1.put("晚", eveningBuilder.toString());

            // The save is refused with a toast only when no box is checked in any of the three
            // periods. One filled period is enough, and the others are sent as "_" plus any typed
            // amount.
            if (isEmptyMorning && isEmptyNoon && isEmptyNight) {
                ToastUtils.show("请选择饮酒情况");
                return;
            }

            // bindDrinkWine reads keys from every map in this list, so the two empty maps change
            // nothing when this data is loaded back.
            drinkWineMaps.clear();
            drinkWineMaps.add(map1);
            drinkWineMaps.add(map2);
            drinkWineMaps.add(map3);
            insertInfo.setDrinkWineList(drinkWineMaps);

            // The request is issued before saveCallback is registered as the add-result view. The
            // dialog shown below is dismissed only in saveCallback.
            presenter.addDailyData(insertInfo);
            presenter.setAddResultView(saveCallback);
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(getContext(), R.style.transparentDialog);
            }
            loadingDialog.show();
        }
    }

    // 调用接口回调
    public AddResultView saveCallback = new AddResultView() {
        @Override
        public void onSuccess(BaseResponse response) {
            // Dismisses the dialog from the save click, then toasts 保存成功 on success or the
            // response's message otherwise; the page's checkboxes and amounts are left as they
            // are.
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            ToastUtils.show(response.isSuccess() ? "保存成功" : response.getMsg());
        }
    };
}
