/*
 * Background service that runs BLE work through the BleManager singleton: scanning, connecting one
 * device, subscribing to two characteristics and reading one of them. Commands arrive either as
 * intent actions to onStartCommand or as direct calls after binding through LocalBinder, and each
 * result goes to the listener set by setListener. After a successful connection the device is
 * saved to MMKV and its services are searched for the heart-rate and battery characteristics. A
 * chain then runs: heart-rate notify success starts the battery notify, whose success starts a
 * battery read. Each of these BLE operations is posted 200 ms later on the main thread.
 */
package com.weldezo.anchor.ui.ble;

import android.app.Service;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import app.bluetooth.util.Logger;

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleReadCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.BleManager;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;
import com.hjq.toast.ToastUtils;

import com.weldezo.anchor.R;
import com.weldezo.anchor.WeldezoApp;
import com.tencent.mmkv.MMKV;

import java.util.List;

/**
 * Holds a single listener and the last device, which is saved under "kv_heart_rate_ble_device".
 * The paused flag is set by onStartConnect() and cleared when a connection succeeds or fails.
 * While it is set, connect and disconnect do nothing.
 */
public class BluetoothService extends Service {
    /**
     * The only listener. setListener replaces any earlier one, and every callback checks it for
     * null first.
     */
    private BluetoothListener callback;
    /**
     * The last device. It is loaded from MMKV in onCreate, replaced in cacheCharacteristics after
     * a connection, and reloaded from MMKV by the subscribe and read methods when null. Nothing
     * here clears it on disconnect, so getConnectedDevice can return a device that is not linked
     * right now.
     */
    private BleDevice device;
    private boolean paused;

    /**
     * Both are reset to null and searched again on every successful connection. A null value makes
     * the subscribe and read methods return at once.
     */
    private BluetoothGattCharacteristic heartRateCharacteristic;
    private BluetoothGattCharacteristic batteryCharacteristic;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getAction();
            // An intent with no action, or with an action not listed below, does nothing here.
            if (action != null && !TextUtils.isEmpty(action)) {
                switch (action) {
                    case "action_ble_start_scan":
                        startScan();
                        break;
                    case "action_ble_cancel_scan":
                        BleManager.getInstance().cancelScan();
                        break;
                    case "action_ble_connect":
                        // The extra is read as a Parcelable BleDevice; connect() returns early if
                        // it is missing.
                        connect(intent.getParcelableExtra("action_ble_device"));
                        break;
                    case "action_ble_read_battery":
                        readBatteryLevel();
                        break;
                }
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Bound clients call getService() on the returned binder to reach this instance, then call
     * setListener and the public methods.
     */
    public class LocalBinder extends Binder {
        public BluetoothService getService() {
            return BluetoothService.this;
        }
    }

    public interface BluetoothListener {
        void onScanStateChanged(boolean scanning);

        void onDeviceFound(BleDevice bleDevice);

        void onDevicesScanned(List<BleDevice> results);

        void onConnectFailed(BleDevice bleDevice, BleException exception);

        void onConnected(BleDevice bleDevice, BluetoothGatt gatt, int status);

        void onPaused();

        void onHeartRateNotify(byte[] data, int heartRate);

        void onConnectionChanged(boolean isConnected, BleDevice bleDevice, BluetoothGatt gatt, int status);

        void onBatteryNotify(byte[] data, String batteryPower);

        void onBatteryRead(byte[] data, String batteryPower);

    }

    public void setListener(BluetoothListener callback) {
        this.callback = callback;
    }

    /**
     * Each call registers a new scan callback with BleManager.
     */
    public void startScan() {
        registerScanCallback();
    }

    /**
     * Returns when paused, when the device is null, or when isConnected(device) is true. After
     * disconnectAllDevice() runs, connect() is posted to the main thread 200 ms later with the device
     * passed in here.
     */
    public void connect(BleDevice device) {
        if (paused) {
            return;
        }
        if (device == null || BleManager.getInstance().isConnected(device)) {
            return;
        }
        // Every current link is dropped before the new connect is posted.
        BleManager.getInstance().disconnectAllDevice();
        WeldezoApp.postToMainThreadDelayed(new Runnable() {
            @Override
            public void run() {
                // connectionCallback is the single shared callback; its events update paused, the
                // saved device and the cached characteristics.
                BleManager.getInstance().connect(device, connectionCallback);
            }
        }, 200);
    }

    /**
     * Uses the opposite isConnected(device) guard from connect. BleManager.disconnect() runs 200 ms
     * later on the main thread.
     */
    public void disconnect(BleDevice device) {
        if (paused) {
            return;
        }
        if (device == null || !BleManager.getInstance().isConnected(device)) {
            return;
        }
        WeldezoApp.postToMainThreadDelayed(new Runnable() {
            @Override
            public void run() {
                // The device captured here is the argument, not the device field.
                BleManager.getInstance().disconnect(device);
            }
        }, 200);
    }

    public BleDevice getConnectedDevice() {
        return device;
    }

    private final BleGattCallback connectionCallback = new BleGattCallback() {
        @Override
        public void onDisConnected(boolean isConnected, BleDevice device, BluetoothGatt gatt, int status) {
            // The first argument chooses the message: true shows the by-user string, false the
            // plain disconnected string. The listener is told in both cases, and no fields change
            // here.
            ToastUtils.show(getString(isConnected ? R.string.ble_service_disconnected_by_user : R.string.ble_service_disconnected));
            if (callback != null) {
                callback.onConnectionChanged(isConnected, device, gatt, status);
            }
        }


        @Override
        public void onConnectFail(BleDevice bleDevice, BleException exception) {
            // Removes this callback from BleManager for that device. Clearing paused lets the next
            // connect() or disconnect() run.
            BleManager.getInstance().removeConnectGattCallback(bleDevice);
            paused = false;
            ToastUtils.show(getString(R.string.ble_service_connect_failed));
            Logger.info("devuser", "exception = " + exception.getDescription());
            if (callback != null) {
                callback.onConnectFailed(bleDevice, exception);
            }
        }

        @Override
        public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
            paused = false;
            // Saved under the same key that onCreate and the subscribe and read methods read back
            // when device is null.
            MMKV.defaultMMKV().encode("kv_heart_rate_ble_device", bleDevice);
            // Runs before the listener is told, so by the time onConnected arrives, the
            // characteristics are cached and the heart-rate subscription is already scheduled.
            cacheCharacteristics(bleDevice);
            if (callback != null) {
                callback.onConnected(bleDevice, gatt, status);
            }
        }

        @Override
        public void onStartConnect() {
            // From here until success or failure, connect() and disconnect() return without
            // acting.
            paused = true;
            if (callback != null) {
                callback.onPaused();
            }
        }
    };

    private void cacheCharacteristics( BleDevice device) {
        if (device == null) {
            return;
        }
        this.device = device;
        // Clearing first means a device that lacks one of the services leaves that field null,
        // rather than keeping the previous device's characteristic.
        heartRateCharacteristic = null;
        batteryCharacteristic = null;
        BluetoothGatt gatt = BleManager.getInstance().getBluetoothGatt(device);
        // UUID.toString() gives lowercase text, which is why the lowercase literals compare with
        // equals. If a service has several matches, the last matching characteristic wins.
        for (BluetoothGattService service : gatt.getServices()) {
            String serviceUUID = service.getUuid().toString();
            if ("0000180d-0000-1000-8000-00805f9b34fb".equals(serviceUUID)) {
                List<BluetoothGattCharacteristic> characteristics = service.getCharacteristics();
                for (BluetoothGattCharacteristic characteristic : characteristics) {
                    String characteristicUUID = characteristic.getUuid().toString();
                    if ("00002a37-0000-1000-8000-00805f9b34fb".equals(characteristicUUID)) {
                        heartRateCharacteristic = characteristic;
                    }
                }
            } else if ("0000180f-0000-1000-8000-00805f9b34fb".equals(serviceUUID)) {
                List<BluetoothGattCharacteristic> characteristics = service.getCharacteristics();
                for (BluetoothGattCharacteristic characteristic : characteristics) {
                    String characteristicUUID = characteristic.getUuid().toString();
                    if ("00002a19-0000-1000-8000-00805f9b34fb".equals(characteristicUUID)) {
                        batteryCharacteristic = characteristic;
                    }
                }
            }
        }
        // Starts the chain; the battery subscription follows only if this heart-rate step
        // succeeds.
        subscribeHeartRate();
    }

    public boolean isPaused() {
        return paused;
    }

    private void subscribeHeartRate() {
        if (heartRateCharacteristic == null) {
            return;
        }
        if (device == null) {
            device = MMKV.defaultMMKV().decodeParcelable("kv_heart_rate_ble_device", BleDevice.class);
        }
        if (device == null) {
            return;
        }

        final int properties = heartRateCharacteristic.getProperties();
        // Without the notify property bit nothing is posted, and neither the battery subscription
        // nor the read is started from this chain.
        if ((properties & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
            WeldezoApp.postToMainThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    BleManager.getInstance().notify(device,
                            heartRateCharacteristic.getService().getUuid().toString(),
                            heartRateCharacteristic.getUuid().toString(),
                            new BleNotifyCallback() {
                                @Override
                                public void onNotifySuccess() {
                                    // The battery notify is requested only after the heart-rate
                                    // notify is in place, so the two setup requests run one after
                                    // the other.
                                    subscribeBatteryLevel();
                                }

                                @Override
                                public void onNotifyFailure( BleException exception) {
                                }

                                @Override
                                public void onCharacteristicChanged( byte[] data) {
                                    if (heartRateCharacteristic == null) {
                                        return;
                                    }
                                    // Byte 0 of the characteristic's stored value is read as
                                    // flags; its bit 0 selects the width of the value at offset 1.
                                    int charaProp = heartRateCharacteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);
                                    int format;
                                    if ((charaProp & 0x01) != 0) {
                                        //心律以uint16格式表示
                                        format = BluetoothGattCharacteristic.FORMAT_UINT16;
                                    } else {
                                        //心律以uint8格式表示
                                        format = BluetoothGattCharacteristic.FORMAT_UINT8;
                                    }
                                    // Example: stored bytes 0x00 0x48 give flags 0, so the uint8
                                    // at offset 1 is a heart rate of 72. Bytes 0x01 0x48 0x00 set
                                    // bit 0, so the little-endian uint16 at offset 1 is also 72.
                                    // The raw data array is passed on alongside.
                                    final int heartRate = heartRateCharacteristic.getIntValue(format, 1);
                                    if (callback != null) {
                                        callback.onHeartRateNotify(data, heartRate);
                                    }
                                }
                            });
                }
            }, 200);
        }
    }

    private void subscribeBatteryLevel() {
        // Same guards as subscribeHeartRate: with no characteristic, or no live or saved device,
        // no request is made.
        if (batteryCharacteristic == null) {
            return;
        }
        if (device == null) {
            device = MMKV.defaultMMKV().decodeParcelable("kv_heart_rate_ble_device", BleDevice.class);
        }
        if (device == null) {
            return;
        }

        final int properties = batteryCharacteristic.getProperties();
        if ((properties & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
            WeldezoApp.postToMainThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    BleManager.getInstance().notify(device,
                            batteryCharacteristic.getService().getUuid().toString(),
                            batteryCharacteristic.getUuid().toString(),
                            new BleNotifyCallback() {
                                @Override
                                public void onNotifySuccess() {
                                    Log.e("devuser","notifyBattery = onNotifySuccess");
                                    // Once notifications are on, a read is requested too, so the
                                    // listener also gets onBatteryRead with the current value.
                                    readBatteryLevel();
                                }

                                @Override
                                public void onNotifyFailure( BleException exception) {
                                }

                                @Override
                                public void onCharacteristicChanged( byte[] data) {
                                    if (batteryCharacteristic == null) {
                                        return;
                                    }
                                    final int charaProp = batteryCharacteristic.getProperties();
                                    final int format;

                                    if ((charaProp & 0x01) != 0) {
                                        //电量以uint16格式表示
                                        format = BluetoothGattCharacteristic.FORMAT_UINT16;
                                    } else {
                                        //电量以uint8格式表示
                                        format = BluetoothGattCharacteristic.FORMAT_UINT8;
                                    }
                                    // The one-byte raw value is reported as the percentage.
                                    String remainingPower = String.valueOf(batteryCharacteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0));
                                    if (callback != null) {
                                        callback.onBatteryNotify(data, remainingPower);
                                    }
                                }
                            });
                }
            }, 200);
        }
    }

    /**
     * Also reached through the "action_ble_read_battery" action. It needs a successful connection
     * first, since only cacheCharacteristics sets batteryCharacteristic.
     */
    public void readBatteryLevel() {
        if (batteryCharacteristic == null) {
            return;
        }
        if (device == null) {
            device = MMKV.defaultMMKV().decodeParcelable("kv_heart_rate_ble_device", BleDevice.class);
        }
        if (device == null) {
            return;
        }

        final int properties = batteryCharacteristic.getProperties();
        // Checks the read property bit, not the notify bit; without it, no read is posted.
        if ((properties & BluetoothGattCharacteristic.PROPERTY_READ) > 0) {
            WeldezoApp.postToMainThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    BleManager.getInstance().read(device,
                            batteryCharacteristic.getService().getUuid().toString(),
                            batteryCharacteristic.getUuid().toString(),
                            new BleReadCallback() {
                                @Override
                                public void onReadSuccess( byte[] data) {
                                    if (batteryCharacteristic == null) {
                                        return;
                                    }
                                    final int charaProp = batteryCharacteristic.getProperties();
                                    final int format;

                                    if ((charaProp & 0x01) != 0) {
                                        //电量以uint16格式表示
                                        format = BluetoothGattCharacteristic.FORMAT_UINT16;
                                    } else {
                                        //电量以uint8格式表示
                                        format = BluetoothGattCharacteristic.FORMAT_UINT8;
                                    }
                                    // The reported value is byte 0 read as unsigned 8-bit and
                                    // turned into a decimal string: a stored byte 0x55 gives "85".
                                    String remainingPower = String.valueOf(batteryCharacteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0));
                                    if (callback != null) {
                                        callback.onBatteryRead(data, remainingPower);
                                    }
                                }

                                @Override
                                public void onReadFailure(BleException exception) {

                                }
                            });
                }
            }, 200);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        final BleManager bleManager = BleManager.getInstance();
        // init() is called with the application before the other manager settings.
        bleManager.init(getApplication());
        // Turns on the library's own logging.
        bleManager.enableLog(true);
        // Allows one reconnect attempt at a 5000 ms interval. Connection attempts time out after
        // 20 s and other operations after 5 s.
        bleManager.setReConnectCount(1, 5000);
        bleManager.setMaxConnectCount(1);
        bleManager.setConnectOverTime(20 * 1000);
        bleManager.setOperateTimeout(5000);

        //配置扫描规则
        configureScan();

        // Loads the last saved device so getConnectedDevice and the fallbacks in the subscribe and
        // read methods have it after the service is recreated.
        device = MMKV.defaultMMKV().decodeParcelable("kv_heart_rate_ble_device", BleDevice.class);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new binder, but every one of them returns this same service.
        return new LocalBinder();
    }

    private void configureScan() {
        //配置扫描规则
        BleScanRuleConfig.Builder scanRuleBuilder = new BleScanRuleConfig.Builder();
        // A scan ends after 5000 ms, when onScanFinished delivers the full result list.
        scanRuleBuilder.setScanTimeOut(5000);
        scanRuleBuilder.setAutoConnect(true);
        BleScanRuleConfig scanRule = scanRuleBuilder.build();
        BleManager.getInstance().initScanRule(scanRule);
    }

    private void registerScanCallback() {
        // The scan uses the rule set by configureScan in onCreate.
        BleManager.getInstance().scan(new BleScanCallback() {
            @Override
            public void onScanStarted( boolean scanning) {
                if (callback != null) {
                    callback.onScanStateChanged(scanning);
                }
            }

            @Override
            public void onScanning( BleDevice result) {
                // Results with an empty getName() are not reported one by one. The list sent to
                // onDevicesScanned is passed on unfiltered.
                if (!TextUtils.isEmpty(result.getName())) {
                    if (callback != null) {
                        callback.onDeviceFound(result);
                    }
                }
            }

            @Override
            public void onScanFinished( List<BleDevice> results) {
                if (callback != null) {
                    callback.onDevicesScanned(results);
                }
            }

            @Override
            public void onLeScan(BleDevice bleDevice) {
                super.onLeScan(bleDevice);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
