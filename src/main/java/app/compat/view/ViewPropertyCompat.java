package app.compat.view;

import android.view.View;

import app.compat.view.impl.ViewPropertyAnimation;

/**
 * Compatibility methods for setting certain view properties introduced in API
 * level 11.
 *
 * <p>On Honeycomb and upwards the respective property values will be applied
 * directly to the passed in {@link View} object.
 *
 * <p>On older versions properties are implemented with an additional
 * {@link android.view.animation.Animation} object (see {@link ViewPropertyAnimation}),
 * which gets associated with the received {@link View}.
 */
public final class ViewPropertyCompat {

  /**
   * Sets the opacity of the view, from 0 (completely transparent) to 1
   * (completely opaque).
   *
   * @param value The opacity of the view.
   *
   * @see android.view.View#setAlpha(float)
   */
  public static void setAlpha(View view, float value) {
    // PRE_HONEYCOMB is computed once at class load, so within a process every setter takes the
    // same branch.
    if (ViewPropertyAnimation.PRE_HONEYCOMB) {
      // wrapperFor may attach a new animation to the view, displacing whatever animation it had;
      // stored values then start again from their defaults.
      ViewPropertyAnimation.wrapperFor(view).setAlpha(value);
    } else {
      ViewPropertyDirect.setAlpha(view, value);
    }
  }

  /**
   * The x location of the point around which the view is
   * {@link #setRotation(View, float) rotated} and {@link #setScaleX(View, float) scaled}.
   */
  public static void setPivotX(View view, float value) {
    // On older platforms the first pivot setter pins both pivots: Y stops following the view
    // centre and uses its stored value, 0 unless set.
    if (ViewPropertyAnimation.PRE_HONEYCOMB) {
      ViewPropertyAnimation.wrapperFor(view).setPivotX(value);
    } else {
      ViewPropertyDirect.setPivotX(view, value);
    }
  }

  /**
   * The y location of the point around which the view is
   * {@link #setRotation(View, float) rotated} and {@link #setScaleY(View, float) scaled}.
   */
  public static void setPivotY(View view, float value) {
    if (ViewPropertyAnimation.PRE_HONEYCOMB) {
      ViewPropertyAnimation.wrapperFor(view).setPivotY(value);
    } else {
      ViewPropertyDirect.setPivotY(view, value);
    }
  }

  /**
   * The degrees that the view is rotated around the pivot point.
   */
  public static void setRotation(View view, float value) {
    if (ViewPropertyAnimation.PRE_HONEYCOMB) {
      ViewPropertyAnimation.wrapperFor(view).setRotation(value);
    } else {
      ViewPropertyDirect.setRotation(view, value);
    }
  }

  /**
   * The degrees that the view is rotated around the vertical axis through the
   * pivot point.
   */
  public static void setRotationY(View view, float value) {
    if (ViewPropertyAnimation.PRE_HONEYCOMB) {
      ViewPropertyAnimation.wrapperFor(view).setRotationY(value);
    } else {
      ViewPropertyDirect.setRotationY(view, value);
    }
  }

  /**
   * The amount to scale in the x direction around the pivot point, as a
   * proportion of the view's unscaled width. A value of 1, the default,
   * means that no scaling is applied.
   */
  public static void setScaleX(View view, float value) {
    if (ViewPropertyAnimation.PRE_HONEYCOMB) {
      ViewPropertyAnimation.wrapperFor(view).setScaleX(value);
    } else {
      ViewPropertyDirect.setScaleX(view, value);
    }
  }

  /**
   * The amount to scale in the y direction around the pivot point, as a
   * proportion of the view's unscaled height. A value of 1, the default,
   * means that no scaling is applied.
   */
  public static void setScaleY(View view, float value) {
    if (ViewPropertyAnimation.PRE_HONEYCOMB) {
      ViewPropertyAnimation.wrapperFor(view).setScaleY(value);
    } else {
      ViewPropertyDirect.setScaleY(view, value);
    }
  }

  /**
   * The horizontal location of this view relative to its left position.
   * This position is post-layout, in addition to wherever the object's
   * layout placed it.
   */
  public static void setTranslationX(View view, float value) {
    if (ViewPropertyAnimation.PRE_HONEYCOMB) {
      // On older platforms only drawing moves; touch events still hit the view's untransformed
      // layout position.
      ViewPropertyAnimation.wrapperFor(view).setTranslationX(value);
    } else {
      ViewPropertyDirect.setTranslationX(view, value);
    }
  }

  /**
   * Only reached when PRE_HONEYCOMB is false, since these View setters exist from API level 11
   * only.
   */
  public static final class ViewPropertyDirect {

    public static void setAlpha(View view, float value) {
      view.setAlpha(value);
    }

    public static void setPivotX(View view, float value) {
      view.setPivotX(value);
    }

    public static void setPivotY(View view, float value) {
      view.setPivotY(value);
    }

    public static void setRotation(View view, float value) {
      view.setRotation(value);
    }

    public static void setRotationY(View view, float value) {
      view.setRotationY(value);
    }

    public static void setScaleX(View view, float value) {
      view.setScaleX(value);
    }

    public static void setScaleY(View view, float value) {
      view.setScaleY(value);
    }

    public static void setTranslationX(View view, float value) {
      view.setTranslationX(value);
    }
  }
}
