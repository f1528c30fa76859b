/*
 * Stand-in for FastBle's scan rule (BleScanRuleConfig), which the app writes only under this short
 * name. It holds how long a scan runs and the autoConnect flag that BleManager passes to
 * connectGatt; the builder a_2 sets them (d = scan timeout, c = autoConnect, b = build).
 */
package c.e.a.f;

public class b_2 {
    public final long scanTimeOut;
    public final boolean autoConnect;

    private b_2(long scanTimeOut, boolean autoConnect) {
        this.scanTimeOut = scanTimeOut;
        this.autoConnect = autoConnect;
    }

    public static class a_2 {
        private long scanTimeOut = 10000;
        private boolean autoConnect;

        public a_2 d(long scanTimeOut) {
            this.scanTimeOut = scanTimeOut;
            return this;
        }

        public a_2 c(boolean autoConnect) {
            this.autoConnect = autoConnect;
            return this;
        }

        public b_2 b() {
            return new b_2(scanTimeOut, autoConnect);
        }
    }
}
