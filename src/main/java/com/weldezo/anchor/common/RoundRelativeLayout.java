/*
 * Image view that clips what it draws to a rectangle with a separate radius for each corner.
 * Layout keeps bounds at the view size, each radius setter fills radii and invalidates, and draw
 * wraps the normal drawing between a mask layer and a content layer. The content layer is blended
 * with SRC_IN, so only pixels that fall inside the white rounded mask stay visible.
 */
package com.weldezo.anchor.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class RoundRelativeLayout extends AppCompatImageView {

    public final RectF bounds = new RectF();
    public final Paint xferPaint = new Paint();
    public final Paint fillPaint = new Paint();
    public Path clipPath;
    /**
     * Eight values as x/y pairs for top-left, top-right, bottom-right and bottom-left, the order
     * Path.addRoundRect expects.
     */
    public float[] radii;

    /**
     * The per-corner fields record the last radius the setters gave each corner; drawing reads
     * only radii.
     */
    public float topLeftRadius;

    public float bottomLeftRadius;

    public float topRightRadius;

    public float bottomRightRadius;

    public RoundRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    @Override
    public void draw(Canvas canvas) {
        // Both layers must be pushed before super.draw so that the image lands in the SRC_IN
        // layer.
        drawRoundedContent(canvas);
        super.draw(canvas);
        // Pops the most recent layer, the content layer, and blends it onto the mask below with
        // its SRC_IN paint.
        canvas.restore();
    }

    public final void drawRoundedContent(Canvas canvas) {

        try {
            // The first layer holds the white rounded mask drawn just below.
            canvas.saveLayer(bounds, fillPaint, Canvas.ALL_SAVE_FLAG);
            clipPath.reset();
            clipPath.addRoundRect(bounds, radii, Path.Direction.CW);
            // 消除圆角的锯齿
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            canvas.drawPath(clipPath, fillPaint);
            // The second layer is blended with SRC_IN when restored, which keeps content only
            // where the mask is opaque.
            canvas.saveLayer(bounds, xferPaint, Canvas.ALL_SAVE_FLAG);
        } catch (Exception e) {
            // Failures are printed, and super.draw still runs afterwards.
            e.printStackTrace();
        }
    }

    public final void initPaints(Context context) {
        xferPaint.setAntiAlias(true);
        xferPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(Color.WHITE);
        clipPath = new Path();
    }

    public final void updateBounds(int width, int height) {
        bounds.set(0, 0, width, height);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Refreshed on every layout so the mask follows size changes; before the first layout,
        // bounds is empty.
        updateBounds(getWidth(), getHeight());
    }

    public void setLeftTopAndBottomRadius(float radius){

        this.bottomLeftRadius = radius;
        this.topLeftRadius = radius;

        // For a radius of 12 the array is 12,12,0,0,0,0,12,12, so top-left and bottom-left are
        // rounded and the right side stays square.
        radii = new float[]{radius, radius, 0, 0, 0, 0, radius, radius};
        invalidate();
    }

    public void setRadius(float radius){
        // Unlike the other setters, this one leaves the per-corner fields unchanged.
        radii = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
        invalidate();
    }

    public void setRightAndLeftBottomRadius(float radius){

        this.bottomRightRadius = radius;
        this.bottomLeftRadius = radius;

        radii = new float[]{0, 0, 0, 0, radius, radius, radius, radius};
        invalidate();
    }


    public void setRightAndLeftTopRadius(float radius){

        this.topRightRadius = radius;
        this.topLeftRadius = radius;

        radii = new float[]{radius, radius, radius, radius, 0, 0, 0, 0};
        invalidate();
    }

    public void setRightTopAndBottomRadius(float radius){

        this.topRightRadius = radius;
        this.bottomRightRadius = radius;

        radii = new float[]{0, 0, radius, radius, radius, radius, 0, 0};
        invalidate();
    }
}
