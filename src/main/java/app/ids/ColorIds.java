/*
 * One compile-time int constant, inlined into each class that reads it.
 */
package app.ids;

public final class ColorIds {
  public static final int COLOR_A = 2130968832;
}
