/*
 * Hosts a floating-heart like animation: each addHeart call builds a HeartView showing one of nine
 * heart bitmaps picked at random, and hands it to a DefaultHeartAnimator with this layout as
 * parent. The constructor order matters. initLayout measures a reference heart bitmap and sets
 * bitmapWidth, bitmapHeight, centerX and curveOffset, which initAttributes then passes to
 * HeartAnimator.Factory. loadDrawables must fill heartBitmapDrawables before any addHeart call.
 */
package com.weldezo.anchor.ui.live.widget.like;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import app.ui.history.like.DefaultHeartAnimator;
import app.ui.history.like.HeartAnimator;
import app.ui.history.like.HeartView;

import com.weldezo.anchor.R;

import java.util.Random;

/**
 * Module:   TCHeartLayout
 * <p>
 *  点赞动画布局
 */
public class TCHeartLayout extends RelativeLayout {

    public Random      random           = new Random();
    public static      int[]  heartResIds     = new int[]{
        R.drawable.heart1, R.drawable.heart2, R.drawable.heart3,
        R.drawable.heart4, R.drawable.heart5, R.drawable.heart6,
        R.drawable.heart7, R.drawable.heart8, R.drawable.heart9
    };
    /**
     * Static, so it is shared by every instance and replaced whenever any instance runs
     * loadDrawables.
     */
    public static      Drawable[] heartDrawables;
    public BitmapDrawable[] heartBitmapDrawables;
    public Bitmap[] heartBitmaps;
    public int     defaultStyle     = 0;           // 默认动画类型
    public int     range;                          //爱心全局的偏移范围
    public int     centerX;                        //爱心的其实点X坐标
    public int     bitmapWidth;                    //爱心的宽度
    public int     bitmapHeight;                   //爱心的高度
    public HeartAnimator animator;                 //动画管理
    public int     curveOffset;                    //为了增加动画的曲线效果 增加的数值

    public TCHeartLayout(Context context, AttributeSet attrs){
        super(context, attrs);
        initLayout(context);
        loadDrawables();
        initAttributes(attrs, defaultStyle);
    }

    // sp转px
    public static int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (dpValue * scale + 0.5f);
    }

    // 添加一个心形动画
    public void addHeart() {
        HeartView heartView = new HeartView(getContext());
        // nextInt(length) yields 0 to 8 for the nine drawables, so the index stays in bounds.
        int randomInt = random.nextInt(heartBitmapDrawables.length);
        heartView.setDrawable(heartBitmapDrawables[randomInt]);
        animator.start(heartView, this);
    }

    // 初始化布局
    public final void initLayout(Context context) {
        LayoutInflater.from(context).inflate(R.layout.heart_anim_layout, this);
        // Decoded only to read its size, then recycled at the end because nothing keeps a
        // reference to it.
        Bitmap heart = BitmapFactory.decodeResource(getResources(), 
            R.drawable.heart);
        int dp_20 = dpToPx(getContext(), 20);

        bitmapWidth =  heart.getWidth();
        bitmapHeight = heart.getHeight();

        // The start X is half the heart width plus 20 scaled units; a width of 60 at scale 3.0
        // gives 30 + 60 = 90.
        centerX = bitmapWidth / 2 + dp_20;
        curveOffset = bitmapHeight;

        heart.recycle();
    }

    // 初始化属性
    public final void initAttributes(AttributeSet attrs, int style) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
                R.styleable.c, style, 0);

        range = 30;

        // curveOffset enters this method equal to bitmapHeight. A value from 0 to 30 is lowered by
        // 10, so 20 becomes 10. Any positive value above 30 is clamped to range, so 90 becomes 30.
        if (curveOffset <= range && curveOffset >= 0) {
            curveOffset -= 10;
        } else if (curveOffset < -range || curveOffset > 0) {
            curveOffset = range;
        } else {
            curveOffset += 10;
        }

        animator = new DefaultHeartAnimator(
                HeartAnimator.Factory.create(typedArray, range, centerX, curveOffset,
                        bitmapHeight, bitmapWidth)
        );
        // Recycled only after Factory.create has read its values from the array.
        typedArray.recycle();
    }

    @Override
    public void clearAnimation() {
        // Clears each child's animation first, then detaches all children, which also removes the
        // content inflated from heart_anim_layout.
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++){
            getChildAt(i).clearAnimation();
        }
        removeAllViews();
    }

    // 获取bitmap列表
    public final void loadDrawables() {
        heartDrawables = new Drawable[heartResIds.length];
        for (int i = 0; i < heartResIds.length; i++) {
            heartDrawables[i] = getResources().getDrawable(heartResIds[i]);
        }
        loadBitmaps();
    }

    public void loadBitmaps() {
        // heartBitmaps and heartBitmapDrawables line up index for index with heartResIds; addHeart
        // draws only from heartBitmapDrawables.
        heartBitmaps = new Bitmap[heartResIds.length];
        heartBitmapDrawables = new BitmapDrawable[heartResIds.length];

        for (int i = 0; i < heartResIds.length; i++) {
            heartBitmaps[i] = BitmapFactory.decodeResource(getResources(), heartResIds[i]);
            heartBitmapDrawables[i]=new BitmapDrawable(getResources(), heartBitmaps[i]);
        }
    }

}
