/*
 * Stand-in for FastBle's scan rule, BleScanRuleConfig. It holds how long a scan runs and the
 * autoConnect flag that BleManager passes to connectGatt; its Builder sets them.
 */
package com.clj.fastble.scan;

public class BleScanRuleConfig {
    public final long scanTimeOut;
    public final boolean autoConnect;

    private BleScanRuleConfig(long scanTimeOut, boolean autoConnect) {
        this.scanTimeOut = scanTimeOut;
        this.autoConnect = autoConnect;
    }

    public static class Builder {
        private long scanTimeOut = 10000;
        private boolean autoConnect;

        public Builder setScanTimeOut(long scanTimeOut) {
            this.scanTimeOut = scanTimeOut;
            return this;
        }

        public Builder setAutoConnect(boolean autoConnect) {
            this.autoConnect = autoConnect;
            return this;
        }

        public BleScanRuleConfig build() {
            return new BleScanRuleConfig(scanTimeOut, autoConnect);
        }
    }
}
