/*
 * Two compile-time int constants with consecutive values, inlined at each reader.
 */
package app.util2;

public final class StyleIds {
  public static final int STYLE_A = 2131887091;

  public static final int STYLE_B = 2131887092;
}
