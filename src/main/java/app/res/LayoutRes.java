/*
 * Groups three fixed integer layout ids as static constants.
 */
package app.res;

public final class LayoutRes {

    public static final int layoutMain = 0x7f0c004e;
    public static final int layoutToolbar = 0x7f0c0050;
    public static final int layoutEmpty = 0x7f0c0051;
}
