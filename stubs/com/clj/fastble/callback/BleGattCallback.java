/*
 * Stand-in for FastBle's connection callback, BleGattCallback. BleManager.connect(..) calls
 * onStartConnect() when connecting starts, onConnectSuccess(..) once the device is connected and its
 * services are discovered, onConnectFail(..) when connecting fails, and onDisConnected(..) when a
 * connected device drops (the flag says whether the app asked for it).
 */
package com.clj.fastble.callback;

import android.bluetooth.BluetoothGatt;

import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;

public abstract class BleGattCallback {
    public abstract void onStartConnect();

    public abstract void onConnectFail(BleDevice bleDevice, BleException exception);

    public abstract void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status);

    public abstract void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status);
}
