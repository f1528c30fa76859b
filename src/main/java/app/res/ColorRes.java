/*
 * Groups two fixed integer color ids as static constants.
 */
package app.res;

public final class ColorRes {

    public static final int colorPrimary = 0x7f060206;
    public static final int colorAccent = 0x7f060209;
}
