/*
 * An abstract base activity that drives a Bluetooth heart-rate strap through BluetoothHelper and
 * shows its status, device name, battery and heart rate in TextViews. When mirrorEnabled is set,
 * every update is copied to a second set of mirror views. Subclasses must assign the view fields
 * and the handler before callbacks or timers fire, and must implement onHeartRateDeviceReady,
 * which runs after a device is picked. onCreate creates the rate queue and registers the helper,
 * whose Callback then updates the views. startConnectTimeout and refreshStatus poll
 * WeldezoApp.counter on the handler. When no device is known or connecting times out,
 * launchDevicePicker opens the device list, and its result under request code 1002 starts a new
 * connection.
 */
package app.ui.heartrate;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.base.ToolbarActivity;
import app.keyboard.KeyboardUtils;
import app.common2.BluetoothHelper;
import app.util.DateUtils;

import com.weldezo.anchor.WeldezoApp;
import com.weldezo.anchor.R;
import com.weldezo.anchor.ui.person.bluetooth.BLEHeartRateDeviceActivity;

import java.util.LinkedList;
import java.util.Queue;

public abstract class HeartRateActivity extends ToolbarActivity {
    public static final String TAG = HeartRateActivity.class.getSimpleName();

    /**
     * The subclass assigns these views. Several callbacks use statusView, deviceNameView and the
     * visibility helpers without null checks.
     */
    public TextView statusView = null;
    // 心率
    public TextView heartRateView = null;
    public TextView deviceNameView = null;
    // 电量
    public TextView batteryView = null;
    /**
     * Holds recent numeric readings, added through DateUtils.pushToQueue with an argument of 60.
     * It is cleared on disconnect and must be created in onCreate before any callback uses it.
     */
    public Queue<Integer> pendingRates;

    // 当前的心率
    public int heartRate;

    /**
     * Checked on every onResume through ensurePermissions.
     */
    public static final String[] PERMISSIONS = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.BLUETOOTH,
            Manifest.permission.BLUETOOTH_ADMIN
    };

    /**
     * When true, every status, battery, rate and name update also writes the mirror views, so
     * those must then be non-null.
     */
    public boolean mirrorEnabled = false;

    public TextView mirrorStatusView = null;
    public TextView mirrorHeartRateView = null;
    public TextView mirrorDeviceNameView = null;
    public TextView mirrorBatteryView = null;

    public abstract void onHeartRateDeviceReady();

    public void onDeviceSelected() {
        onHeartRateDeviceReady();
    }
    public void onDeviceRejected() {
        launchDevicePicker();
    }

    // 心率带管理
    public boolean paused = false;
    /**
     * Null until a subclass sets it. startConnectTimeout and refreshStatus post to it, and
     * onDestroy clears its pending work.
     */
    public Handler handler = null;
    /**
     * Cleared when Bluetooth is unsupported and set again when Bluetooth is enabled;
     * connectIfEnabled does nothing while it is false.
     */
    public boolean autoConnect = true;


    // 心率带回调接口
    public BluetoothHelper.Callback listener = new BluetoothHelper.Callback() {

        @Override
        public void onBluetoothEnabled() {
            autoConnect = true;
            connectIfEnabled();
        }

        @Override
        public void onRequestEnable() {
            Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            // Request code 1 is handled in onActivityResult: cancelling finishes this activity,
            // and accepting re-runs checkBluetooth.
            startActivityForResult(intent, 1);
        }

        @Override
        public void onUnsupported() {
            autoConnect = false;
            Toast.makeText(getApplicationContext(), R.string.toast_error_bluetooth_unsupported, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onGattConnected() {
            statusView.setText("已连接");
            deviceNameView.setText(WeldezoApp.channelName);
            applyHeartRateVisibility(View.VISIBLE);
            if (mirrorEnabled) {
                mirrorStatusView.setText("已连接");
                mirrorDeviceNameView.setText(WeldezoApp.channelName);
                applyMirrorVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onDisconnected() {
            Log.e(TAG, "result = disconnected");
            if (!paused) {
                showToast("心率带已断开");
            }
            // Drops queued readings so values from the lost connection are not mixed with those
            // from a later one.
            pendingRates.clear();
            deviceNameView.setText("未连接设备");
            applyHeartRateVisibility(View.GONE);

            if (mirrorEnabled) {
                mirrorDeviceNameView.setText("未连接设备");
                applyMirrorVisibility(View.GONE);
            }
        }

        @Override
        public void onBatteryLevel(String res) {
            // The battery text is stored globally so that onHeartRate can refill an empty battery
            // view later.
            WeldezoApp.appKey = res;
            if (batteryView != null) {
                batteryView.setText("电量：" + res);
            }
            if (mirrorEnabled) {
                mirrorBatteryView.setText("电量：" + res);
            }
        }

        @Override
        public void onHeartRate(String heartRate) {
            if (heartRateView != null) {
                heartRateView.setText("心率：" + heartRate);
            }
            if (mirrorEnabled) {
                mirrorHeartRateView.setText("心率：" + heartRate);
            }

            // Only all-digit strings are queued, so "72" is added while "" or "72bpm" is skipped.
            if (isHeartRateNumeric(heartRate)) {
                DateUtils.pushToQueue(60, Integer.parseInt(heartRate), pendingRates);
            }
            // The first reading after the connected flag was cleared marks the connection as
            // connected again.
            if (!manager.isConnected()) {
                manager.setConnected(true);
                statusView.setText("已连接");
                if (mirrorEnabled) {
                    mirrorStatusView.setText("已连接");
                }
            }
            if (batteryView != null) {
                // 电量为空时显示全局保存的电量
                if (TextUtils.isEmpty(batteryView.getText().toString()) && !TextUtils.isEmpty(WeldezoApp.appKey)) {
                    batteryView.setText("电量：" + WeldezoApp.appKey);
                    if (mirrorEnabled) {
                        mirrorBatteryView.setText("电量：" + WeldezoApp.appKey);
                    }
                }
            }

            if (deviceNameView != null) {
                // 设备名为空时显示全局保存的设备名
                if (TextUtils.isEmpty(deviceNameView.getText().toString()) && !TextUtils.isEmpty(WeldezoApp.channelName)) {
                    deviceNameView.setText(WeldezoApp.channelName);
                    if (mirrorEnabled) {
                        mirrorDeviceNameView.setText(WeldezoApp.channelName);
                    }
                }
            }

            // A non-numeric reading such as "" sets heartRate to 0 instead of throwing.
            try {
                HeartRateActivity.this.heartRate = Integer.parseInt(heartRate);
            } catch (NumberFormatException e) {
                HeartRateActivity.this.heartRate = 0;
            }
        }

        @Override
        public void onServicesError() {
            statusView.setText("设备断开，正在重新连接。");
        }

        @Override
        public void onServiceReady() {
            Log.e(TAG, "初始化错误：心率带不能连接");
        }

        @Override
        public void onNoAddress() {
            Log.w(TAG, "没有设备，心率带不能连接");
            launchDevicePicker();
        }
    };

    /**
     * Field initializers run in textual order, so listener must be declared above this line;
     * otherwise the helper would receive null.
     */
    public BluetoothHelper manager = new BluetoothHelper(this, listener);

    public final boolean isHeartRateNumeric(String heartRate) {
        // Needs one or more digits and nothing else, so an empty string gives false.
        return heartRate.matches("[0-9]+");
    }

    /**
     * Only with Bluetooth enabled and a saved address: after 15 s, unless WeldezoApp.counter is 2
     * (the value refreshStatus treats as connected), a further 2 s later it shows "not connected"
     * and opens the picker, about 17 s in total. Otherwise it goes to refreshStatus.
     */
    public void startConnectTimeout() {
        if (manager.isEnabled() && manager.hasSavedAddress()) {
            manager.checkBluetooth();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (WeldezoApp.counter == 2) {
                        return;
                    }

                    // 两秒后更新fail
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            statusView.setText("心率带未连接");
                            if (mirrorEnabled) {
                                mirrorStatusView.setText("心率带未连接");
                            }
                            launchDevicePicker();
                        }
                    }, 2000);
                }
            }, 15000);
        } else {
            refreshStatus();
        }
    }

    /**
     * Checks counter at once; if it is not 2 yet, it checks once more after 2 s and then either
     * shows the connected state or hides the rate views.
     */
    public final void refreshStatus() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (WeldezoApp.counter == 2) {
                    statusView.setText("已连接");
                    applyHeartRateVisibility(View.VISIBLE);
                    if (mirrorEnabled) {
                        mirrorStatusView.setText("已连接");
                        applyMirrorVisibility(View.VISIBLE);
                    }
                } else {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (WeldezoApp.counter == 2) {
                                statusView.setText("已连接");
                                applyHeartRateVisibility(View.VISIBLE);
                                if (mirrorEnabled) {
                                    mirrorStatusView.setText("已连接");
                                    applyMirrorVisibility(View.VISIBLE);
                                }
                            } else {
                                deviceNameView.setText("未连接设备");
                                applyHeartRateVisibility(View.GONE);
                                if (mirrorEnabled) {
                                    mirrorDeviceNameView.setText("未连接设备");
                                    applyMirrorVisibility(View.GONE);
                                }
                            }
                        }
                    }, 2000);
                }
            }
        });
    }

    /**
     * The result comes back under request code 1002 and is handled in onActivityResult.
     */
    public void launchDevicePicker() {
        Intent intent = new Intent();
        intent.setClass(this, BLEHeartRateDeviceActivity.class);
        startActivityForResult(intent, 1002);
    }

    /**
     * Calls reconnect when the helper already reports a connection and connect otherwise. It does
     * nothing while autoConnect is false.
     */
    public final void connectIfEnabled() {
        if (autoConnect) {
            if (manager.isConnected()) {
                manager.reconnect();
            } else {
                manager.connect();
            }
        }
    }

    // 屏幕控制相关函数

    public final void applyHeartRateVisibility(int visibility) {
        statusView.setVisibility(visibility);
        batteryView.setVisibility(visibility);
        heartRateView.setVisibility(visibility);
    }
    public final void applyMirrorVisibility(int visibility) {
        mirrorStatusView.setVisibility(visibility);
        mirrorBatteryView.setVisibility(visibility);
        mirrorHeartRateView.setVisibility(visibility);
    }
    public void showToast(String messageText) {
        Toast toast = Toast.makeText(this, messageText, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    // Activity 生命周期方法

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The queue is created before register so that callbacks arriving from that point find it
        // non-null.
        this.pendingRates = new LinkedList<Integer>();
        manager.register();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Log.i(TAG, "onDestroy() 关闭心率带监测程序");
        if (handler != null) {
            // Removes the pending 15 s and 2 s runnables so they cannot touch views after destroy.
            handler.removeCallbacksAndMessages(null);
        }
        manager.unregister();
        manager.disconnect();
    }

    @Override
    public void onPause() {
        super.onPause();

        Log.e(TAG, "result = onPause");
        // While paused, a disconnect does not show a toast.
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;

        super.ensurePermissions(PERMISSIONS, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A device was chosen in the picker: the helper is reinitialised and connected before the
        // subclass is notified.
        if (requestCode == 1002 && resultCode == RESULT_OK) {
            manager.init();
            manager.connect();
            onDeviceSelected();
            return;
        }
        if (requestCode == 1) {
            if (resultCode == RESULT_CANCELED) {
                finish();
            } else if (resultCode == RESULT_OK) {
                manager.checkBluetooth();
            }
            return;
        }
        // Any other request codes go to the base class.
        super.onActivityResult(requestCode, resultCode, data);
    }

    // UI 相关方法

    @Override
    public void hideKeyboard(View view) {
        KeyboardUtils.hideKeyboard(this, view);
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
