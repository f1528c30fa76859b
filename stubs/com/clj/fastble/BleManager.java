/*
 * Stand-in for FastBle's BleManager (a BLE helper library). Here it works on Android's own Bluetooth
 * LE API: the scan is BluetoothLeScanner.startScan with a ScanCallback, a connection is
 * BluetoothDevice.connectGatt with a BluetoothGattCallback (then discoverServices), notify is
 * setCharacteristicNotification plus writing the 0x2902 descriptor, read is readCharacteristic. GATT
 * events reach the app's callbacks on the main Looper. Under Robolectric its Bluetooth shadows play
 * the device.
 */
package com.clj.fastble;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleReadCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BleManager {
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static BleManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Connection> connections = new LinkedHashMap<>();
    private Application application;
    private boolean log;
    private int reConnectCount;
    private long reConnectInterval;
    private int maxConnectCount = 7;
    private long connectOverTime = 10000;
    private long operateTimeout = 5000;
    private BleScanRuleConfig scanRule = new BleScanRuleConfig.Builder().build();

    private BluetoothLeScanner scanner;
    private ScanCallback scanCallback;
    private BleScanCallback scanListener;
    private List<BleDevice> scanFound;
    private final Runnable scanTimeout = this::cancelScan;

    public static synchronized BleManager getInstance() {
        if (instance == null) {
            instance = new BleManager();
        }
        return instance;
    }

    public void init(Application application) {
        this.application = application;
    }

    /**
     * This setter and the other setters below return nothing in this stub, unlike FastBle, where
     * each returns the BleManager so that configuration calls can be chained.
     */
    public void enableLog(boolean enable) {
        log = enable;
    }

    public void setReConnectCount(int count, long intervalMillis) {
        reConnectCount = count;
        reConnectInterval = intervalMillis;
    }

    public void setMaxConnectCount(int count) {
        maxConnectCount = count;
    }

    public void setConnectOverTime(long millis) {
        connectOverTime = millis;
    }

    public void setOperateTimeout(long millis) {
        operateTimeout = millis;
    }

    public void initScanRule(BleScanRuleConfig rule) {
        scanRule = rule;
    }

    public void scan(BleScanCallback callback) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (scanCallback != null || adapter == null || adapter.getBluetoothLeScanner() == null) {
            callback.onScanStarted(false);
            return;
        }
        scanner = adapter.getBluetoothLeScanner();
        scanListener = callback;
        scanFound = new ArrayList<>();
        scanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                BleDevice device = new BleDevice(result.getDevice());
                callback.onLeScan(device);
                for (BleDevice found : scanFound) {
                    if (found.getKey().equals(device.getKey())) {
                        return;
                    }
                }
                scanFound.add(device);
                callback.onScanning(device);
            }
        };
        callback.onScanStarted(true);
        scanner.startScan(scanCallback);
        handler.postDelayed(scanTimeout, scanRule.scanTimeOut);
    }

    public void cancelScan() {
        if (scanCallback == null) {
            return;
        }
        handler.removeCallbacks(scanTimeout);
        scanner.stopScan(scanCallback);
        scanCallback = null;
        scanListener.onScanFinished(scanFound);
    }

    public boolean isConnected(BleDevice device) {
        Connection connection = device == null ? null : connections.get(device.getKey());
        return connection != null && connection.connected;
    }

    public BluetoothGatt getBluetoothGatt(BleDevice device) {
        Connection connection = connections.get(device.getKey());
        return connection == null ? null : connection.gatt;
    }

    /**
     * Returns nothing in this stub, unlike FastBle's connect, which returns the BluetoothGatt.
     * This stub also does not first check whether Bluetooth is enabled, whereas FastBle reports
     * onConnectFail and returns null in that case.
     */
    public void connect(BleDevice device, BleGattCallback callback) {
        Connection connection = new Connection(device, callback);
        connections.put(device.getKey(), connection);
        callback.onStartConnect();
        connection.open();
        handler.postDelayed(connection.timeout, connectOverTime);
    }

    public void disconnect(BleDevice device) {
        Connection connection = connections.get(device.getKey());
        if (connection != null) {
            connection.active = true;
            connection.gatt.disconnect();
        }
    }

    public void disconnectAllDevice() {
        for (Connection connection : new ArrayList<>(connections.values())) {
            disconnect(connection.device);
        }
    }

    public void removeConnectGattCallback(BleDevice device) {
        Connection connection = connections.get(device.getKey());
        if (connection != null) {
            connection.callback = null;
        }
    }

    public void notify(BleDevice device, String serviceUuid, String characteristicUuid, BleNotifyCallback callback) {
        Connection connection = connections.get(device.getKey());
        BluetoothGattCharacteristic characteristic = connection == null ? null : connection.find(serviceUuid, characteristicUuid);
        BluetoothGattDescriptor descriptor = characteristic == null ? null : characteristic.getDescriptor(CLIENT_CONFIG);
        if (descriptor == null || !connection.gatt.setCharacteristicNotification(characteristic, true)) {
            callback.onNotifyFailure(new BleException("notify not possible on " + characteristicUuid));
            return;
        }
        String key = characteristic.getUuid().toString();
        connection.notifyPending.put(key, callback);
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        if (!connection.gatt.writeDescriptor(descriptor)) {
            connection.notifyPending.remove(key);
            callback.onNotifyFailure(new BleException("descriptor write failed on " + characteristicUuid));
            return;
        }
        handler.postDelayed(() -> {
            if (connection.notifyPending.remove(key, callback)) {
                callback.onNotifyFailure(new BleException("notify timeout on " + characteristicUuid));
            }
        }, operateTimeout);
    }

    public void read(BleDevice device, String serviceUuid, String characteristicUuid, BleReadCallback callback) {
        Connection connection = connections.get(device.getKey());
        BluetoothGattCharacteristic characteristic = connection == null ? null : connection.find(serviceUuid, characteristicUuid);
        if (characteristic == null) {
            callback.onReadFailure(new BleException("no characteristic " + characteristicUuid));
            return;
        }
        String key = characteristic.getUuid().toString();
        connection.reading.put(key, callback);
        if (!connection.gatt.readCharacteristic(characteristic)) {
            connection.reading.remove(key);
            callback.onReadFailure(new BleException("read failed on " + characteristicUuid));
            return;
        }
        handler.postDelayed(() -> {
            if (connection.reading.remove(key, callback)) {
                callback.onReadFailure(new BleException("read timeout on " + characteristicUuid));
            }
        }, operateTimeout);
    }

    private void log(String message) {
        if (log) {
            Log.i("BleManager", message);
        }
    }

    /** One device's GATT connection; Android calls it on a binder thread, so each event is posted. */
    private class Connection extends BluetoothGattCallback {
        final BleDevice device;
        BleGattCallback callback;
        BluetoothGatt gatt;
        boolean connected;
        boolean active;
        int retries;
        final Map<String, BleNotifyCallback> notifyPending = new HashMap<>();
        final Map<String, BleNotifyCallback> notifying = new HashMap<>();
        final Map<String, BleReadCallback> reading = new HashMap<>();
        final Runnable timeout = () -> {
            if (connections.get(key()) == this) {
                fail("connect timeout");
            }
        };

        Connection(BleDevice device, BleGattCallback callback) {
            this.device = device;
            this.callback = callback;
        }

        String key() {
            return device.getKey();
        }

        void open() {
            log("connecting " + key());
            gatt = device.getDevice().connectGatt(application, scanRule.autoConnect, this);
        }

        BluetoothGattCharacteristic find(String serviceUuid, String characteristicUuid) {
            BluetoothGattService service = gatt.getService(UUID.fromString(serviceUuid));
            return service == null ? null : service.getCharacteristic(UUID.fromString(characteristicUuid));
        }

        void retryOrFail(String description) {
            if (active || retries >= reConnectCount) {
                fail(description);
                return;
            }
            retries++;
            gatt.close();
            handler.postDelayed(this::open, reConnectInterval);
        }

        void fail(String description) {
            log(key() + ": " + description);
            handler.removeCallbacks(timeout);
            connections.remove(key());
            gatt.close();
            if (callback != null) {
                callback.onConnectFail(device, new BleException(description));
            }
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            handler.post(() -> {
                if (connections.get(key()) != this) {
                    return;
                }
                log(key() + " state " + newState + " status " + status);
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    if (!gatt.discoverServices()) {
                        retryOrFail("service discovery did not start");
                    }
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    if (!connected) {
                        retryOrFail("connect failed, status " + status);
                        return;
                    }
                    connected = false;
                    connections.remove(key());
                    gatt.close();
                    if (callback != null) {
                        callback.onDisConnected(active, device, gatt, status);
                    }
                }
            });
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            handler.post(() -> {
                if (connections.get(key()) != this || connected) {
                    return;
                }
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    retryOrFail("service discovery failed, status " + status);
                    return;
                }
                handler.removeCallbacks(timeout);
                connected = true;
                int count = 0;
                for (Connection other : connections.values()) {
                    count += other.connected ? 1 : 0;
                }
                for (Connection other : new ArrayList<>(connections.values())) {
                    if (count > maxConnectCount && other != this && other.connected) {
                        disconnect(other.device);
                        count--;
                    }
                }
                if (callback != null) {
                    callback.onConnectSuccess(device, gatt, status);
                }
            });
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            handler.post(() -> {
                String key = descriptor.getCharacteristic().getUuid().toString();
                BleNotifyCallback notifyCallback = notifyPending.remove(key);
                if (notifyCallback == null) {
                    return;
                }
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    notifying.put(key, notifyCallback);
                    notifyCallback.onNotifySuccess();
                } else {
                    notifyCallback.onNotifyFailure(new BleException("descriptor write failed, status " + status));
                }
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            byte[] value = characteristic.getValue();
            handler.post(() -> {
                BleNotifyCallback notifyCallback = notifying.get(characteristic.getUuid().toString());
                if (notifyCallback != null) {
                    notifyCallback.onCharacteristicChanged(value);
                }
            });
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            byte[] value = characteristic.getValue();
            handler.post(() -> {
                BleReadCallback readCallback = reading.remove(characteristic.getUuid().toString());
                if (readCallback == null) {
                    return;
                }
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    readCallback.onReadSuccess(value);
                } else {
                    readCallback.onReadFailure(new BleException("read failed, status " + status));
                }
            });
        }
    }
}
