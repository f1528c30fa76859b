/*
 * Two compile-time int constants with consecutive values, inlined wherever they are read.
 */
package app.util2;

public final class DimenIds {
  public static final int MARGIN_SMALL = 2131165697;

  public static final int MARGIN_LARGE = 2131165698;
}
