/*
 * Hosts the five daily health entry pages as tabs in a ViewPager and builds them only after the
 * daily data request finishes. onCreateView finds the tab layout and pager, registers a callback
 * on the shared presenter and asks it for the daily data. On success the callback passes the
 * returned bean to initTabs; on failure or error it passes null. initTabs creates the five child
 * fragments with that bean and connects the adapter to the pager and tab layout. It picks the
 * starting tab from the activity's "type" intent extra and keeps each tab's custom icon and title
 * colour in step with selection.
 */
package app.daily.biochemistry.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.anchor.mvp.BiochemistryView;
import app.anchor.mvp.HealthDataPresenter;
import c.j.a.k.f.d.c.TabPagerAdapter;

import com.google.android.material.tabs.TabLayout;
import com.weldezo.anchor.R;
import com.weldezo.anchor.bean.BaseResponse;
import com.weldezo.anchor.bean.NewDailyManageDataBeans;

import java.util.ArrayList;
import java.util.List;

/**
 * 日常记录
 */

public class DailyRecordFragment extends Fragment {

    public TabLayout tabLayout;
    public ViewPager viewPager;
    public TabPagerAdapter pagerAdapter;
    public List<Fragment> fragments;
    public List<CharSequence> titles;

    /**
     * Static, so the latest newInstance call decides which presenter loadData and every child
     * fragment use.
     */
    public static HealthDataPresenter presenter;

    public View rootView;


    /**
     * Indexed by tab position; both arrays follow the order of titles and fragments in initTabs,
     * one icon per tab.
     */
    public int[] selectedIcons = {R.mipmap.daily_biochem_selected, R.mipmap.daily_morning_pulse_selected, R.mipmap.daily_pulse_oxygen_selected, R.mipmap.daily_blood_glucose_selected, R.mipmap.daily_blood_pressure_selected};

    public int[] unselectedIcons = {R.mipmap.daily_biochem_unselected, R.mipmap.daily_morning_pulse_unselected, R.mipmap.daily_pulse_oxygen_unselected, R.mipmap.daily_blood_glucose_unselected, R.mipmap.daily_blood_pressure_unselected};

    public DailyRecordFragment() {

    }

    public static DailyRecordFragment newInstance(HealthDataPresenter healthDataPresenter) {

        Bundle args = new Bundle();

        DailyRecordFragment fragment = new DailyRecordFragment();
        fragment.setArguments(args);
        presenter = healthDataPresenter;

        return fragment;
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.setBiochemistryView(null);
        }
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Tells the container's ancestors not to intercept touch events; container is dereferenced
        // directly, so the fragment must be inflated into a parent view.
        container.requestDisallowInterceptTouchEvent(true);

        rootView = inflater.inflate(R.layout.fragment_daily_record, container, false);

        // loadData can lead to initTabs, which uses viewPager and tabLayout, so findViews has to
        // run before it.
        setupListeners();
        findViews();
        loadData();

        return rootView;
    }

    public final void loadData() {
        // The callback is registered before the request so that the response can reach it.
        presenter.setBiochemistryView(dailyDataCallback);
        presenter.getDailyBiochemistry();
    }

    /**
     * 初始化事件响应
     */
    public final void setupListeners() {

    }

    /**
     * 初始化视图组件
     */
    public final void findViews() {

        tabLayout = rootView.findViewById(R.id.tabLayout);
        viewPager = rootView.findViewById(R.id.viewPager);
    }

    /**
     * 初始化Tab
     */
    public final void initTabs(NewDailyManageDataBeans dailyBiochemistryDataInfo) {

        // The adapter doubles as a built-once flag, so any later call to initTabs does nothing.
        if (pagerAdapter == null) {
            titles = new ArrayList<>();
            titles.add(getText(R.string.daily_tab_biochem));
            titles.add(getText(R.string.daily_tab_morning_pulse));
            titles.add(getText(R.string.daily_tab_pulse_oxygen));
            titles.add(getText(R.string.daily_tab_blood_glucose));
            titles.add(getText(R.string.daily_tab_blood_pressure));


            fragments = new ArrayList<>();
            // All five pages receive the same bean, which may be null; the glucose and blood
            // pressure pages keep it in their static fields.
            fragments.add(BiochemistryInputFragment.newInstance(presenter, dailyBiochemistryDataInfo));   // 生化录入
            fragments.add(MorningPulseFragment.newInstance(presenter, dailyBiochemistryDataInfo));// 晨脉管理
            fragments.add(PulseOxygenFragment.newInstance(presenter, dailyBiochemistryDataInfo));  // 脉氧饱和度
            fragments.add(BloodGlucoseFragment.newInstance(presenter, dailyBiochemistryDataInfo));  // 血糖管理
            fragments.add(BloodPressureFragment.newInstance(presenter, dailyBiochemistryDataInfo));  // 血压监测

            pagerAdapter = new TabPagerAdapter(getContext(), getChildFragmentManager(), fragments, titles, selectedIcons, unselectedIcons);

            viewPager.setAdapter(pagerAdapter);

            tabLayout.setupWithViewPager(viewPager);

            // The activity's intent must carry a "type" extra, because switching on a null String
            // throws NullPointerException. An unrecognised value matches no case and leaves the
            // first tab current; for example, "home_pulse_oxygen" selects tab 2 and sets
            // currentPage to 2.
            String pageType = getActivity().getIntent().getStringExtra("type");
            int currentPage = 0;
            switch (pageType) {
                case "button_home_health_records":
                    currentPage = 0;
                    break;
                case "home_mid_morning_pulse":
                    //跳转晨脉页面
                    tabLayout.getTabAt(1).select();
                    viewPager.setCurrentItem(1);
                    currentPage = 1;
                    break;
                case "home_pulse_oxygen":
                    //跳转脉氧饱和度页面
                    tabLayout.getTabAt(2).select();
                    viewPager.setCurrentItem(2);
                    currentPage = 2;
                    break;
                case "home_fasting_blood_glucose":
                    //跳转血糖页面
                    tabLayout.getTabAt(3).select();
                    viewPager.setCurrentItem(3);
                    currentPage = 3;
                    break;
                case "home_blood_pressure":
                    //跳转血压页面
                    tabLayout.getTabAt(4).select();
                    viewPager.setCurrentItem(4);
                    currentPage = 4;
                    break;
            }


            // setupWithViewPager created one tab per adapter page, so getTabAt returns a tab for
            // every index here. Each tab gets the custom layout; only the tab at currentPage
            // starts with the selected icon and green title, and the rest get the unselected icon
            // and grey.
            for (int i = 0; i < pagerAdapter.getCount(); i++) {
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                tab.setCustomView(R.layout.item_daily_record_tab);

                View v = tab.getCustomView();

                ImageView icon = v.findViewById(R.id.iv_tabIcon);

                TextView title = v.findViewById(R.id.tv_tabTitle);

                if (i == currentPage) {
                    icon.setImageResource(selectedIcons[i]);
                    title.setTextColor(Color.parseColor("#0FAB5B"));
                } else {
                    icon.setImageResource(unselectedIcons[i]);
                    title.setTextColor(Color.parseColor("#77838F"));
                }

                // The custom view takes its text from titles, so it shows the same labels the
                // adapter was given.
                title.setText(titles.get(i) + "");
            }


            // This restyles tabs on selection changes with the same colours and icon arrays as the
            // loop above. tab.getPosition() must stay within the icon arrays.
            tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                    View v = tab.getCustomView();

                    ImageView icon = v.findViewById(R.id.iv_tabIcon);

                    TextView title = v.findViewById(R.id.tv_tabTitle);

                    icon.setImageResource(unselectedIcons[tab.getPosition()]);

                    title.setTextColor(Color.parseColor("#77838F"));
                }

                @Override
                public void onTabSelected(TabLayout.Tab tab) {

                    View v = tab.getCustomView();

                    ImageView icon = v.findViewById(R.id.iv_tabIcon);

                    TextView title = v.findViewById(R.id.tv_tabTitle);

                    icon.setImageResource(selectedIcons[tab.getPosition()]);

                    title.setTextColor(Color.parseColor("#0FAB5B"));
                }
            });

        }
    }

    /**
     * Every outcome builds the tabs: a successful response passes its data, while an error, a null
     * response or an unsuccessful one passes null, so the pages get no prefill data.
     */
    public BiochemistryView dailyDataCallback = new BiochemistryView() {

        @Override
        public void onError(String message) {
            initTabs(null);
        }

        @Override
        public void onSuccess(BaseResponse<NewDailyManageDataBeans> response) {

            if ((response != null) && (response.isSuccess())) {

                Log.e("hanxue", "调用生化接口成功");

                NewDailyManageDataBeans dailyBiochemistryDataInfo = response.getData();

                initTabs(dailyBiochemistryDataInfo);
            } else {
                initTabs(null);
            }
        }
    };

}
