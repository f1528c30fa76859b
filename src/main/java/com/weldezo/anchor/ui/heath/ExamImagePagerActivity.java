/*
 * Pages through the images passed in the intent extra "exam_imglist", starting at the "position"
 * extra. A text indicator shows the 1-based current page over the total and is refreshed on every
 * page change. initView must run before initData2, which uses the pager and indicator views.
 */
package com.weldezo.anchor.ui.heath;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.annotation.PageConfig;
import app.base.ToolbarActivity;
import app.keyboard.KeyboardUtils;
import app.util.StatusBarUtils;
import lib.anchor.app.widget.ImagePagerAdapter;

import com.weldezo.anchor.R;
import com.weldezo.anchor.common.CustomViewPager;

import java.util.List;

@PageConfig(contentViewId = R.layout.activity_exam_images, toolbarIndicator = R.drawable.ic_back, toolbarTitle = R.string.title_activity_image_detail)
public class ExamImagePagerActivity extends ToolbarActivity {

    private final String tag = this.getClass().getSimpleName();

    public List<String> imagePaths;
    /**
     * Zero-based index of the page shown. The indicator adds 1 when displaying it.
     */
    public int currentPosition = 0;

    public CustomViewPager pager;
    public TextView pageIndicator;
    public ImagePagerAdapter pagerAdapter;

    @Override
    public void hideKeyboard(View view) {
        KeyboardUtils.hideKeyboard(this, view);
    }

    @Override
    public void initListener() {
    }

    @Override
    public void initView() {
        StatusBarUtils.setLightMode(this, true);

        this.pager = findViewById(R.id.pager);
        this.pageIndicator = findViewById(R.id.indicator);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void showKeyboard(View view) {
        KeyboardUtils.showKeyboard(this, view);
    }

    @Override
    public void toggleSoftInput(View view) {
        KeyboardUtils.toggleKeyboard(this, view);
    }

    @Override
    public void loadData() {

    }

    @Override
    public void initData2(Bundle extras) {
        // The list extra must be present, because its size is read below for the indicator.
        this.imagePaths = this.getIntent().getStringArrayListExtra("exam_imglist");
        this.currentPosition = this.getIntent().getIntExtra("position", 0);
        this.pagerAdapter = new ImagePagerAdapter(this, this.imagePaths);
        this.pager.setAdapter(this.pagerAdapter);
        // false jumps straight to the start page without a scroll animation.
        this.pager.setCurrentItem(this.currentPosition, false);
        // Shows 1-based position over total; starting at position 2 of 5 images gives "3/5".
        this.pageIndicator.setText((this.currentPosition + 1) + "/" + this.imagePaths.size());
        this.pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Kept in sync with the pager so the indicator always reflects the selected page.
                ExamImagePagerActivity.this.currentPosition = position;
                ExamImagePagerActivity.this.pageIndicator.setText((ExamImagePagerActivity.this.currentPosition + 1) + "/" + ExamImagePagerActivity.this.imagePaths.size());
            }
        });
    }
}
