/*
 * Stand-in for the RulerView library's view; the app calls its setter and listener by short names.
 * Here h(selected, min, max, step) sets the value and scale; the view draws a tick per step (a long one
 * every ten) around a centre mark, dragging sideways moves the value by whole steps within min..max,
 * and each change is reported to a_2.a(value).
 */
package com.zkk.view.rulerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class RulerView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float gap;
    private float value;
    private float min;
    private float max = 100;
    private float step = 1;
    private float downX;
    private float downValue;
    private a_2 listener;

    public RulerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gap = 10 * getResources().getDisplayMetrics().density;
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /** Sets the selected value (kept within min..max) and the scale. */
    public void h(float selected, float min, float max, float step) {
        this.min = min;
        this.max = max;
        this.step = step;
        value = Math.max(min, Math.min(max, selected));
        invalidate();
    }

    public void setOnValueChangeListener(a_2 listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centre = getWidth() / 2f;
        int height = getHeight();
        paint.setColor(Color.GRAY);
        for (int i = 0; min + i * step <= max; i++) {
            float x = centre + (min + i * step - value) / step * gap;
            if (x < 0 || x > getWidth()) {
                continue;
            }
            boolean longTick = i % 10 == 0;
            canvas.drawLine(x, 0, x, longTick ? height / 2f : height / 4f, paint);
            if (longTick) {
                canvas.drawText(String.valueOf((int) (min + i * step)), x, height - paint.descent(), paint);
            }
        }
        paint.setColor(Color.GREEN);
        canvas.drawLine(centre, 0, centre, height * 0.6f, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downValue = value;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            float moved = downValue + Math.round((downX - event.getX()) / gap) * step;
            moved = Math.max(min, Math.min(max, moved));
            if (moved != value) {
                value = moved;
                invalidate();
                if (listener != null) {
                    listener.a(value);
                }
            }
        }
        return true;
    }

    /** The listener told each new value. */
    public interface a_2 {
        void a(float value);
    }
}
