/*
 * Stand-in for FastBle's notify callback, BleNotifyCallback. BleManager.notify(..) calls
 * onNotifySuccess() once the 0x2902 descriptor is written, onNotifyFailure(..) when that fails, and
 * onCharacteristicChanged(byte[]) with each value the device notifies.
 */
package com.clj.fastble.callback;

import com.clj.fastble.exception.BleException;

public abstract class BleNotifyCallback {
    public abstract void onNotifySuccess();

    public abstract void onNotifyFailure(BleException exception);

    public abstract void onCharacteristicChanged(byte[] data);
}
