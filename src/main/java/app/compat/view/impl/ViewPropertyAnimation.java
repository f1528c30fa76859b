/*
 * Emulates per-view transform properties with a zero-length animation that stores the values and
 * rebuilds a matrix whenever the framework asks for the transformation. wrapperFor keeps one
 * instance per view in a weak map. Each geometry setter first captures the old on-screen rectangle
 * with updateBounds, then stores the value, then invalidateBounds has the parent redraw the union
 * of the old and new rectangles.
 */
package app.compat.view.impl;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/**
 * Keeps transform values for a view and applies them through a zero-length,
 * fill-after animation attached to that view.
 */
public final class ViewPropertyAnimation extends Animation {

  /**
   * Parsed from the SDK string once, when the class initializes; a non-numeric string makes
   * Integer.valueOf throw, and the class fails to initialize.
   */
  public static final boolean PRE_HONEYCOMB =
      Integer.valueOf(Build.VERSION.SDK) < Build.VERSION_CODES.HONEYCOMB;

  // One wrapper per view
  public static final WeakHashMap<View, ViewPropertyAnimation> WRAPPERS =
      new WeakHashMap<View, ViewPropertyAnimation>();

  public final WeakReference<View> viewRef;
  public final Camera camera = new Camera();

  public float alpha = 1;
  public float pivotX;
  public float pivotY;
  /**
   * Stays false until either pivot setter runs; while false, both pivot coordinates follow the
   * view's current center.
   */
  public boolean pivotSet;
  public float rotationX;
  public float rotationY;
  public float rotationZ;
  public float scaleX = 1;
  public float scaleY = 1;
  public float translationX;
  public float translationY;

  /**
   * Area the view covered before the latest change, in parent coordinates, filled by updateBounds;
   * tempBounds and tempMatrix are scratch objects overwritten on every call.
   */
  public final RectF bounds = new RectF();
  public final RectF tempBounds = new RectF();
  public final Matrix tempMatrix = new Matrix();

  public static ViewPropertyAnimation wrapperFor(View view) {
    ViewPropertyAnimation animation = WRAPPERS.get(view);
    // A cached instance is reused only while it is still the view's animation; if something
    // replaced or cleared it, a fresh instance with default values is attached, so earlier
    // property values are not carried over.
    if (animation == null || animation != view.getAnimation()) {
      animation = new ViewPropertyAnimation(view);
      WRAPPERS.put(view, animation);
    }
    return animation;
  }

  public ViewPropertyAnimation(View view) {
    // Zero duration with fill-after keeps the transformation in force after the animation ends, so
    // the stored values persist.
    setDuration(0);
    setFillAfter(true);
    view.setAnimation(this);
    viewRef = new WeakReference<View>(view);
  }

  @Override
  public void applyTransformation(float time, Transformation transformation) {
    View view = viewRef.get();
    if (view != null) {
      transformation.setAlpha(alpha);
      applyTransform(transformation.getMatrix(), view);
    }
  }

  public final void applyTransform(Matrix matrix, View view) {
    float halfWidth = view.getWidth() / 2f;
    float halfHeight = view.getHeight() / 2f;
    float pivotX = pivotSet ? this.pivotX : halfWidth;
    float pivotY = pivotSet ? this.pivotY : halfHeight;
    float rotationX = this.rotationX;
    float rotationY = this.rotationY;
    float rotationZ = this.rotationZ;
    if (rotationX != 0 || rotationY != 0 || rotationZ != 0) {
      Camera camera = this.camera;
      camera.save();
      camera.rotateX(rotationX);
      camera.rotateY(rotationY);
      camera.rotateZ(-rotationZ);
      // getMatrix overwrites the passed matrix, so when any rotation is set the incoming contents
      // are replaced rather than composed.
      camera.getMatrix(matrix);
      camera.restore();
      matrix.preTranslate(-pivotX, -pivotY);
      matrix.postTranslate(pivotX, pivotY);
    }
    float scaleX = this.scaleX;
    float scaleY = this.scaleY;
    if (scaleX != 1 || scaleY != 1) {
      matrix.postScale(scaleX, scaleY);
      // Scaling happens about the origin and is then shifted back so the pivot stays put: width
      // 100, pivotX 50, scaleX 2 gives a shift of 0.5 × (200 − 100) = 50, so x 50 maps to 100 − 50
      // = 50.
      float offsetX = pivotX / (float) view.getWidth();
      float offsetY = pivotY / (float) view.getHeight();
      matrix.postTranslate(-offsetX * (scaleX * view.getWidth() - view.getWidth()),
          -offsetY * (scaleY * view.getHeight() - view.getHeight()));
    }
    matrix.postTranslate(translationX, translationY);
  }

  public final void computeBounds(RectF target, View view) {
    target.set(0, 0, view.getWidth(), view.getHeight());
    Matrix matrix = tempMatrix;
    matrix.reset();
    applyTransform(matrix, view);
    matrix.mapRect(target);
    // The offset moves the mapped rectangle from the view's own coordinates into its parent's.
    target.offset(view.getLeft(), view.getTop());

    // The swaps keep left ≤ right and top ≤ bottom, so the later union and rounding work on a
    // normal rectangle.
    if (target.right < target.left) {
      float f = target.right;
      target.right = target.left;
      target.left = f;
    }
    if (target.bottom < target.top) {
      float f = target.top;
      target.top = target.bottom;
      target.bottom = f;
    }
  }

  public final void invalidateBounds() {
    View view = viewRef.get();
    if (view == null || view.getParent() == null) {
      return;
    }
    RectF newBounds = tempBounds;
    computeBounds(newBounds, view);
    // Union with the pre-change bounds so that both the area the view left and the area it now
    // covers are redrawn; floor and ceil round outward.
    newBounds.union(bounds);
    ((View) view.getParent()).invalidate((int) Math.floor(newBounds.left),
        (int) Math.floor(newBounds.top), (int) Math.ceil(newBounds.right),
        (int) Math.ceil(newBounds.bottom));
  }

  public final void updateBounds() {
    View view = viewRef.get();
    if (view != null) {
      computeBounds(bounds, view);
    }
  }

  public void setAlpha(float alpha) {
     if (this.alpha != alpha) {
       this.alpha = alpha;
       View view = viewRef.get();
       if (view != null) {
         // Alpha does not move the view, so redrawing the view itself is enough and no bounds work
         // is needed.
         view.invalidate();
       }
     }
  }

  public void setPivotX(float pivotX) {
    if (!pivotSet || this.pivotX != pivotX) {
      updateBounds();
      // Setting either pivot marks both as set, so the other one drops from the center to its
      // stored value: on a 100×80 view, setPivotX(10) moves pivotY from 40 to 0.
      pivotSet = true;
      this.pivotX = pivotX;
      invalidateBounds();
    }
  }

  public void setPivotY(float pivotY) {
    if (!pivotSet || this.pivotY != pivotY) {
      updateBounds();
      pivotSet = true;
      this.pivotY = pivotY;
      invalidateBounds();
    }
  }

  public void setRotation(float rotationZ) {
    if (this.rotationZ != rotationZ) {
      updateBounds();
      this.rotationZ = rotationZ;
      invalidateBounds();
    }
  }

  public void setRotationY(float rotationY) {
    if (this.rotationY != rotationY) {
      updateBounds();
      this.rotationY = rotationY;
      invalidateBounds();
    }
  }

  public void setScaleX(float scaleX) {
    if (this.scaleX != scaleX) {
      updateBounds();
      this.scaleX = scaleX;
      invalidateBounds();
    }
  }

  public void setScaleY(float scaleY) {
    if (this.scaleY != scaleY) {
      updateBounds();
      this.scaleY = scaleY;
      invalidateBounds();
    }
  }

  public void setTranslationX(float translationX) {
    if (this.translationX != translationX) {
      updateBounds();
      this.translationX = translationX;
      invalidateBounds();
    }
  }
}
