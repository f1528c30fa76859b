/*
 * Shows the daily-life screen as a three-tab ViewPager. onCreateView finds the tab layout and
 * pager, registers dailyLifeCallback on the shared static presenter and then asks it for the
 * daily-life data. Every callback path (success, failed response or error) ends in setupTabs.
 * setupTabs builds the three page fragments once, giving each the presenter and the fetched bean,
 * or null. It then styles each tab with a custom icon and text view, which a tab-selected listener
 * keeps in sync by swapping icons and colours by position. newInstance must run before the view is
 * created, because loadDailyLife uses the presenter it stores.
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

import app.anchor.mvp.DailyLifeView;
import app.anchor.mvp.HealthDataPresenter;
import c.j.a.k.f.d.c.TabPagerAdapter;

import com.google.android.material.tabs.TabLayout;
import com.weldezo.anchor.R;
import com.weldezo.anchor.bean.BaseResponse;
import com.weldezo.anchor.bean.NewDailyManageDataBeans;

import java.util.ArrayList;
import java.util.List;

/**
 * 日常生活
 */
public class DailyLifeTabFragment extends Fragment implements View.OnClickListener {

    /**
     * Static, so every instance shares the one presenter passed to the most recent newInstance
     * call; loadDailyLife and setupTabs dereference it without a null check.
     */
    public static HealthDataPresenter presenter;
    public View rootView;

    public TabLayout tabLayout;
    public ViewPager viewPager;
    public List<Fragment> pageFragments;
    public TabPagerAdapter pagerAdapter;
    public List<CharSequence> tabTitles;

    /** 被选中的tab图标 */
    public int[] selectedIcons = {
            R.mipmap.ic_meiri_selected,
            R.mipmap.ic_yinjiu_selected,
            R.mipmap.ic_shousuoyan_selected
    };
    /** 没选中的tab图标 */
    public int[] unselectedIcons = {
            R.mipmap.ic_meiri_unselected,
            R.mipmap.ic_yinjiu_unselected,
            R.mipmap.ic_shousuoyan_unselected
    };

    /**
     * The argument bundle carries nothing, so the presenter lives only in the static field, not in
     * the fragment's arguments.
     */
    public static DailyLifeTabFragment newInstance(HealthDataPresenter mPresenter) {
        Bundle args = new Bundle();
        DailyLifeTabFragment fragment = new DailyLifeTabFragment();
        fragment.setArguments(args);
        presenter = mPresenter;
        return fragment;
    }

    @Override
    public void onDestroy() {
        // Detaches the daily-life view from the shared presenter so dailyLifeCallback, which calls
        // setupTabs on this fragment, is no longer registered once it is destroyed.
        if (presenter != null) {
            presenter.setDailyLifeView(null);
        }
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.tab_daily_life_frag, container, false);
        // initViews must come first: loadDailyLife can lead to setupTabs, which uses tabLayout and
        // viewPager.
        initViews();
        loadDailyLife();
        return rootView;
    }

    public final void loadDailyLife() {
        // The callback is registered before the request is issued, so a result from getDailyLife
        // has a view to reach.
        presenter.setDailyLifeView(dailyLifeCallback);
        presenter.getDailyLife();
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public final void initViews() {
        tabLayout = rootView.findViewById(R.id.tab_layout);
        viewPager = rootView.findViewById(R.id.pager);
    }

    public final void setupTabs(NewDailyManageDataBeans info) {
        // Only the first call builds the adapter and pages; later callbacks are ignored, so the
        // pages keep the info they were created with.
        if (pagerAdapter == null) {
            tabTitles = new ArrayList<>();
            tabTitles.add(getText(R.string.daily_life_tab_0));
            tabTitles.add(getText(R.string.daily_life_tab_1));
            tabTitles.add(getText(R.string.daily_life_tab_2));

            pageFragments = new ArrayList<>();
            // All three pages get the same presenter and info; info is null when the load failed.
            pageFragments.add(DailyDietFragment.newInstance(presenter, info));
            pageFragments.add(DrinkWineFragment.newInstance(presenter, info));
            pageFragments.add(SmokingFragment.newInstance(presenter, info));
            pagerAdapter = new TabPagerAdapter(getContext(), getChildFragmentManager(), pageFragments, tabTitles, selectedIcons, unselectedIcons);
            viewPager.setAdapter(pagerAdapter);
            // setupWithViewPager creates one tab per adapter page, so getTabAt(i) in the loop
            // below returns a tab only after this call.
            tabLayout.setupWithViewPager(viewPager);
            //配置每个Tab的样式
            for (int i = 0; i < pagerAdapter.getCount(); i++) {
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                tab.setCustomView(R.layout.layout_my_info_switch_custom_tab);

                ImageView customTabIconView = (ImageView) tab.getCustomView().findViewById(R.id.info_content_image);
                TextView customTabTitleView = (TextView) tab.getCustomView().findViewById(R.id.info_content_text);
                String color = "";
                // The pager opens on page 0, so tab 0 starts with the selected icon and green text
                // while tabs 1 and 2 start grey; both icon arrays are indexed by position and must
                // cover every page.
                if (i == 0) {
                    customTabIconView.setImageResource(selectedIcons[i]);
                    color = "#0FAB5B";
                } else {
                    customTabIconView.setImageResource(unselectedIcons[i]);
                    color = "#77838F";
                }
                customTabTitleView.setTextColor(Color.parseColor(color));
                customTabTitleView.setText("" + String.valueOf(tabTitles.get(i)));
            }
            //监听Tab切换的事件，将视图设置成选中的样式
            tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    ImageView customTabIconView = (ImageView) tab.getCustomView().findViewById(R.id.info_content_image);
                    TextView customTabTitleView = (TextView) tab.getCustomView().findViewById(R.id.info_content_text);
                    customTabIconView.setImageResource(unselectedIcons[tab.getPosition()]);
                    customTabTitleView.setTextColor(Color.parseColor("#77838F"));
                }

                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    ImageView customTabIconView = (ImageView) tab.getCustomView().findViewById(R.id.info_content_image);
                    TextView customTabTitleView = (TextView) tab.getCustomView().findViewById(R.id.info_content_text);
                    customTabIconView.setImageResource(selectedIcons[tab.getPosition()]);
                    customTabTitleView.setTextColor(Color.parseColor("#0FAB5B"));
                }
            });
        }
    }

    // 调用接口回调
    public DailyLifeView dailyLifeCallback = new DailyLifeView() {
        @Override
        public void onSuccess(BaseResponse<NewDailyManageDataBeans> response) {
            // A null or unsuccessful response still builds the tabs, with null info, so the pages
            // appear without prefilled data.
            if (null != response && response.isSuccess()) {
                Log.e("DailyLifeTab", "调用生活接口成功");
                NewDailyManageDataBeans info = response.getData();
                setupTabs(info);
            } else {
                setupTabs(null);
            }
        }

        @Override
        public void onError(String msg) {
            // An error takes the same path as a failed response.
            setupTabs(null);
        }
    };
}
