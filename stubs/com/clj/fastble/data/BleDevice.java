/*
 * Stand-in for FastBle's BleDevice: an Android BluetoothDevice found by the scan, with the name it
 * had then. Parcelable as its address and name (read back through
 * BluetoothAdapter.getRemoteDevice), so it goes in an Intent extra or in MMKV. getKey() is the
 * device key, here its MAC address.
 */
package com.clj.fastble.data;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

public class BleDevice implements Parcelable {
    private final BluetoothDevice device;
    private final String name;

    public BleDevice(BluetoothDevice device) {
        this.device = device;
        this.name = device.getName();
    }

    protected BleDevice(Parcel in) {
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(in.readString());
        name = in.readString();
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public String getName() {
        return name;
    }

    public String getKey() {
        return device.getAddress();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(device.getAddress());
        dest.writeString(name);
    }

    public static final Creator<BleDevice> CREATOR = new Creator<BleDevice>() {
        @Override
        public BleDevice createFromParcel(Parcel in) {
            return new BleDevice(in);
        }

        @Override
        public BleDevice[] newArray(int size) {
            return new BleDevice[size];
        }
    };
}
