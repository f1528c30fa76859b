/*
 * Three compile-time int constants, inlined by the compiler at each reader.
 */
package app.util2;

public final class ThemeIds {
  public static final int THEME_A = 2131951951;

  public static final int THEME_B = 2131951958;

  public static final int THEME_C = 2131951959;
}
