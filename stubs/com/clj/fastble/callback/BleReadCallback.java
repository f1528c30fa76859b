/*
 * Stand-in for FastBle's read callback, BleReadCallback. BleManager.read(..) calls
 * onReadSuccess(byte[]) with the value read, or onReadFailure(..) when the read fails.
 */
package com.clj.fastble.callback;

import com.clj.fastble.exception.BleException;

public abstract class BleReadCallback {
    public abstract void onReadSuccess(byte[] data);

    public abstract void onReadFailure(BleException exception);
}
