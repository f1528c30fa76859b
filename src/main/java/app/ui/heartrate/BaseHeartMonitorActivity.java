/*
 * Abstract activity that binds BluetoothService 200 ms after creation and registers
 * bluetoothCallback as its listener. It mirrors connection state, device name, battery and heart
 * rate into a primary set of TextViews and, when dualPanelEnabled is true, into a secondary panel.
 * Subclasses supply the views by assigning the public fields; the panel updates use them without
 * null checks, so they must be set before the service connects. Each reading also joins the
 * heartRates queue, which is cleared when the panel is hidden and summarised by
 * getHeartRateAverage. onResume re-registers the listener, and onDestroy unbinds only if a bind
 * was issued.
 */
package app.ui.heartrate;

import android.bluetooth.BluetoothGatt;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import app.base.ToolbarActivity;
import app.util.DateUtils;

import com.weldezo.anchor.WeldezoApp;
import com.weldezo.anchor.ui.ble.BluetoothService;
import com.weldezo.anchor.ui.person.bluetooth.BleHeartRateDeviceScanActivity;
import com.umeng.umzid.R;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import app.keyboard.KeyboardUtils;
import com.clj.fastble.BleManager;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;

/**
 * Activity 基类，可以监测到心跳并处理心跳事件
 */
public abstract class BaseHeartMonitorActivity extends ToolbarActivity {

    public static final String TAG = BaseHeartMonitorActivity.class.getSimpleName();

    /**
     * 蓝牙服务对象
     */
    public BluetoothService bluetoothService;

    /**
     * Created in onCreate, filled by onHeartRateNotify, emptied whenever updatePrimaryPanel is
     * called with GONE, and read by getHeartRateAverage.
     */
    public Queue<Integer> heartRates;

    /**
     * 主要视图
     */

    public TextView statusText = null;    // 状态显示文本

    public TextView heartRateText = null; // 心跳显示文本

    public TextView deviceNameText = null; // 设备名称文本

    public TextView batteryText = null;   // 电量显示文本

    /**
     * When true, heart-rate text, battery text and every updatePrimaryPanel call are mirrored into
     * the panel* views below.
     */
    public boolean dualPanelEnabled = false;
    /**
     * 副要视图
     */

    public TextView panelStatusText = null;    // 状态显示文本

    public TextView panelHeartRateText = null; // 心跳显示文本

    public TextView panelDeviceNameText = null; // 设备名称文本

    public TextView panelBatteryText = null;   // 电量显示文本

    /**
     * Counts reconnect attempts since the last successful connection. onConnected resets it, and
     * onConnectionChanged resets it after hiding the panel once it reaches 2.
     */
    public int disconnectCount = 0;

    /**
     * Set only when the delayed bind actually runs, so onDestroy skips unbindService if the
     * activity dies within the 200 ms delay. Unbinding a connection that was never bound makes
     * Android throw IllegalArgumentException.
     */
    private boolean serviceBound = false;

    /**
     * Set in onDestroy and checked by the delayed runnable, so a destroyed activity never binds
     * the service.
     */
    private boolean destroyed = false;

    public final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.e(TAG, "========== onServiceConnected ==============");
            // 服务已绑定，获取蓝牙服务对象
            bluetoothService = ((BluetoothService.LocalBinder) service).getService();
            // The listener is registered before the state query and the battery read, so callbacks
            // raised from here on reach this activity.
            bluetoothService.setListener(bluetoothCallback);
            // 更新连接状态
            boolean isConnected  = BleManager.getInstance().isConnected(bluetoothService.getConnectedDevice());
            // When not connected this passes GONE with a null device, which clears the queue and
            // shows the activate-device prompt instead of a name.
            updatePrimaryPanel(isConnected ? View.VISIBLE : View.GONE, isConnected
                    ? bluetoothService.getConnectedDevice() : null);
            bluetoothService.readBatteryLevel();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.e(TAG, "========== onServiceConnected ======== name ======" + name.getClassName());
        }
    };

    /**
     * 定义回调对象
     */
    public final BluetoothService.BluetoothListener bluetoothCallback = new BluetoothService.BluetoothListener() {
        @Override
        public void onDeviceFound(BleDevice bleDevice) {
            Log.e(TAG, "========== onScanning ===========");
        }

        @Override
        public void onScanStateChanged(boolean scanning) {
            Log.e(TAG, "========== onScanStarted ===========");
        }

        @Override
        public void onConnectFailed(BleDevice bleDevice, BleException exception) {
            // A failed connection hides the panel and drops queued readings.
            updatePrimaryPanel(View.GONE, null);
        }

        @Override
        public void onDevicesScanned(List<BleDevice> bleDeviceList) {
            Log.e(TAG, "========== onScanFinished ===========");
        }

        @Override
        public void onConnected(BleDevice bleDevice, BluetoothGatt bluetoothGatt, int status) {
            Log.e(TAG + "lx------", "onConnectSuccess");
            disconnectCount = 0;
            updatePrimaryPanel(View.VISIBLE, bleDevice);
        }

        @Override
        public void onPaused() {
            Log.e(TAG, "========== onStartConnect ===========");
        }

        @Override
        public void onHeartRateNotify(byte[] heartRateValue, int heartRate) {
            // 更新状态
            Log.e("chengh", "== BaseHeartMonitorActivity heartRate = "+heartRate);
            // Readings that arrive before heartRateText is assigned are ignored entirely,
            // including the queue and the dual-panel mirror.
            if (heartRateText != null) {
                if (heartRateText.getVisibility() != View.VISIBLE) {
                    // A reading that arrives while the panel is hidden, for example after a failed
                    // or dropped connection, shows the panel again with the service's current
                    // device.
                    updatePrimaryPanel(View.VISIBLE, bluetoothService.getConnectedDevice());
                }
                // 更新心跳显示文本
                heartRateText.setText(String.format("心率：%s", heartRate));

                if (dualPanelEnabled && panelHeartRateText != null) {
                    // 更新副要心跳显示文本
                    panelHeartRateText.setText(String.format("心率：%s", heartRate));
                }
                // Each shown reading goes into heartRates through DateUtils.pushToQueue, with 60
                // as its first argument.
                DateUtils.pushToQueue(60, heartRate, heartRates);
            }
        }

        @Override
        public void onConnectionChanged(boolean isConnected, BleDevice bleDevice, BluetoothGatt bluetoothGatt, int status) {
            Log.e(TAG + "lx------", "onDisConnected--onDisConnectedCount:" + disconnectCount);
            // The isConnected flag is not consulted; each call with a device, while the service is
            // not paused, reconnects and counts. Trace: the first two calls raise the count to 1
            // and then 2. The third sees 2, hides the panel, resets to 0, then reconnects, leaving
            // 1.
            if (disconnectCount == 2) {
                disconnectCount = 0;
                updatePrimaryPanel(View.GONE, null);
            }
            if (bleDevice != null && bluetoothService != null) {
                // While the service is paused no reconnect is attempted and the count stays as it
                // is.
                if (!bluetoothService.isPaused()) {
                    bluetoothService.connect(bleDevice);
                    disconnectCount++;
                }

            }
        }

        @Override
        public void onBatteryNotify(byte[] batteryValue, String battery) {
            // 更新电池显示文本
            if (batteryText != null) {
                batteryText.setText(String.format("电量：%s", battery));
            }

            if (dualPanelEnabled && panelBatteryText != null) {
                // 更新电池显示文本
                panelBatteryText.setText(String.format("电量：%s", battery));
            }
        }

        @Override
        public void onBatteryRead(byte[] batteryValue, String battery) {
            // 更新电池显示文本

            if (batteryText != null) {
                batteryText.setText(String.format("电量：%s", battery));
            }

            if (dualPanelEnabled && panelBatteryText != null) {
                // 更新副要电池显示文本
                panelBatteryText.setText(String.format("电量：%s", battery));
            }

            // getConnectedDevice() and deviceNameText are dereferenced without null checks, so
            // this callback relies on a connected device and an assigned name view.
            String newName = bluetoothService.getConnectedDevice().getDevice().getName();
            String deviceName = deviceNameText.getText().toString();
            // The name is rewritten only when the device reports a non-null name that differs from
            // the shown text; a null name keeps the current text.
            if (newName != null && !newName.equals(deviceName)) {
                deviceNameText.setText(bluetoothService.getConnectedDevice().getDevice().getName());
            }
        }
    };

    /**
     * Averages the readings kept since the last clear, as computed by DateUtils.averageOfQueue.
     */
    public int getHeartRateAverage() {
        return DateUtils.averageOfQueue(heartRates);
    }

    public void openDeviceScan() {
        startDeviceScanActivity();
    }

    /**
     * 更新显示文本
     */
    public final void updatePrimaryPanel(int visibility, BleDevice connectedDevice) {
        // Shows or hides the status, battery and heart-rate views together. The name view stays
        // visible so it can show either a device name or the activate-device prompt.
        if (visibility == View.GONE) {
            // Clearing on hide keeps readings from an earlier connection out of the next average.
            heartRates.clear();
        }
        statusText.setVisibility(visibility);
        batteryText.setVisibility(visibility);
        heartRateText.setVisibility(visibility);
        // 更新连接状态
        if (visibility == View.VISIBLE || connectedDevice != null) {
            // A device is required when visibility is VISIBLE, since its name is read here. GONE
            // with a non-null device still shows that device's name and live status.
            deviceNameText.setText(connectedDevice.getName());
            // The status comes from BleManager's live connection check, not from the visibility
            // argument, so a non-null device that has dropped shows as disconnected.
            statusText.setText(BleManager.getInstance().isConnected(connectedDevice) ? R.string.bluetooth_status_connected
                    : R.string.bluetooth_status_disconnected);
        } else {
            deviceNameText.setText(R.string.bluetooth_activate_device);
        }

        if (dualPanelEnabled) {
            updateSecondaryPanel(visibility, connectedDevice);
        }
    }

    /**
     * Applies the same show, hide and text rules to the panel* views but does not clear
     * heartRates. These views must be assigned whenever dualPanelEnabled is true.
     */
    public final void updateSecondaryPanel(int visibility, BleDevice connectedDevice) {
        panelStatusText.setVisibility(visibility);
        panelBatteryText.setVisibility(visibility);
        panelHeartRateText.setVisibility(visibility);
        // 更新连接状态
        if (visibility == View.VISIBLE || connectedDevice != null) {
            panelDeviceNameText.setText(connectedDevice.getName());
            panelStatusText.setText(BleManager.getInstance().isConnected(connectedDevice) ? R.string.bluetooth_status_connected
                    : R.string.bluetooth_status_disconnected);
        } else {
            panelDeviceNameText.setText(R.string.bluetooth_activate_device);
        }
    }

    /**
     * openDeviceScan delegates here to open BleHeartRateDeviceScanActivity.
     */
    public void startDeviceScanActivity() {
        Intent intent = new Intent();
        intent.setClass(this, BleHeartRateDeviceScanActivity.class);
        startActivity(intent);
    }

    /**
     * This keyboard override and the ones below forward the view to KeyboardUtils along with this
     * activity.
     */
    @Override
    public void hideKeyboard(View view) {
        KeyboardUtils.hideKeyboard(this, view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The queue is created before the bind is scheduled, so callbacks never see it null.
        heartRates = new LinkedList<>();
        // Binding waits 200 ms on the main thread, and the runnable returns early if the activity
        // was destroyed in the meantime.
        WeldezoApp.postToMainThreadDelayed(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                bindService(new Intent(BaseHeartMonitorActivity.this, BluetoothService.class), serviceConnection, BIND_AUTO_CREATE);
                // Marked bound right after bindService is called, whatever that call returns.
                serviceBound = true;
            }
        }, 200L);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyed = true;
        if (serviceBound) {
            serviceBound = false;
            unbindService(serviceConnection);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // There is nothing to refresh until the first bind completes; onServiceConnected sets the
        // initial state instead.
        if (bluetoothService == null) {
            return;
        }
        if (bluetoothService.getConnectedDevice() == null) {
            // 如果未连接设备传入null
            updatePrimaryPanel(View.GONE, null);
            return;
        }
        // 获取连接状态
        boolean isConnected = BleManager.getInstance().isConnected(bluetoothService.getConnectedDevice());
        // 如果未连接则传入null
        if (isConnected) {
            // Clearing and re-setting the listener puts bluetoothCallback back in place when the
            // activity returns to the foreground. A battery read is then requested to refresh the
            // battery text.
            bluetoothService.setListener(null);
            bluetoothService.setListener(bluetoothCallback);
            bluetoothService.readBatteryLevel();
        } else {
            // A known device that is no longer connected hides the panel, just as having no device
            // does.
            updatePrimaryPanel(View.GONE, null);
        }
    }

    @Override
    public void showKeyboard(View view) {
        KeyboardUtils.showKeyboard(this, view);
    }

    @Override
    public void toggleSoftInput(View view) {
        KeyboardUtils.toggleKeyboard(this, view);
    }
}
