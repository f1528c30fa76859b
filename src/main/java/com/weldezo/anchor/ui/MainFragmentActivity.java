/*
 * Main screen that hosts three tab pages in a pager and starts two background services. onCreate
 * inflates the layout, then setupViews builds the adapter, registers the tab listener and adds the
 * tabs, and only then attaches the adapter and links the tab bar to the pager. The pager adapter
 * creates each page on demand and stores it both in its own field and in pageFragment. Back
 * presses first return to the first tab, then need a second press within two seconds to send the
 * task to the background.
 */
package com.weldezo.anchor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import app.base.ToolbarActivity;
import app.keyboard.KeyboardUtils;
import app.mine.MineFragment;
import app.util.StatusBarUtils;
import com.hjq.toast.ToastUtils;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import com.weldezo.anchor.common.CustomViewPager;
import com.weldezo.anchor.ui.ble.BluetoothService;
import com.weldezo.anchor.ui.heath.HealthFragment;
import com.weldezo.anchor.ui.home.HomeFragment;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;
import com.tencent.liteav.demo.beauty.R;

public class MainFragmentActivity extends ToolbarActivity {

    private QMUITabSegment tabSegment;
    private CustomViewPager viewPager;
    /**
     * Holds the page most recently built by the adapter; createFragment returns it after the
     * switch.
     */
    private com.qmuiteam.qmui.arch.QMUIFragment pageFragment;
    private com.qmuiteam.qmui.arch.QMUIFragmentPagerAdapter pagerAdapter;
    private HomeFragment homeFragment;
    private MineFragment mineFragment;
    private HealthFragment healthFragment;//健康

    /**
     * Sets the tab order and titles. getCount and getPageTitle read this array, and setupTabs uses
     * the same indexes, so positions 0, 1 and 2 mean the same page everywhere.
     */
    private final String[] tabTitles = new String[]{"首页", "健康管理", "个人中心"};
    /**
     * Time in milliseconds of the last back press that showed the exit toast. Starting at 0 means
     * the first press always shows it.
     */
    private long lastBackPressTime = 0;

    @Override
    public void loadData() {

    }

    @Override
    public void initView() {

    }

    @Override
    public void initListener() {

    }

    private void setupViews() {
        tabSegment = findViewById(R.id.tab);
        viewPager = findViewById(R.id.viewpager);
        viewPager.setCanScroll(false);

        // Each call builds a fresh fragment and overwrites the matching field, so the fields point
        // at the latest instance for each position.
        pagerAdapter = new com.qmuiteam.qmui.arch.QMUIFragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public com.qmuiteam.qmui.arch.QMUIFragment createFragment(int position) {
                switch (position) {
                    case 0:
                        homeFragment = new HomeFragment();
                        pageFragment = homeFragment;
                        break;
                    case 1:
                        healthFragment = new HealthFragment();
                        pageFragment = healthFragment;
                        break;
                    case 2:
                        mineFragment = new MineFragment();
                        pageFragment = mineFragment;
                        break;
                    // Outside 0 to 2 nothing is built, and the fragment from the previous call is
                    // returned. getCount keeps positions within that range.
                    default:
                        break;
                }
                return pageFragment;
            }

            @Override
            public int getItemPosition( Object object) {
                // POSITION_NONE makes the pager treat every page as changed when the adapter is
                // notified, so pages are rebuilt rather than kept.
                return POSITION_NONE;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return tabTitles[position];
            }

            @Override
            public int getCount() {
                return tabTitles.length;
            }
        };
        tabSegment.addOnTabSelectedListener(new QMUITabSegment.OnTabSelectedListener() {
            @Override
            public void onTabSelected( int index) {
                // Passes true for tabs 0 and 1 and false for tab 2, so only the last tab gets the
                // other status bar mode.
                StatusBarUtils.setLightMode(MainFragmentActivity.this, index != 2);
            }

            @Override
            public void onTabUnselected( int index) {

            }

            @Override
            public void onTabReselected( int index) {

            }

            @Override
            public void onDoubleTap( int index) {

            }
        });
        // The tabs are added before the adapter is set and linked. With false, the adapter's
        // titles are not used to build tabs, so the tabs from setupTabs, with their icons, are the
        // ones shown.
        setupTabs();
        viewPager.setAdapter(pagerAdapter);
        tabSegment.setupWithViewPager(viewPager, false);
    }

    /**
     * One builder is reused for all tabs. Each build(this) call builds a tab from the current
     * settings, so that tab's icons and title must be set before the call. The setTextSize() and
     * setDynamicChangeIconColor() settings carry over to all three tabs. The addTab() order must match
     * tabTitles.
     */
    private void setupTabs() {
        com.qmuiteam.qmui.widget.tab.QMUITabBuilder builder = tabSegment.tabBuilder();
        builder.setTextSize(QMUIDisplayHelper.j(this, 10), QMUIDisplayHelper.j(this, 10));
        builder.setDynamicChangeIconColor(false);
        builder.setNormalDrawable(androidx.core.content.ContextCompat.getDrawable(this, R.mipmap.tab_home_normal));
        builder.setSelectedDrawable(androidx.core.content.ContextCompat.getDrawable(this, R.mipmap.tab_home_selected));
        builder.setText(tabTitles[0]);
        com.qmuiteam.qmui.widget.tab.QMUITab homeTab = builder.build(this);

        builder.setNormalDrawable(androidx.core.content.ContextCompat.getDrawable(this, R.mipmap.tab_health_normal));//健康管理
        builder.setSelectedDrawable(androidx.core.content.ContextCompat.getDrawable(this, R.mipmap.tab_health_selected));
        builder.setText(tabTitles[1]);
        com.qmuiteam.qmui.widget.tab.QMUITab healthTab = builder.build(this);

        builder.setNormalDrawable(androidx.core.content.ContextCompat.getDrawable(this, R.mipmap.tab_mine_normal));
        builder.setSelectedDrawable(androidx.core.content.ContextCompat.getDrawable(this, R.mipmap.tab_mine_selected));
        builder.setText(tabTitles[2]);
        com.qmuiteam.qmui.widget.tab.QMUITab mineTab = builder.build(this);

        tabSegment.addTab(homeTab);
        tabSegment.addTab(healthTab);
        tabSegment.addTab(mineTab);
    }

    @Override
    public void hideKeyboard( View vInput) {
        KeyboardUtils.hideKeyboard(this, vInput);
    }

    public boolean isRootActivity() {
        return true;
    }

    @Override
    public void showKeyboard( View vInput) {
        KeyboardUtils.showKeyboard(this, vInput);
    }

    @Override
    public void toggleSoftInput( View vInput) {
        KeyboardUtils.toggleKeyboard(this, vInput);
    }

    @Override
    public void onBackPressed() {
        // Any page other than the first goes back to tab 0; because the tab bar is linked to the
        // pager, selecting the tab also moves the pager.
        if (viewPager.getCurrentItem() != 0) {
            tabSegment.selectTab(0);
        } else {
            // Example: a press at 10,000 ms shows the toast and stores 10,000. A press at 11,500
            // is 1,500 ms later, within 2000, so the task goes to the background. A press at
            // 13,000 would show the toast again instead.
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                ToastUtils.show(R.string.quit_app_toast_msg);
                lastBackPressTime = System.currentTimeMillis();
            } else {
                // moveTaskToBack keeps this activity alive instead of finishing it, and
                // lastBackPressTime is left unchanged here.
                moveTaskToBack(true);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_layout);
        setupViews();
        // This intent has no action, so BluetoothService.onStartCommand matches no case. On the
        // first start, only the service's onCreate setup runs.
        Intent intentBle = new Intent( MainFragmentActivity.this, BluetoothService.class);
        Log.e("---onCreate","onCreate:MainFragmentActivity ");
        startService(intentBle);
        // Started services keep running until they are stopped, independent of this activity.
        startService(new Intent(this, com.weldezo.anchor.service.MyMQTTService.class));
    }

    @Override
    public void onDestroy() {
        Log.i(tagName, "onDestroy:");
        super.onDestroy();
    }

    @Override
    public void initData2( Bundle extras) {
    }
}
