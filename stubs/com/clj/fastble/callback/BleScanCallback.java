/*
 * Stand-in for FastBle's scan callback, BleScanCallback. BleManager.scan(..) calls
 * onScanStarted(started), then onLeScan(..) for every scan result and onScanning(..) for each device
 * the first time it is seen, and onScanFinished(..) with all devices seen when the scan ends.
 */
package com.clj.fastble.callback;

import com.clj.fastble.data.BleDevice;

import java.util.List;

public abstract class BleScanCallback {
    public abstract void onScanStarted(boolean success);

    public abstract void onScanning(BleDevice bleDevice);

    public abstract void onScanFinished(List<BleDevice> scanResultList);

    public void onLeScan(BleDevice bleDevice) {
    }
}
