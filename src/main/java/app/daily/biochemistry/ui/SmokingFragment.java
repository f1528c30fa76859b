/*
 * Records today's smoking status with four check boxes and a remark, posts it through the shared
 * presenter as a list of single-entry string maps, and restores the boxes from that same list
 * format. The three smoking boxes and the no-smoking box exclude each other through their check
 * listeners, which also show or hide the detail area. onCreateView wires these listeners in
 * initViews before bindData applies saved data, so restoring a box also runs its listener. A save
 * click needs at least one checked box, builds the list and shows a loading dialog; the callback
 * only dismisses it and shows a toast, and unlike the pulse pages nothing is written to the local
 * cache.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.hjq.toast.ToastUtils;
import app.anchor.mvp.AddResultView;
import app.anchor.mvp.HealthDataPresenter;
import app.base.ItemHolder;
import app.ui.state.PageVisibilityState;
import app.dialog.LoadingDialog;
import app.util.DateUtils;

import com.weldezo.anchor.R;
import com.weldezo.anchor.bean.NewDailyManageDataBeans;
import com.weldezo.anchor.bean.BaseResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 每日 -吸烟情况
 */
public class SmokingFragment extends Fragment implements View.OnClickListener {
    /**
     * Static, so all instances share the presenter and data from the latest newInstance call.
     */
    private static HealthDataPresenter presenter;
    private static NewDailyManageDataBeans lifeData;//生活数据

    private View rootView;
    private LinearLayout detailLayout;
    private ImageView arrowIcon;
    private CheckBox heavySmokeBox,lightSmokeBox,vapeBox,noSmokeBox;
    private EditText remarkInput;

    private LoadingDialog loadingDialog = null;
    private final List<ItemHolder> records = new ArrayList<>();
    /**
     * Reused on every save: cleared, refilled and then the same list object is handed to the
     * posted bean.
     */
    private List<Map<String,String>> smokeList =new ArrayList<>();

    public SmokingFragment() { //必须有一个不带参数的公共构造方法
    }

    /**
     * 创建实例的工厂方法
     */
    public static SmokingFragment newInstance(HealthDataPresenter presenter, NewDailyManageDataBeans lifeData) {
        SmokingFragment fragment = new SmokingFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        // Kept in static fields, not in args; a later newInstance call replaces them for any live
        // instance.
        SmokingFragment.presenter = presenter;
        SmokingFragment.lifeData = lifeData;
        return fragment;
    }

    @Override
    public void onDestroy() {
        // Detaches the callback from the shared presenter so it no longer references this
        // fragment's dialog.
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
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            // Success only shows a toast; no local cache is updated on this page.
            if (bean.isSuccess()) {
                ToastUtils.show("保存成功");
            } else {
                ToastUtils.show(bean.getMsg());
            }
        }
    };

    /**
     * 根据数据在视图中显示
     */
    private void bindData() {
        // With no data the boxes and remark keep their layout defaults.
        if (lifeData == null){
            return;
        }
        applySmokeData(lifeData);
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        detailLayout = rootView.findViewById(R.id.layout_smoke_detail);
        arrowIcon = rootView.findViewById(R.id.img_smoke_arrow);
        TextView saveBtn = rootView.findViewById(R.id.btn_save);
        heavySmokeBox = rootView.findViewById(R.id.check_smoke_heavy);
        lightSmokeBox = rootView.findViewById(R.id.check_smoke_light);
        vapeBox = rootView.findViewById(R.id.check_smoke_vape);
        noSmokeBox = rootView.findViewById(R.id.check_smoke_no);
        remarkInput = rootView.findViewById(R.id.edit_smoke_remark);

        heavySmokeBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Only a check acts: it clears the no-smoking box and shows the detail area;
                // unchecking leaves the detail area as it is.
                if (b) {
                    if(noSmokeBox.isChecked()) noSmokeBox.setChecked(false);
                    detailLayout.setVisibility(View.VISIBLE);
                    arrowIcon.setVisibility(View.VISIBLE);
                }
            }
        });

        lightSmokeBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    // Same rule as the heavy box: checking clears no-smoking and shows the detail
                    // area.
                    if(noSmokeBox.isChecked()) noSmokeBox.setChecked(false);
                    detailLayout.setVisibility(View.VISIBLE);
                    arrowIcon.setVisibility(View.VISIBLE);
                }
            }
        });

        vapeBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    // Same rule again for the vape box.
                    if(noSmokeBox.isChecked()) noSmokeBox.setChecked(false);
                    detailLayout.setVisibility(View.VISIBLE);
                    arrowIcon.setVisibility(View.VISIBLE);
                }
            }
        });

        noSmokeBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Checking no-smoking unchecks all three smoking boxes, empties the remark and
                // hides the detail area; each setChecked(false) fires that box's listener, which
                // does nothing for an uncheck.
                if (b) {
                    if(heavySmokeBox.isChecked()) heavySmokeBox.setChecked(false);
                    if(lightSmokeBox.isChecked()) lightSmokeBox.setChecked(false);
                    if(vapeBox.isChecked()) vapeBox.setChecked(false);
                    remarkInput.setText("");

                    detailLayout.setVisibility(View.GONE);
                    arrowIcon.setVisibility(View.GONE);
                }
            }
        });

        saveBtn.setOnClickListener(this);

    }

    /**
     * 将数据在视图中显示
     */
    private void applySmokeData(NewDailyManageDataBeans lifeData){
        // Reads the list format onClick builds: each map is scanned for the five known keys,
        // unknown keys are ignored, and a later map overrides an earlier one with the same key.
        List<Map<String,String>> list = lifeData.getSmokeList();
        // Every value starts empty, so a missing key leaves its box unchecked and the remark
        // blank.
        String heavy="",light="",vape="",noSmoke="",remark="";
        if (list != null && lifeData.getSmokeList().size() > 0){
            for (Map<String,String> map : lifeData.getSmokeList()){
                for (String key : map.keySet()){
                    if (key.equals("粗烟")){
                        heavy = map.get(key);
                    }else if (key.equals("细烟")){
                        light = map.get(key);
                    }else if (key.equals("电子烟")){
                        vape = map.get(key);
                    }else if (key.equals("不抽烟")){
                        noSmoke = map.get(key);
                    }else if (key.equals("备注")){
                        remark = map.get(key);
                    }
                }
            }
        }
        // A box is checked only when its value equals the flag onClick writes for a checked box.
        // These calls fire the listeners, and the no-smoking box comes last, so if it is set it
        // unchecks the three above; the remark is set afterwards so that listener does not clear
        // it.
        heavySmokeBox.setChecked(heavy.equals("有"));
        lightSmokeBox.setChecked(light.equals("有"));
        vapeBox.setChecked(vape.equals("有"));
        noSmokeBox.setChecked(noSmoke.equals("有"));
        remarkInput.setText(remark);
    }

    @Override
    public void onClick(View view) {
        if (!DateUtils.isClickAllowed()) return;
        int viewId = view.getId();

        if (viewId == R.id.btn_save) {
            // Nothing is sent while no box is checked; the user only gets a prompt.
            if (!heavySmokeBox.isChecked() && !lightSmokeBox.isChecked() && !vapeBox.isChecked() && !noSmokeBox.isChecked()){
                 ToastUtils.show("请选择吸烟情况");
            }else {
                /* 构建上报数据 */
                NewDailyManageDataBeans postData = new NewDailyManageDataBeans();

                String remarkText = remarkInput.getText().toString();//备注

                smokeList.clear();
                // Each map holds one key and the list order is fixed: the three smoking types,
                // no-smoking, then the remark; e.g. only the light box checked and no remark gives
                // 无, 有, 无, 无 and an empty remark.
                Map<String,String> map1=new HashMap<>(), map2=new HashMap<>(),
                        map3=new HashMap<>(), map4=new HashMap<>(), map5=new HashMap<>();

                map1.put("粗烟",heavySmokeBox.isChecked() ? "有":"无");
                map2.put("细烟",lightSmokeBox.isChecked() ? "有":"无");
                map3.put("电子烟",vapeBox.isChecked() ? "有":"无");
                map4.put("不抽烟",noSmokeBox.isChecked() ? "有":"无");
                // An empty remark is stored as an empty string, so the remark entry is always
                // present.
                map5.put("备注",TextUtils.isEmpty(remarkText)?"":remarkText);

                smokeList.add(map1);
                smokeList.add(map2);
                smokeList.add(map3);
                smokeList.add(map4);
                smokeList.add(map5);

                postData.setSmokeList(smokeList);

                // Sends the request first, then registers the callback on the shared presenter,
                // replacing any view set by another fragment.
                presenter.addDailyData(postData);
                presenter.setAddResultView(saveCallback);
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog(getContext(), R.style.LoadDialog);
                }
                loadingDialog.show();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_daily_smoking, container, false);
        initViews();
        bindData();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        records.clear();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        try {
            if (getUserVisibleHint()) {//是否此fragment为前台页面可见
                // When visible, writes 8 into the shared PageVisibilityState.stateLimit, a
                // different field from the one the pulse pages set.
                PageVisibilityState.stateLimit = 8;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
