package com.weldezo.anchor.ui.person.bluetooth.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import app.bluetooth.util.BluetoothUuids;

import java.util.UUID;

/**
 * Holds one GATT link to a heart-rate strap. Once connected it discovers the services, turns on
 * heart-rate notifications (0x2A37), then battery notifications (0x2A19) if the strap offers them,
 * then reads the battery level. Every change is sent as an app-local broadcast: the link state as
 * ACTION_GATT_*, and each value as ACTION_DATA_AVAILABLE with the decimal text in EXTRA_DATA and
 * the characteristic UUID in DEVICE_DATA.
 */
public class BluetoothLeService extends Service {
    public static final String TAG = BluetoothLeService.class.getSimpleName();

    public static final String ACTION_GATT_CONNECTED = "com.pop121.bluetooth.le.ACTION_GATT_CONNECTED";
    public static final String ACTION_GATT_DISCONNECTED = "com.pop121.bluetooth.le.ACTION_GATT_DISCONNECTED";
    public static final String ACTION_GATT_SERVICES_DISCOVERED = "com.pop121.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED";
    public static final String ACTION_DATA_AVAILABLE = "com.pop121.bluetooth.le.ACTION_DATA_AVAILABLE";
    public static final String ACTION_GATT_SERVICES_DISCOVERED_ERR_129 = "com.pop121.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED_ERR_129";
    public static final String EXTRA_DATA = "com.pop121.bluetooth.le.EXTRA_DATA";
    public static final String DEVICE_DATA = "com.pop121.bluetooth.le.DEVICE_DATA";

    public static final UUID HEART_RATE_MEASUREMENT = UUID.fromString(BluetoothUuids.measurementUuid);
    public static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString(BluetoothUuids.descriptorUuid);
    public static final UUID BATTERY_LEVEL = UUID.fromString("00002a19-0000-1000-8000-00805f9b34fb");

    private final IBinder binder = new LocalBinder();
    private BluetoothAdapter bluetoothAdapter;
    private BluetoothGatt bluetoothGatt;
    /**
     * The strap to connect again after a failed discovery. disconnectByUser clears it.
     */
    private String address;
    private BluetoothGattCharacteristic heartRateCharacteristic;
    private BluetoothGattCharacteristic batteryCharacteristic;

    public class LocalBinder extends Binder {
        public BluetoothLeService getService() {
            return BluetoothLeService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (bluetoothGatt != null) {
            bluetoothGatt.close();
            bluetoothGatt = null;
        }
    }

    /**
     * False when the device has no Bluetooth adapter.
     */
    public boolean initialize() {
        BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = manager == null ? null : manager.getAdapter();
        return bluetoothAdapter != null;
    }

    /**
     * Always opens a new link; a client left from an earlier link is closed first.
     */
    public void connect(String address) {
        if (bluetoothAdapter == null || address == null) {
            return;
        }
        if (bluetoothGatt != null) {
            bluetoothGatt.close();
        }
        this.address = address;
        bluetoothGatt = bluetoothAdapter.getRemoteDevice(address).connectGatt(this, false, gattCallback);
    }

    /**
     * The drop is broadcast from the GATT callback.
     */
    public void disconnect() {
        if (bluetoothGatt != null) {
            bluetoothGatt.disconnect();
        }
    }

    /**
     * As disconnect, and the strap is not connected again by this service.
     */
    public void disconnectByUser() {
        address = null;
        disconnect();
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                broadcast(new Intent(ACTION_GATT_CONNECTED));
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                broadcast(new Intent(ACTION_GATT_DISCONNECTED));
            }
        }

        /**
         * A failed discovery (status 129, GATT_INTERNAL_ERROR, is the usual one) is broadcast and
         * the strap is connected again.
         */
        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status != BluetoothGatt.GATT_SUCCESS) {
                Log.w(TAG, "onServicesDiscovered status " + status);
                broadcast(new Intent(ACTION_GATT_SERVICES_DISCOVERED_ERR_129));
                connect(address);
                return;
            }
            broadcast(new Intent(ACTION_GATT_SERVICES_DISCOVERED));
            heartRateCharacteristic = findCharacteristic(gatt, HEART_RATE_MEASUREMENT);
            batteryCharacteristic = findCharacteristic(gatt, BATTERY_LEVEL);
            if (heartRateCharacteristic != null) {
                enableNotification(gatt, heartRateCharacteristic);
            } else {
                subscribeBattery(gatt);
            }
        }

        /**
         * GATT requests go one at a time, so each step starts when the previous one is written.
         */
        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            UUID uuid = descriptor.getCharacteristic().getUuid();
            if (uuid.equals(HEART_RATE_MEASUREMENT)) {
                subscribeBattery(gatt);
            } else if (uuid.equals(BATTERY_LEVEL)) {
                gatt.readCharacteristic(batteryCharacteristic);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
            broadcastData(characteristic, value);
        }

        /**
         * Below API 33 only this form is called, with the value on the characteristic.
         */
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            broadcastData(characteristic, characteristic.getValue());
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                broadcastData(characteristic, value);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                broadcastData(characteristic, characteristic.getValue());
            }
        }
    };

    private BluetoothGattCharacteristic findCharacteristic(BluetoothGatt gatt, UUID uuid) {
        for (BluetoothGattService service : gatt.getServices()) {
            BluetoothGattCharacteristic characteristic = service.getCharacteristic(uuid);
            if (characteristic != null) {
                return characteristic;
            }
        }
        return null;
    }

    private void enableNotification(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        gatt.setCharacteristicNotification(characteristic, true);
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        gatt.writeDescriptor(descriptor);
    }

    /**
     * Battery notifications when the strap offers them (the read follows their descriptor write),
     * otherwise just the read.
     */
    private void subscribeBattery(BluetoothGatt gatt) {
        if (batteryCharacteristic == null) {
            return;
        }
        if ((batteryCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
            enableNotification(gatt, batteryCharacteristic);
        } else {
            gatt.readCharacteristic(batteryCharacteristic);
        }
    }

    /**
     * A heart-rate measurement starts with a flags byte: with bit 0 set the rate is a uint16
     * (little-endian) after it, otherwise a uint8. The battery level is one uint8, in percent.
     */
    private void broadcastData(BluetoothGattCharacteristic characteristic, byte[] value) {
        int number;
        if (characteristic.getUuid().equals(HEART_RATE_MEASUREMENT)) {
            number = (value[0] & 0x01) != 0 ? (value[1] & 0xff) | (value[2] & 0xff) << 8 : value[1] & 0xff;
        } else {
            number = value[0] & 0xff;
        }
        Intent intent = new Intent(ACTION_DATA_AVAILABLE);
        intent.putExtra(EXTRA_DATA, String.valueOf(number));
        intent.putExtra(DEVICE_DATA, characteristic.getUuid().toString());
        broadcast(intent);
    }

    /**
     * The readings stay inside this app.
     */
    private void broadcast(Intent intent) {
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }
}
