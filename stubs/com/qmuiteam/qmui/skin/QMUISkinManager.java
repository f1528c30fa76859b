/*
 * Stand-in for QMUI's QMUISkinManager (theme skins for QMUI widgets). The app only fetches the
 * default instance to hand it to dialog and sheet builders, which draw with the platform theme
 * here; so this is one shared instance.
 */
package com.qmuiteam.qmui.skin;

import android.content.Context;

public class QMUISkinManager {
    private static QMUISkinManager defaultInstance;

    public static QMUISkinManager defaultInstance(Context context) {
        if (defaultInstance == null) {
            defaultInstance = new QMUISkinManager();
        }
        return defaultInstance;
    }
}
