/*
 * Two compile-time int constants four apart, inlined wherever they are read.
 */
package app.util2;

public final class DrawableIds {
  public static final int ICON_A = 2131231378;

  public static final int ICON_B = 2131231382;
}
