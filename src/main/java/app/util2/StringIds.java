/*
 * One compile-time int constant, inlined into each class that reads it.
 */
package app.util2;

public final class StringIds {
  public static final int LABEL_ID = 2131100080;
}
