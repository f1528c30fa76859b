/*
 * Sets up a two-page main screen: a pager holds a home fragment and a personal-center fragment,
 * and a bottom tab segment with hand-built icon tabs is linked to it. onCreate inflates the
 * layout, then builds the adapter, the tabs and the tab-to-pager link, in that order. A back press
 * on any other page returns to the home page. On the home page, a second press within two seconds
 * sends the task to the background. The keyboard methods pass straight to KeyboardUtils, and the
 * other base-class hooks are empty.
 */
package com.weldezo.anchor.main;

import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;

import com.hjq.toast.ToastUtils;
import app.base.ToolbarActivity;
import app.keyboard.KeyboardUtils;
import app.home.HomeFragment2;
import app.home.MineFragment;
import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.arch.QMUIFragmentPagerAdapter;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.tab.QMUITab;
import com.qmuiteam.qmui.widget.tab.QMUITabBuilder;

import com.weldezo.anchor.common.CustomViewPager;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;
import com.tencent.liteav.demo.beauty.R;

public class KxAnchorMainActivity extends ToolbarActivity {

    private CustomViewPager viewPager;
    /**
     * Array order fixes page order: index 0 is the home page and index 1 the personal center.
     * getCount, getPageTitle, createFragment and setupTabs all index it the same way.
     */
    private final String[] tabTitles = {"首页", "个人中心"};
    private QMUITabSegment tabSegment;
    private QMUIFragmentPagerAdapter pagerAdapter;
    private QMUIFragment currentFragment;
    private HomeFragment2 homeFragment;
    private MineFragment mineFragment;
    /**
     * Starts at 0, so the first back press on the home page always shows the exit toast.
     */
    private long lastBackPressTime = 0;

    /**
     * All three keyboard methods only forward to KeyboardUtils, passing this activity and the
     * given view.
     */
    @Override
    public void hideKeyboard(View view) {
        KeyboardUtils.hideKeyboard(this, view);
    }

    @Override
    public void showKeyboard(View view) {
        KeyboardUtils.showKeyboard(this, view);
    }

    @Override
    public void toggleSoftInput(View view) {
        KeyboardUtils.toggleKeyboard(this,view);
    }

    @Override
    public void initView() {

    }

    @Override
    public void loadData() {

    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData2(Bundle extras) {

    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anchor_main);
        setupViewPager();
    }

    private void setupViewPager() {
        tabSegment = findViewById(R.id.tab_segment);
        viewPager = findViewById(R.id.chat_vp);
        viewPager.setCanScroll(false);
        pagerAdapter = new QMUIFragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return tabTitles.length;
            }

            // Returning POSITION_NONE makes the pager treat every page as changed whenever the
            // adapter is notified, so pages are rebuilt through createFragment.
            @Override
            public int getItemPosition(Object object) {
                return PagerAdapter.POSITION_NONE;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return tabTitles[position];
            }

            // Each call builds a new fragment, stores it in its own field and in currentFragment,
            // and returns it. Only positions 0 and 1 occur, because getCount returns 2.
            @Override
            public QMUIFragment createFragment(int position) {
                switch (position) {
                    case 0:
                        homeFragment = new HomeFragment2();
                        currentFragment = homeFragment;
                        break;
                    case 1:

                        mineFragment = new MineFragment();
                        currentFragment = mineFragment;
                        break;

                }
                return currentFragment;
            }
        };
        // Tabs are added before the adapter and link are set. Passing false to setupWithViewPager
        // keeps these hand-built tabs instead of building them from the adapter's titles.
        setupTabs();
        viewPager.setAdapter(pagerAdapter);
        tabSegment.setupWithViewPager(viewPager, false);
    }
    private void setupTabs() {
        QMUITabBuilder tabBuilder = tabSegment.tabBuilder();
        // Normal and selected sizes get the same value, so a label keeps its size when its tab is
        // chosen.
        tabBuilder.setTextSize(QMUIDisplayHelper.j(this, 10), QMUIDisplayHelper.j(this, 10));
        // With dynamic icon color off, selection switches between the normal and selected
        // drawables set below instead of tinting one icon.
        tabBuilder.setDynamicChangeIconColor(false);
        // 首页
        tabBuilder.setNormalDrawable(ContextCompat.getDrawable(this, R.mipmap.tab_home_normal));
        tabBuilder.setSelectedDrawable(ContextCompat.getDrawable(this, R.mipmap.tab_home_selected));
        tabBuilder.setText(tabTitles[0]);
        // The builder keeps its earlier settings, so the second tab inherits the text size and
        // icon flag and only needs new drawables and text.
        QMUITab tabSeller = tabBuilder.build(KxAnchorMainActivity.this);
        // 个人中心
        tabBuilder.setNormalDrawable(ContextCompat.getDrawable(this, R.mipmap.tab_mine_normal));
        tabBuilder.setSelectedDrawable(ContextCompat.getDrawable(this, R.mipmap.tab_mine_selected));
        tabBuilder.setText(tabTitles[1]);
        QMUITab tabProfile = tabBuilder.build(KxAnchorMainActivity.this);

        // The order in which tabs are added must match tabTitles and the adapter positions,
        // because the segment maps tab index to page index.
        tabSegment.addTab(tabSeller);
        tabSegment.addTab(tabProfile);
    }


    @Override
    public void onBackPressed() {
        if (viewPager.getCurrentItem() != 0) {
            // 跳转到首页
            tabSegment.selectTab(0);
        } else {
            // Implement the logic for double-tap to exit app
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                // Show a toast message to notify the user to press again to exit
                ToastUtils.show(R.string.quit_app_toast_msg);
                // The time is recorded only on the toast branch. After a first press at 10000 ms,
                // a press at 11500 ms is 1500 ms later and backgrounds the task. A press at 12500
                // ms instead shows the toast again and starts a new window.
                lastBackPressTime = System.currentTimeMillis();
            } else {
                // Move the app to the background
                moveTaskToBack(true);
            }
        }
    }

}
