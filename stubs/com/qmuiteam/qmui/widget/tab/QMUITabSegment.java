/*
 * Stand-in for QMUI's QMUITabSegment. Here it is a horizontal LinearLayout with one view per added
 * QMUITab (its text over its normal or selected icon). A tap or selectTab switches the bound
 * ViewPager; a page change selects the matching tab and tells the listeners (b_2, the app's
 * short name of OnTabSelectedListener) which tab was unselected and which selected.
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
    private final List<b_2> listeners = new ArrayList<>();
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

    /** addOnTabSelectedListener */
    public void o(b_2 listener) {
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
            for (b_2 listener : new ArrayList<>(listeners)) {
                listener.c(index);
            }
            return;
        }
        int previous = selectedIndex;
        selectedIndex = index;
        if (previous >= 0) {
            showTab(previous, false);
            for (b_2 listener : new ArrayList<>(listeners)) {
                listener.b(previous);
            }
        }
        showTab(index, true);
        for (b_2 listener : new ArrayList<>(listeners)) {
            listener.a(index);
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

    /** OnTabSelectedListener: a selected, b unselected, c reselected, d double-tapped. */
    public interface b_2 {
        void a(int index);

        void b(int index);

        void c(int index);

        void d(int index);
    }
}
