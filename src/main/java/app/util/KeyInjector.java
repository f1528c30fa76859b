/*
 * Simulates a Back key press by injecting a key down/up pair through Instrumentation on a new
 * thread, because the synchronous send must not run on the main thread. Any failure is swallowed.
 */
package app.util;

import android.app.Instrumentation;
import android.view.KeyEvent;

public class KeyInjector {

    /**
     * 注入BACK键事件
     */
    public static void sendBackKey() {
        new Thread() {
            @Override
            public void run() {
                try {
                    Instrumentation inst = new Instrumentation();
                    inst.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
                } catch (Exception e) {
                }
            }
        }.start();
    }


}
