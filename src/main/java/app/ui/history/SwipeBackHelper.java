/*
 * Tracks a horizontal swipe on a RelativeLayout and either slides the layout off to the right or
 * brings it back. The owner passes each MotionEvent to handleTouch, which records the down point
 * and flags a swipe once movement is mostly horizontal and past the touch slop. On release it
 * decides by distance and velocity. Hiding uses a ValueAnimator on translationX, while restoring
 * resets the translation and runs a reverse-ordered layout animation on the children. setLayout
 * must be called first, since nothing moves while layout is null.
 */
package app.ui.history;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.LayoutAnimationController;
import android.widget.RelativeLayout;

import app.R;

public class SwipeBackHelper {
    public static final String TAG = "b";
    public Context context;
    public RelativeLayout layout;
    public float downX;
    public float downY;
    /**
     * Read once in the constructor; the hide animation runs translationX from 0 to this value.
     */
    public float screenWidth;
    public float touchSlop;
    public boolean isSwiping = false;
    private VelocityTracker velocityTracker;

    //移动画参数
    public ValueAnimator settleAnimator;
    public Animation slideAnimation;
    public LayoutAnimationController layoutController;

    public SwipeBackHelper(Context contextt) {
        this.context = contextt;

        //相关参数
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;//宽度
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();//允许的触发滑动的最小距离

        //滑动效果(移动)：在后面
        settleAnimator = new ValueAnimator();
        settleAnimator.setInterpolator(new AnticipateOvershootInterpolator());//动画特效：回弹
        settleAnimator.setDuration(200);
        // Each frame writes the animated int to the layout's translationX; start is only reached
        // when layout is non-null.
        settleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int slideLength = (Integer) animation.getAnimatedValue();
                layout.setTranslationX(slideLength);
            }
        });

        //滑动效果（下层动画）
        slideAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_left_to_right);
        slideAnimation.setDuration(150);
        slideAnimation.setInterpolator(new AccelerateDecelerateInterpolator());// 减速跟加速插入器，在动画开始与结束的地方速率改变比较慢，在中间的时候加速
        layoutController = new LayoutAnimationController(slideAnimation);
        // Children run the slide animation starting from the last child.
        layoutController.setOrder(LayoutAnimationController.ORDER_REVERSE);//控制子布局的运行顺序

    }

    /**
     * 触屏 处理
     */
    public boolean handleTouch(MotionEvent event) {
        // While the hide animation is running, every event is swallowed, so a new gesture cannot
        // begin mid-slide.
        if (settleAnimator.isRunning()) {
            return true;
        }
        // The tracker is obtained lazily for each gesture and recycled on up or cancel, so the
        // next gesture starts with a fresh one.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();//获取触屏速度
        }
        VelocityTracker mVelocityTracker = velocityTracker;
        float mVelocityX = 0;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:  //屏幕被按下
                //获取X`Y坐标
                downX = event.getRawX(); //注意，这里获取的是绝对坐标，也就是距屏幕的距离
                downY = event.getRawY();
                mVelocityTracker.addMovement(event);
                break;
            case MotionEvent.ACTION_CANCEL: //发生冲突
            case MotionEvent.ACTION_UP:    //手抬起
                // Cancel is handled like a lift, with the cancel event's coordinates taken as the
                // final point.
                int dx = (int) (event.getRawX() - downX);
                //计算手指滑动速度
                mVelocityTracker.addMovement(event);//记录触屏事件
                // With units of 100 ms, the 1000 threshold below equals 10000 pixels per second.
                mVelocityTracker.computeCurrentVelocity(100); // 单位：像素/100毫秒
                mVelocityX = mVelocityTracker.getXVelocity(-1);
                Log.d(TAG, "mVelocityX is " + mVelocityX);

                // Only a gesture that passed the swipe test in ACTION_MOVE can hide or restore the
                // layout. For example, with a width of 1080 a fifth is 216: dx 300, or dx 100 at
                // velocity 1200, hides the layout; dx -300 restores it if it is offset; dx 100 at
                // low velocity does nothing.
                if (isSwiping) {
                    //小于5分之1
                    if (dx < context.getResources().getDisplayMetrics().widthPixels / 5
                            && !(mVelocityX > 1000)) {

                        //向左滑动超过5分之1：恢复显示
                        if (dx < 0 - context.getResources().getDisplayMetrics().widthPixels / 5) {
                            // Restoring applies only to a layout that is currently offset to the
                            // right. The layout is parked at full width, its children's layout
                            // animation is started, and then its translation returns to 0
                            // immediately.
                            if (layout != null && layout.getTranslationX() > 0) {
                                layout.setLayoutAnimation(null);
                                layout.setTranslationX((int) screenWidth);
                                layout.setLayoutAnimation(layoutController);
                                layout.startLayoutAnimation();
                                layout.setTranslationX(0);
                            }
                        }
                    } else {
                        // Hiding starts only from an unshifted layout, so a second fling while the
                        // layout is already hidden is ignored.
                        if (layout != null && layout.getTranslationX() == 0) {
                            //右移隐藏
                            settleAnimator.setIntValues((int) 0, (int) screenWidth);
                            settleAnimator.start();
                        }
                    }

                }
                // Resets the swipe state for the next gesture whether or not an action was taken.
                isSwiping = false;
                downX = 0;
                downY = 0;
                mVelocityTracker.clear();
                //回收
                mVelocityTracker.recycle();
                velocityTracker = null;
                break;
            case MotionEvent.ACTION_MOVE:
                //获取X`Y坐标
                mVelocityTracker.addMovement(event);
                float currentX = event.getRawX();  //绝对坐标
                float currentY = event.getRawY();
                float xOffset = currentX - downX;
                float yOffset = currentY - downY;
                // Once set, isSwiping stays true until the gesture ends, even if the finger later
                // moves mostly vertically.
                if (!isSwiping && Math.abs(xOffset) > touchSlop && Math.abs(xOffset) > Math.abs(yOffset)) {
                    isSwiping = true;
                }
                break;
        }

        // Always returns true, so the caller treats every event, including taps, as consumed.
        return true;
    }

    public void setLayout(RelativeLayout layout) {
        this.layout = layout;
    }
}
