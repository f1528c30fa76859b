/*
 * Stand-in for QMUI's QMUITabSegment. Here it is a horizontal LinearLayout with one view per added
 * QMUITab (its text over its normal or selected icon). A tap or selectTab switches the bound
 * ViewPager; a page change selects the matching tab and tells the listeners
 * (OnTabSelectedListener) which tab was unselected and which selected.
 */
package com.qmuiteam.qmui.widget.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class QMUITabSegment extends LinearLayout {
    private final List<QMUITab> tabs = new ArrayList<>();
    private final List<TextView> tabViews = new ArrayList<>();
    private final List<OnTabSelectedListener> listeners = new ArrayList<>();
    private ViewPager viewPager;
    private int selectedIndex = -1;

    public QMUITabSegment(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public QMUITabBuilder tabBuilder() {
        return new QMUITabBuilder();
    }

    public void addTab(QMUITab tab) {
        final int index = tabs.size();
        TextView tabView = new TextView(getContext());
        tabView.setText(tab.text);
        tabView.setGravity(Gravity.CENTER);
        tabView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(index);
            }
        });
        tabs.add(tab);
        tabViews.add(tabView);
        showTab(index, false);
        addView(tabView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        listeners.add(listener);
    }

    /**
     * Binds the pager: a page change selects its tab. The tabs are the ones added with addTab
     * (the app passes useAdapterTitle false).
     */
    public void setupWithViewPager(ViewPager pager, boolean useAdapterTitle) {
        viewPager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        select(pager.getCurrentItem());
    }

    public void selectTab(int index) {
        if (viewPager != null && viewPager.getCurrentItem() != index) {
            // the pager reports the change back through onPageSelected
            viewPager.setCurrentItem(index, false);
        } else {
            select(index);
        }
    }

    private void select(int index) {
        if (index == selectedIndex) {
            for (OnTabSelectedListener listener : new ArrayList<>(listeners)) {
                listener.onTabReselected(index);
            }
            return;
        }
        int previous = selectedIndex;
        selectedIndex = index;
        if (previous >= 0) {
            showTab(previous, false);
            for (OnTabSelectedListener listener : new ArrayList<>(listeners)) {
                listener.onTabUnselected(previous);
            }
        }
        showTab(index, true);
        for (OnTabSelectedListener listener : new ArrayList<>(listeners)) {
            listener.onTabSelected(index);
        }
    }

    private void showTab(int index, boolean selected) {
        QMUITab tab = tabs.get(index);
        TextView tabView = tabViews.get(index);
        tabView.setSelected(selected);
        tabView.setTextSize(TypedValue.COMPLEX_UNIT_PX, selected ? tab.selectedTextSize : tab.normalTextSize);
        tabView.setCompoundDrawablesWithIntrinsicBounds(null,
                selected ? tab.selectedDrawable : tab.normalDrawable, null, null);
    }

    public interface OnTabSelectedListener {
        void onTabSelected(int index);

        void onTabUnselected(int index);

        void onTabReselected(int index);

        void onDoubleTap(int index);
    }
}
