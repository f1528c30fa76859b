/*
 * One compile-time int constant, inlined into each class that reads it.
 */
package app.util2;

public final class LayoutIds {
  public static final int LAYOUT_ID = 2131493150;
}
