/*
 * Abstract activity that binds BluetoothService 200 ms after creation. It shows connection status,
 * device name, battery and heart rate in TextViews that subclasses assign to its public fields.
 * updateConnectionViews never changes view visibility; it sets the name and a status string with a
 * matching text color, and clears heartRates when called with GONE. Each reading updates
 * heartRateText, an optional number view and the heartRateValue field, and is queued for
 * getHeartRateAverage. onRestart replaces the activity with a fresh instance, so each return from
 * the stopped state repeats the bind sequence.
 */
package app.ui.heartrate;

import android.bluetooth.BluetoothGatt;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import app.base.ToolbarActivity;
import app.util.DateUtils;

import com.weldezo.anchor.R;
import com.weldezo.anchor.WeldezoApp;
import com.weldezo.anchor.ui.ble.BluetoothService;
import com.weldezo.anchor.ui.person.bluetooth.BleHeartRateDeviceScanActivity;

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
public abstract class SimpleHeartMonitorActivity extends ToolbarActivity {

    public static final String TAG = SimpleHeartMonitorActivity.class.getSimpleName();



    /**
     * 蓝牙服务对象
     */
    public BluetoothService bluetoothService;

    public Queue<Integer> heartRates;

    /**
     * 主要视图
     */

    public TextView statusText = null;    // 状态显示文本

    public TextView heartRateText = null; // 心跳显示文本

    /**
     * Updated on every reading, even when heartRateText is unassigned and the reading is otherwise
     * ignored.
     */
    public TextView heartRateNumberText = null; // 心跳数值文本

    public TextView deviceNameText = null; // 设备名称文本

    public TextView batteryValueText = null;   // 电量显示文本

    /**
     * When true, heart-rate and battery text are mirrored into panelHeartRateText and
     * panelBatteryText, and both are checked for null before use.
     */
    public boolean dualPanelEnabled = false;
    /**
     * 副要视图
     */
    public TextView panelHeartRateText = null; // 心跳显示文本
    public TextView panelBatteryText = null;   // 电量显示文本

    /**
     * Counts reconnect attempts since the last successful connection. onConnected resets it, and
     * onConnectionChanged resets it after a GONE update once it reaches 2.
     */
    public int disconnectCount = 0;

    /**
     * The last reading, stored only when heartRateText is assigned and never reset by a
     * disconnect.
     */
    public int heartRateValue;

    /**
     * Lets onDestroy call unbindService only if the delayed bind ran.
     */
    private boolean serviceBound = false;

    /**
     * Stops the delayed bind once the activity has been destroyed.
     */
    private boolean destroyed = false;

    public final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.e(TAG, "========== onServiceConnected ==============");
            // 服务已绑定，获取蓝牙服务对象
            bluetoothService = ((BluetoothService.LocalBinder) service).getService();
            // Registered before the state query and the battery read, so callbacks from here on
            // reach this activity.
            bluetoothService.setListener(bluetoothCallback);
            // 更新连接状态
            boolean isConnected = BleManager.getInstance().isConnected(bluetoothService.getConnectedDevice());
            // In this class GONE with a null device only clears the queue; the name and status
            // views keep their previous text.
            updateConnectionViews(isConnected ? View.VISIBLE : View.GONE, isConnected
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
            updateConnectionViews(View.GONE, null);
        }

        @Override
        public void onDevicesScanned(List<BleDevice> bleDeviceList) {
            Log.e(TAG, "========== onScanFinished ===========");
        }

        @Override
        public void onConnected(BleDevice bleDevice, BluetoothGatt bluetoothGatt, int status) {
            Log.e(TAG + "lx------", "onConnectSuccess");
            disconnectCount = 0;
            updateConnectionViews(View.VISIBLE, bleDevice);
        }

        @Override
        public void onPaused() {
            Log.e(TAG, "========== onStartConnect ===========");
        }

        @Override
        public void onHeartRateNotify(byte[] heartRateValue, int heartRate) {
            // 更新状态
            Log.e("chengh", "== BaseHeartMonitorActivity heartRate = " + heartRate);
            if (heartRateText != null) {
                // updateConnectionViews never touches visibility, so if a subclass keeps
                // heartRateText hidden, this refresh runs again on every reading.
                if (heartRateText.getVisibility() != View.VISIBLE) {
                    updateConnectionViews(View.VISIBLE, bluetoothService.getConnectedDevice());
                }
                // 更新心跳显示文本
                SimpleHeartMonitorActivity.this.heartRateValue = heartRate;
                heartRateText.setText(String.format("%s", heartRate));
                if (dualPanelEnabled && panelHeartRateText != null) {
                    // 更新副要心跳显示文本
                    panelHeartRateText.setText(String.format("%s", heartRate));
                }
                // Shown readings go into heartRates through DateUtils.pushToQueue, with 60 as its
                // first argument.
                DateUtils.pushToQueue(60, heartRate, heartRates);
            }

            if (null != heartRateNumberText) {

                heartRateNumberText.setText(heartRate+"");
            }

        }

        @Override
        public void onConnectionChanged(boolean isConnected, BleDevice bleDevice, BluetoothGatt bluetoothGatt, int status) {
            Log.e(TAG + "lx------", "onDisConnected--onDisConnectedCount:" + disconnectCount);
            // The isConnected flag is ignored; with a device and an unpaused service, each call
            // reconnects and counts. So the third call in a row sees 2, updates with GONE, resets,
            // and reconnects again, leaving 1.
            if (disconnectCount == 2) {
                disconnectCount = 0;
                updateConnectionViews(View.GONE, null);
            }
            if (bleDevice != null && bluetoothService != null) {
                if (!bluetoothService.isPaused()) {
                    bluetoothService.connect(bleDevice);
                    disconnectCount++;
                }

            }
        }

        @Override
        public void onBatteryNotify(byte[] batteryValue, String battery) {
            // 更新电池显示文本
            if (batteryValueText != null) {
                batteryValueText.setText(String.format("电量：%s", battery));
            }

            if (dualPanelEnabled && panelBatteryText != null) {
                // 更新电池显示文本
                panelBatteryText.setText(String.format("电量：%s", battery));
            }
        }

        @Override
        public void onBatteryRead(byte[] batteryValue, String battery) {
            // 更新电池显示文本

            if (batteryValueText != null) {
                batteryValueText.setText(String.format("电量：%s", battery));
            }

            if (dualPanelEnabled && panelBatteryText != null) {
                // 更新副要电池显示文本
                panelBatteryText.setText(String.format("电量：%s", battery));
            }

            // Relies on a connected device and an assigned deviceNameText, since neither is
            // null-checked here. The name is rewritten only when the device reports a non-null
            // name that differs from the shown one.
            String newName = bluetoothService.getConnectedDevice().getDevice().getName();
            String deviceName = deviceNameText.getText().toString();
            if (newName != null && !newName.equals(deviceName)) {
                deviceNameText.setText(bluetoothService.getConnectedDevice().getDevice().getName());
            }
        }
    };

    /**
     * Average of the readings queued since the last GONE update, as computed by
     * DateUtils.averageOfQueue.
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
    public final void updateConnectionViews(int visibility, BleDevice connectedDevice) {
        // Sets only the name, the status text and its color; views are never shown or hidden here.
        // GONE with a null device clears the queue and leaves the last text in place.
        if (visibility == View.GONE) {
            heartRates.clear();
        }
        // VISIBLE requires a non-null device, since its name is read. The status string and color
        // come from BleManager's live check, so a dropped device shows the disconnected pair.
        if (visibility == View.VISIBLE || connectedDevice != null) {
            // 更新连接状态
            deviceNameText.setText(connectedDevice.getName());
            int textRes = BleManager.getInstance().isConnected(connectedDevice) ? R.string.monitor_connected
                    : R.string.monitor_disconnected;
            statusText.setText(textRes);
            // The connected and disconnected states each get a fixed text color, chosen by a
            // second live connection query.
            int color = BleManager.getInstance().isConnected(connectedDevice) ? Color.parseColor("#0FAB5B") : Color.parseColor("#77838F");
            statusText.setTextColor(color);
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
        // Created before the bind is scheduled, so callbacks never see a null queue.
        heartRates = new LinkedList<>();
        // Binding waits 200 ms on the main thread and is skipped if the activity was destroyed in
        // the meantime.
        WeldezoApp.postToMainThreadDelayed(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                bindService(new Intent(SimpleHeartMonitorActivity.this, BluetoothService.class), serviceConnection, BIND_AUTO_CREATE);
                serviceBound = true;
            }
        }, 200L);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyed = true;
        // Unbinds only when the delayed bind ran, since unbinding a never-bound connection makes
        // Android throw IllegalArgumentException.
        if (serviceBound) {
            serviceBound = false;
            unbindService(serviceConnection);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Coming back from the stopped state finishes this instance and starts a new one from the same
     * intent. Both transitions are set to none, so the swap is not animated. The new instance
     * binds again through onCreate, and the old one unbinds in onDestroy if its bind ran.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        Intent intent = getIntent();
        overridePendingTransition(0, 0);
        finish();

        overridePendingTransition(0, 0);
        startActivity(intent);

    }

    @Override
    public void onResume() {
        super.onResume();
        // There is nothing to refresh until the service has connected; onServiceConnected covers
        // the first state.
        if (bluetoothService == null) {
            return;
        }
        if (bluetoothService.getConnectedDevice() == null) {
            // 如果未连接设备传入null
            updateConnectionViews(View.GONE, null);
            return;
        }
        // 获取连接状态
        boolean isConnected = BleManager.getInstance().isConnected(bluetoothService.getConnectedDevice());
        // 如果未连接则传入null
        if (isConnected) {
            // Re-installs bluetoothCallback as the listener on returning to the foreground, then
            // requests a battery read.
            bluetoothService.setListener(null);
            bluetoothService.setListener(bluetoothCallback);
            bluetoothService.readBatteryLevel();
        } else {

            // A device that has dropped is treated like no device: the queue is cleared and the
            // views keep their last text.
            updateConnectionViews(View.GONE, null);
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
