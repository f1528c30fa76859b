/*
 * Scans for Bluetooth LE heart-rate devices, lets the user pick one, connects through
 * BluetoothLeService and shows live readings, while keeping devices in a repository. Start-up runs
 * initView → initBluetoothScanner, which either asks the system to enable Bluetooth or calls
 * connectService. Binding the service leads to onServiceConnected → restoreLastDevice → showDevice
 * → startConnectTimeout → bleService.connect. The service answers with broadcasts that
 * gattReceiver handles; it flips the shared connecting flag and feeds readings to the status line.
 * Two stored slots are used: savedDeviceKey holds the default device marked with a heart, and
 * currentDeviceKey holds the device last connected, while the switch state is stored per user id.
 */
package com.weldezo.anchor.ui.person.bluetooth;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.annotation.PageConfig;
import app.base.ToolbarActivity;
import app.keyboard.KeyboardUtils;
import app.bluetooth.adapter.BluetoothDeviceAdapter;
import app.common2.BluetoothHelper;
import app.common2.DebouncedClickListener;
import app.common2.SavedDevice;
import c.j.a.k.f.d.RepositoryProvider;
import app.util.LocationUtils;
import app.util.StringUtils;

import com.weldezo.anchor.WeldezoApp;
import com.weldezo.anchor.R;
import com.weldezo.anchor.bean.KxUserInfo;
import com.weldezo.anchor.ui.person.bluetooth.service.BluetoothLeService;
import com.kyleduo.switchbutton.SwitchButton;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.tencent.mmkv.MMKV;

import java.util.List;

/**
 * Screen built from the bluetooth_main layout. Views are looked up in initView and listeners are
 * attached in initListener. deviceAdapter is created only in initListener, yet scan results and
 * gattReceiver both use it, so initListener must have run before either of them fires.
 */
@PageConfig(contentViewId = R.layout.bluetooth_main, toolbarIndicator = R.mipmap.ic_arrow_back_white,
        toolbarTitle = R.string.app_device)
public class TvBLEHeartRateDeviceActivity extends ToolbarActivity implements View.OnClickListener {
    /**
     * Row that starts or stops a scan when clicked, the same as searchButton; showSearchPanel
     * makes it non-focusable while the actions panel is open.
     */
    public LinearLayout connectLayout;
    public ProgressBar progressBar;
    public QMUIRoundButton searchButton;

    public LinearLayout deviceLayout;
    public LinearLayout lastDeviceLayout;
    public RecyclerView deviceList;
    public TextView deviceNameView, statusView, heartRateView, hintView;

    /**
     * Callback for scans on API 18 to 20; initBluetoothScanner builds it only on those levels and
     * leaves it null otherwise.
     */
    public BluetoothAdapter.LeScanCallback leScanCallback;
    /**
     * Callback for scans on Lollipop and later; the same instance must be passed to startScan and
     * stopScan so the platform can match the scan to stop.
     */
    public ScanCallback scanCallback;
    public BluetoothAdapter bluetoothAdapter;
    public DebouncedClickListener itemClickListener;
    public BluetoothDeviceAdapter deviceAdapter;
    public final String TAG = TvBLEHeartRateDeviceActivity.class.getSimpleName();

    /**
     * Set when a scan starts and cleared by the 5 s stop runnable, stopSearch, scanDevices(false)
     * or a tap on a listed device; toggleScan reads it to choose between starting and stopping.
     */
    public boolean scanning;  //搜索中
    /**
     * Pending auto-stop for the current scan, kept so that a new scan can remove the old runnable
     * before posting its own.
     */
    private Runnable scanStopRunnable;
    /**
     * True once a connected broadcast arrives; false after a disconnect broadcast or
     * disconnectService. startConnectTimeout, showSearchPanel, setResultForCaller and the list
     * click all branch on it.
     */
    public boolean connecting; //已连接
    /**
     * Loaded per user in connectService and saved by saveHeartRateToggle; while it is false,
     * restoreLastDevice does nothing, so no connection is started automatically.
     */
    public boolean heartRateEnabled; //启用心率设备
    public BluetoothLeService bleService;
    /**
     * Device the user last tapped in the list; it is removed from the list when a link comes up
     * and is read by setResultForCaller.
     */
    public BluetoothDevice selectedDevice;
    /**
     * Built in setSelectedDevice from a tapped device and saved under currentDeviceKey by the next
     * connected broadcast. showSearchPanel, clearConnection and toggleLastDevice prefer it over
     * lastDevice.
     */
    public SavedDevice connectedDevice; //连接的设备
    public CompoundButton.OnCheckedChangeListener checkedChangeListener;

    /**
     * Slot for the default, heart-marked device: loadLastDevice reads it and saveConnectedDevice
     * writes it.
     */
    public final String savedDeviceKey = BluetoothHelper.fallbackKey; //连接设备
    /**
     * Slot for the device last connected: loadCurrentDevice reads it and saveCurrentDevice writes
     * it. restoreLastDevice tries this slot before the default one.
     */
    public final String currentDeviceKey = BluetoothHelper.primaryKey; //上回连接设备

    public SwitchButton heartRateSwitch;
    public LinearLayout moreLayout, resetLayout, unbindLayout;
    public RelativeLayout controlPanel;
    /**
     * Checked in onResume through ensurePermissions, before the location check.
     */
    public static final String[] REQUIRED_PERMISSIONS = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.BLUETOOTH,
            Manifest.permission.BLUETOOTH_ADMIN
    };

    /**
     * Device shown in lastDeviceLayout. Set by restoreLastDevice and saveCurrentDevice, and
     * cleared by clearLastDevice.
     */
    public SavedDevice lastDevice;  //上次连接的设备
    /**
     * The address handed to bleService.connect. It is set by setSelectedDevice and showDevice.
     */
    public String deviceAddress = ""; //设备地址
    /**
     * Only extraInfo starts as an empty string; deviceName stays null until setSelectedDevice
     * fills it. extraInfo is appended to every heart-rate line by showDeviceData.
     */
    public String deviceName, extraInfo = ""; //设备名称

    /**
     * restoreLastDevice runs only from here because showDevice ends in startConnectTimeout, which
     * calls bleService.connect. That needs bleService to be set.
     */
    public final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(final ComponentName componentName, final IBinder service) {
            // The cast assumes the binder is the service's LocalBinder; the instance from
            // getService is used for every later connect and disconnect.
            bleService = ((BluetoothLeService.LocalBinder) service).getService();
            // If the service cannot initialise, the screen closes before any device is restored.
            if (!bleService.initialize()) {
                finish();
                return;
            }
            //蓝牙打开后设置
            restoreLastDevice();
        }

        @Override
        public void onServiceDisconnected(final ComponentName componentName) {
        }
    };

    //连接状态广播
    public final BroadcastReceiver gattReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // Both the service's GATT actions and the platform's ACL link actions are handled, so
            // either kind of connect or disconnect event updates the same flag and status text.
            final String action = intent.getAction();
            if (BluetoothLeService.ACTION_GATT_CONNECTED.equals(action)
                    || BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
                //连接成功
                connecting = true;
                statusView.setText(getString(R.string.bluetooth_connected_success));
                heartRateView.setText(getString(R.string.bluetooth_searching_heart_rate));
                // Saving here stores the tapped device as last connected and also updates
                // lastDevice through saveCurrentDevice.
                if(connectedDevice!= null){
                    //保存连接设备
                    saveCurrentDevice(connectedDevice);
                }
                // The connected device is taken out of the scan list because it now appears in its
                // own row.
                if(selectedDevice!=null){
                    deviceAdapter.removeDevice(selectedDevice);
                }
            } else if (BluetoothLeService.ACTION_GATT_DISCONNECTED.equals(action)
                    || BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
                //断开连接
                connecting = false;
                statusView.setText(getString(R.string.bluetooth_disconnect));
            } else if (BluetoothLeService.ACTION_GATT_SERVICES_DISCOVERED.equals(action)) {
                //和设备开启连接通道
            } else if (BluetoothLeService.ACTION_DATA_AVAILABLE.equals(action)) {
                //获取到接收的数据-实时数据,能判断当前数据的设备
                final String device = intent.getStringExtra(BluetoothLeService.DEVICE_DATA);
                final String data = intent.getStringExtra(BluetoothLeService.EXTRA_DATA);
                // Readings that lack either the value or the characteristic id are dropped.
                if (data == null || data.length() == 0 || device == null || device.length() == 0) {
                    return;
                }

                // Data tagged with this characteristic UUID is treated as a power reading. It is
                // appended to the heart-rate line through extraInfo and stored in
                // WeldezoApp.appKey. A value below 50 (for example "45") shows a warning toast.
                if (device.equals("00002a19-0000-1000-8000-00805f9b34fb")) {
                    extraInfo = getString(R.string.bluetooth_power) + data;
                    WeldezoApp.appKey = data;
                    // Integer.parseInt expects a whole decimal number in data; any other text
                    // throws a NumberFormatException here.
                    if (Integer.parseInt(data) < 50) {
                        Toast.makeText(context, R.string.bluetooth_power_error, Toast.LENGTH_SHORT).show();
                    }
                } else if (device.equals("00002a37-0000-1000-8000-00805f9b34fb")) {
                    // Values from this characteristic go to showDeviceData, which shows them as
                    // the heart rate, followed by extraInfo.
                    showDeviceData(data);
                }
                return;
            } else if (BluetoothLeService.ACTION_GATT_SERVICES_DISCOVERED_ERR_129.equals(action)) {
                statusView.setText(getString(R.string.bluetooth_connect_failure));
            }
        }
    };

    /**
     * Switching devices while connected: the tapped device is parked in selectedDevice with
     * reconnectPending set, the link and the stored slots are cleared, and setSelectedDevice(null)
     * then picks up the parked device. Example: connected to A, tap B → clearConnection,
     * disconnectService sets connecting to false, and setSelectedDevice(null) uses B and connects
     * to it.
     */
    public final void onDeviceSelected(BluetoothDevice device) {
        reconnectPending = true;
        selectedDevice = device;
        if (connecting) {
            //已连接，先断开
            clearConnection();
            disconnectService();
            setSelectedDevice(null);
        }
    }

    /**
     * Set by onDeviceSelected and cleared by setSelectedDevice when it takes the parked device.
     */
    public boolean reconnectPending = false;

    //设备选择
    public final void setSelectedDevice(BluetoothDevice device) {
        // While a switch is pending, the parked selectedDevice wins over the argument, so the null
        // passed from onDeviceSelected still leads to a connection.
        if (reconnectPending && selectedDevice != null) {
            //重新选择设备
            reconnectPending = false;
            device = selectedDevice;
        } else {
            //手动选择
            selectedDevice = device;
        }

        // Devices without an address or an advertised name stop here, so a nameless device cannot
        // be connected from the list.
        if (device == null ||
                StringUtils.isEmpty(device.getAddress()) || StringUtils.isEmpty(device.getName())) {
            return;
        }

        deviceAddress = new String(device.getAddress());
        deviceName = new String(device.getName());
        //手动选择需要连接设备
        connectedDevice = new SavedDevice();
        connectedDevice.setAddress(deviceAddress);
        connectedDevice.setName(deviceName);
        // showDevice fills the row, sets deviceAddress and starts a connection attempt through
        // startConnectTimeout.
        showDevice(connectedDevice);

        WeldezoApp.debugEnabled = false;
    }

    /**
     * Created without a Looper argument, so it uses the looper of the thread that builds the
     * activity; scan results and timeouts posted through it run there.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (getHandler() != null) {
                onHandlerMessage(msg);
            }
        }
    };
    public final Handler getHandler() {
        return handler;
    }

    /**
     * Returns OK when a device with an address was chosen or a link is up, otherwise CANCELED.
     * Only onBackPressed calls it, just before the activity closes.
     */
    public final void setResultForCaller() {
        //选中了设备或已连接时返回成功
        if (selectedDevice != null && !StringUtils.isEmpty(selectedDevice.getAddress())
                || connecting == true) {
            setResult(RESULT_OK, new Intent());
        } else {
            setResult(RESULT_CANCELED, new Intent());
        }
    }
    /**
     * Undoes showSearchPanel: the two rows can take focus again and the panel hides.
     */
    public final void hideSearchPanel() {
        connectLayout.setFocusable(true);
        lastDeviceLayout.setFocusable(true);
        controlPanel.setVisibility(View.GONE);
    }

    /**
     * Builds the scan callback for the running API level, then checks for LE support and an
     * adapter, and closes the screen if either is missing. With Bluetooth off it asks the system
     * to enable it under request code 1, which onActivityResult handles; otherwise it binds the
     * service at once. Any exception is printed and the screen stays open.
     */
    public final void initBluetoothScanner() {
        try {
            //创建获取设备监听
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                scanCallback = new ScanCallback() {
                    @Override
                    public void onBatchScanResults(List<ScanResult> results) {
                        super.onBatchScanResults(results);
                    }

                    @Override
                    public void onScanFailed(int errorCode) {
                        super.onScanFailed(errorCode);
                    }

                    @Override
                    public void onScanResult(int callbackType, final ScanResult result) {
                        // Results arrive off the UI thread; posting moves the list change onto the
                        // handler's thread.
                        if (getHandler() != null) {
                            getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        BluetoothDevice device = result.getDevice();
                                        // The remembered device is left out of the list because it
                                        // is already shown in its own row (lastDeviceLayout).
                                        if(lastDevice !=null && lastDevice.getAddress().equals(device.getAddress())){
                                            return;
                                        }
                                        // Only devices that report DEVICE_TYPE_LE are listed;
                                        // dual-mode devices report DEVICE_TYPE_DUAL and are
                                        // skipped.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2
                                                && device.getType() == BluetoothDevice.DEVICE_TYPE_LE) {
                                            deviceAdapter.addDevice(device);
                                        }
                                    }
                                }
                            });
                        }
                        super.onScanResult(callbackType, result);
                    }
                };
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    leScanCallback = new BluetoothAdapter.LeScanCallback() {
                        @Override
                        public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
                            if (getHandler() != null) {
                                getHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (lastDevice !=null && lastDevice.getAddress().equals(device.getAddress())) {
                                            return;
                                        }
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2
                                                && device.getType() == BluetoothDevice.DEVICE_TYPE_LE) {
                                            deviceAdapter.addDevice(device);
                                        }
                                    }
                                });
                            }
                        }
                    };
                }
            }

            // 检查设备是否支持BLE技术
            if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                Toast.makeText(this, R.string.bluetooth_unsupported_feature, Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            // 初始化蓝牙适配器.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                // 初始化蓝牙适配器.
                final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
                // Below API 18 bluetoothAdapter stays null, and the check below then treats the
                // phone as having no Bluetooth.
                bluetoothAdapter = bluetoothManager.getAdapter();
            }

            // 检查设备是否支持蓝牙.
            if (bluetoothAdapter == null) {
                Toast.makeText(this, R.string.bluetooth_unsupported_feature, Toast.LENGTH_SHORT).show();
                finish();
                return;
            }

            //如果未打开弹出提示打开蓝牙
            if (!bluetoothAdapter.isEnabled()) {
                final Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, 1);
            } else {
                connectService();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * onBackPressed uses this to choose between closing the panel and leaving the screen.
     */
    public final boolean isPanelVisible(){ return controlPanel.getVisibility() == View.VISIBLE;}
    /**
     * Opened from the positive button of the GPS dialog.
     */
    public final void openLocationSettings() {
        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }
    public void onHandlerMessage(Message msg) {
        onHandlerMessage(msg);
    }

    /**
     * The status always shows connecting, even when a link is up. Any existing link is dropped
     * before bleService.connect. Each call posts its own 20 s (20 * 1000 ms) check, and each check reads
     * connecting only when it fires.
     */
    public final void startConnectTimeout() {
        statusView.setText(getString(R.string.bluetooth_connecting));
        if (connecting) {//已经连上可以不发送
            return;
        }
        bleService.disconnect();
        bleService.connect(deviceAddress);
        //20秒后提示
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Example: connect is called at t=0 s; if no connected broadcast arrives by t=20
                // s, the status shows the not-connected text, but a broadcast at t=5 s sets
                // connecting and the check then does nothing.
                if (connecting)
                    return;
                statusView.setText("心率带未连接");
            }
        }, 20 * 1000);
    }
    /**
     * Chooses the device to reconnect once the service is bound: the last connected device first,
     * else the default. Nothing happens if the switch is off or neither slot holds an address.
     */
    public final void restoreLastDevice() {
        if (!heartRateEnabled) {
            return;
        }

        lastDevice = loadCurrentDevice();

        if (lastDevice == null) {//打开页面 读取保存数据
            lastDevice = loadLastDevice();
        }
        //连接上次保存
        if (lastDevice != null && !StringUtils.isEmpty(lastDevice.getAddress())) {
            showDevice(lastDevice);
        }
    }
    /**
     * The key joins a fixed prefix with the user id read from MMKV, so each account keeps its own
     * switch state; it must match the key read in connectService.
     */
    public final void saveHeartRateToggle() {
        RepositoryProvider.getInstance().getRepository(this).putBoolean("health_rate_toggle_"
                + MMKV.defaultMMKV().decodeParcelable("kv_kx_user_info", KxUserInfo.class).getUserId(), heartRateEnabled);
    }
    /**
     * 搜索或停止搜索设备
     *
     * @param enable true 开始搜索，false 停止搜索
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public final void scanDevices(boolean enable) {
        if (enable) {
            //5秒后 停止
            getHandler().removeCallbacks(scanStopRunnable);
            // Removing the earlier stop runnable gives each new scan a full 5 s. Example: start at
            // t=0 s, stopSearch at t=3 s, start again at t=4 s → the scan ends at t=9 s instead of
            // at t=5 s.
            scanStopRunnable = new Runnable() {
                @Override
                public void run() {
                    scanning = false;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        resetSearchButton();
                        bluetoothAdapter.getBluetoothLeScanner().stopScan(scanCallback);
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        resetSearchButton();
                        bluetoothAdapter.stopLeScan(leScanCallback);
                    }
                }
            };
            getHandler().postDelayed(scanStopRunnable, 5000L);
            scanning = true;
            showScanningState();
            // The start is posted, so it runs after the button already shows the scanning state.
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        bluetoothAdapter.getBluetoothLeScanner().startScan(scanCallback);
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        // A null UUID filter means every LE device is reported.
                        bluetoothAdapter.startLeScan(null, leScanCallback);
                    }
                }
            });
        } else {
            // cancelDiscovery also ends any classic discovery; the LE scan is stopped with the
            // same callback used to start it.
            scanning = false;
            resetSearchButton();
            bluetoothAdapter.cancelDiscovery();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                bluetoothAdapter.getBluetoothLeScanner().stopScan(scanCallback);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                bluetoothAdapter.stopLeScan(leScanCallback);
            }
        }
    }

    /**
     * Also updates lastDevice, so the field and the stored slot stay together; passing null clears
     * both.
     */
    public void saveCurrentDevice(SavedDevice device) {
        lastDevice = device;
        RepositoryProvider.getInstance().getRepository(this).putObject(currentDeviceKey, device);
    }

    /**
     * Passing null clears the default slot.
     */
    public void saveConnectedDevice(SavedDevice device) {
        RepositoryProvider.getInstance().getRepository(this).putObject(savedDeviceKey, device);
    }

    //显示操作面板
    public final void showSearchPanel() {
        // Opens the actions panel for the shown device, taken as connectedDevice or else
        // lastDevice. Turning off focus on the two rows behind keeps focus inside the panel. The
        // reset action is hidden when that device already is the default (addresses compared
        // ignoring case). When connected, the "more" action is hidden and focus goes to unbind;
        // otherwise focus goes to "more".
        connectLayout.setFocusable(false);
        lastDeviceLayout.setFocusable(false);
        SavedDevice savedDevice = loadLastDevice();
        SavedDevice device = connectedDevice != null ? connectedDevice : lastDevice;
        hintView.setText(R.string.bluetooth_stop_connection_hint);
        resetLayout.setVisibility(View.VISIBLE);
        if (savedDevice != null && device != null && savedDevice.getAddress().equalsIgnoreCase(device.getAddress())) {
            resetLayout.setVisibility(View.GONE);
        }
        controlPanel.setVisibility(View.VISIBLE);

        //已连接 ，不可切换
        if (connecting) {
            moreLayout.setVisibility(View.GONE);
            unbindLayout.requestFocus();
        } else {
            moreLayout.setVisibility(View.VISIBLE);
            moreLayout.requestFocus();
        }
    }

    /**
     * Dialog that cannot be cancelled: its cancel button closes the screen and its settings button
     * opens location settings.
     */
    public final void showGpsDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle("提示");
        dialogBuilder.setMessage("需要在设置中打开GPS");
        dialogBuilder.setNegativeButton(com.tencent.liteav.demo.beauty.R.string.btn_cancel,
                new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        dialogBuilder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openLocationSettings();
                dialog.dismiss();
            }
        });
        dialogBuilder.setCancelable(false);
        dialogBuilder.show();
    }
    public final void resetSearchButton() {
        searchButton.setText(R.string.bluetooth_scan);
        progressBar.setVisibility(View.GONE);
    }
    public final void showScanningState() {
        searchButton.setText(R.string.bluetooth_scanning);
        progressBar.setVisibility(View.VISIBLE);
    }
    /**
     * Clears the default slot only when it holds the shown device (addresses compared ignoring
     * case), then always clears the current slot and hides the row. Example: default A and shown A
     * → both slots are cleared; default A and shown B → only the current slot is cleared.
     */
    public final void clearConnection() {
        SavedDevice lastDevice = loadLastDevice();
        SavedDevice device = connectedDevice != null ? connectedDevice : this.lastDevice;
        if (lastDevice != null && device != null && lastDevice.getAddress().equalsIgnoreCase(device.getAddress())) {
            //清除默认设备
            saveConnectedDevice(null);
        }
        saveCurrentDevice(null);
        clearLastDevice();
    }
    /**
     * Shows the device row, sets deviceAddress for bleService.connect and starts a connection attempt. If no
     * default is stored, this device becomes the default. The heart mark is added when the names
     * match, ignoring case.
     */
    public final void showDevice(SavedDevice device) {
        if (device == null) {
            return;
        }

        lastDeviceLayout.setVisibility(View.VISIBLE);
        deviceAddress = device.getAddress();
        deviceNameView.setText(device.getName());
        WeldezoApp.channelName = device.getName();
        // The default check here compares names, while showSearchPanel, clearConnection and
        // toggleLastDevice compare addresses.
        SavedDevice lastDevice = loadLastDevice();
        if (lastDevice == null) {//客户未选择之前
            saveConnectedDevice(device);
            // Example: with nothing stored, the shown device becomes the default and its row reads
            // "Name ❤".
            deviceNameView.setText(deviceNameView.getText() + " ❤");
        } else if (lastDevice.getName().equalsIgnoreCase(device.getName())) {
            deviceNameView.setText(deviceNameView.getText() + " ❤");
        }
        startConnectTimeout();
    }

    /**
     * Unbind action: closes the panel, clears the stored slots and the row, then drops the link.
     */
    public final void disconnectAll() {
        hideSearchPanel();
        clearConnection();
        disconnectService();
    }
    /**
     * "More" action: retries the connection to deviceAddress when not connected, then closes the
     * panel.
     */
    public final void refreshState() {
        if (!connecting) {
            startConnectTimeout();
        }
        hideSearchPanel();
    }
    public final void clearLastDevice() {
        lastDeviceLayout.setVisibility(View.GONE);
        lastDevice = null;
    }

    /**
     * Returns what saveCurrentDevice stored; restoreLastDevice treats null as no stored device and
     * falls back to the default slot.
     */
    public SavedDevice loadCurrentDevice() {
        return (SavedDevice) RepositoryProvider.getInstance().getRepository(this).getObject(currentDeviceKey);
    }

    /**
     * connecting is cleared here, before any disconnect broadcast arrives. This matters in
     * onDeviceSelected: the following setSelectedDevice → showDevice → startConnectTimeout then
     * does not return early and goes on to bleService.connect with the new address.
     */
    public final void disconnectService() {
        connecting = false;
        if (bleService != null) {
            bleService.disconnectByUser();
        }
        // debugEnabled is set true here and false in setSelectedDevice.
        WeldezoApp.debugEnabled = true;
    }

    //连接上 返回数据
    public final void showDeviceData(final String value) {
        // Example: value "72" with an empty extraInfo gives the connected label, the heart-rate
        // label, "：72" and a trailing full-width space; after a power reading, its text follows.
        if (value != null) {
            deviceLayout.setVisibility(View.VISIBLE);
            statusView.setText(getString(R.string.bluetooth_connected) + "　" + getString(R.string.bluetooth_heart_rate) + "：" + value + "　" + extraInfo);
        }
    }

    /**
     * 处理打开蓝牙请求的结果
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a refused enable request closes the screen with CANCELED; any other result,
        // including other request codes, goes on to bind the service.
        if(requestCode ==1 && resultCode == RESULT_CANCELED){
            setResult(RESULT_CANCELED,new Intent( ));
            finish();
            return;
        }
        try {
            connectService();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        if(isPanelVisible()){
            //面板打开时 关闭面板
            hideSearchPanel();
        }else {
            //停止搜索并退出页面
            stopSearch();
            setResultForCaller();
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // The search button and the connect row both toggle scanning.
        switch (v.getId()) {
            case R.id.bluetooth_search_button:
            case R.id.bluetooth_connect_layout:
                toggleScan();
                break;
        }
    }

    //注册广播并检查权限与GPS
    @Override
    public void onResume() {
        super.onResume();
        // Registered in onResume and unregistered in onPause, so broadcasts reach the screen only
        // while it is in front; the two calls must stay paired, because unregistering a receiver
        // that is not registered throws.
        registerReceiver(gattReceiver, createGattIntentFilter());
        // When ensurePermissions returns false, the location check is skipped on this resume.
        if(!ensurePermissions(REQUIRED_PERMISSIONS, false))
            return;

        // Android 10 及以上才检测GPS是否开启
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P && !LocationUtils.isLocationEnabled(this)) {
            // Runs only on API 29 and later (SDK above P) when location is off.
            showGpsDialog();
        }
    }

    //解绑蓝牙服务
    @Override
    public void onDestroy() {
        super.onDestroy();
        // bleService is set only in onServiceConnected, so unbinding is skipped if the connection
        // never came up.
        if (bleService != null) {
            unbindService(serviceConnection);
        }
        bleService = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterReceiver(gattReceiver);
    }

    /**
     * Must list every action that gattReceiver handles, or that branch never runs.
     */
    public static IntentFilter createGattIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothLeService.ACTION_GATT_CONNECTED);
        filter.addAction(BluetoothLeService.ACTION_GATT_DISCONNECTED);
        filter.addAction(BluetoothLeService.ACTION_GATT_SERVICES_DISCOVERED);
        filter.addAction(BluetoothLeService.ACTION_DATA_AVAILABLE);
        filter.addAction(BluetoothLeService.ACTION_GATT_SERVICES_DISCOVERED_ERR_129);
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        return filter;
    }

    @Override
    public void loadData() {
    }

    @Override
    public void initData2(Bundle extras) {
    }

    @Override
    public void initView() {
        // Every view is looked up before initBluetoothScanner, which may call connectService right
        // away and touch heartRateSwitch and searchButton.
        heartRateSwitch = findViewById(R.id.heart_rate_switch);
        LinearLayout contentLayout = findViewById(R.id.bluetooth_content_layout);
        //搜索设备结果列表
        RecyclerView recentSession = findViewById(R.id.bluetooth_list);
        deviceList = recentSession;
        deviceList.setLayoutManager(new LinearLayoutManager(this.getApplicationContext()));
        deviceList.setHasFixedSize(true);
        //连接、没有连接、上次连接
        deviceLayout = findViewById(R.id.bluetooth_data_layout);
        lastDeviceLayout = findViewById(R.id.bluetooth_last_layout);
        connectLayout = findViewById(R.id.bluetooth_connect_layout);
        searchButton = findViewById(R.id.bluetooth_search_button);
        progressBar = findViewById(R.id.bluetooth_progress);
        //更多选项面板
        controlPanel = findViewById(R.id.bluetooth_actions);
        moreLayout = findViewById(R.id.bluetooth_more_layout);
        resetLayout = findViewById(R.id.bluetooth_reset_layout);
        unbindLayout = findViewById(R.id.bluetooth_unbind_layout);
        //设备信息
        deviceNameView = findViewById(R.id.bluetooth_device_name);
        statusView = findViewById(R.id.bluetooth_status);
        heartRateView = findViewById(R.id.bluetooth_result);
        hintView = findViewById(R.id.bluetooth_action_hint);
        initBluetoothScanner();
    }

    @Override
    public void hideKeyboard(View v) {
        KeyboardUtils.hideKeyboard(this, v);
    }
    @Override
    public void showKeyboard(View v) {
        KeyboardUtils.showKeyboard(this, v);
    }
    @Override
    public void toggleSoftInput(View v) {
        KeyboardUtils.toggleKeyboard(this, v);
    }



    // 设备搜索：
    public final void toggleScan() {
        // Each new scan clears the list first, so only devices found in the current 5 s window
        // appear.
        if (scanning) //结束正在搜索
            stopSearch();
        else {//开始扫描
            progressBar.setVisibility(View.VISIBLE);
            scanning = true;
            searchButton.setText(R.string.bluetooth_scanning);
            deviceAdapter.clear();
            scanDevices(true);
        }
    }
    // 取消设备搜索
    public final void stopSearch() {
        if (!scanning)
            return;
        scanning = false;
        // This literal label is replaced right after by resetSearchButton inside
        // scanDevices(false).
        searchButton.setText("搜索设备");
        scanDevices(false);
    }

    @Override
    public void initListener() {
        searchButton.setOnClickListener(this);
        connectLayout.setOnClickListener(this);
        //列表监听
        itemClickListener = new DebouncedClickListener() {
            // One debounced listener serves the panel actions, the device row and every list item;
            // the view id picks the action, and list items carry their BluetoothDevice as the view
            // tag.
            @Override public void onThrottledClick(View v) {
                BluetoothDevice device;
                switch (v.getId()) {
                    case R.id.bluetooth_more_layout:
                        refreshState();
                        break;
                    case R.id.bluetooth_reset_layout:
                        toggleLastDevice();
                        break;
                    case R.id.bluetooth_unbind_layout:
                        disconnectAll();
                        break;
                    case R.id.device:
                        device = (BluetoothDevice)v.getTag();
                        if(device == null)
                            return;
                        // 选中的设备
                        if (scanning) {
                            // 如果正在搜索，先停止
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                // The list click stops the scan here instead of calling
                                // scanDevices(false); the pending 5 s stop runnable still fires
                                // later.
                                bluetoothAdapter.getBluetoothLeScanner().stopScan(scanCallback);
                            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                                bluetoothAdapter.stopLeScan(leScanCallback);
                            }
                            resetSearchButton();
                            scanning = false;
                        }
                        // With a link up, the tap goes through onDeviceSelected so that the old
                        // device is disconnected first.
                        if(connecting) {
                            onDeviceSelected(device);
                            break;
                        }
                        setSelectedDevice(device);
                        break;
                    case R.id.bluetooth_last_layout:
                        showSearchPanel();
                        break;
                    case R.id.bluetooth_actions:
                        hideSearchPanel();
                        break;
                    default:
                        break;
                }
            }
        };
        // 保存按钮开关状态
        checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
                                    // Switching on shows the search button; switching off hides
                                    // search and progress. Going from on to off also drops the
                                    // link and clears the stored slots. The state is saved after
                                    // every change.
                                    @Override
                                    public void onCheckedChanged(final CompoundButton compoundButton, final boolean checked) {
                                        SwitchButton switchButton = heartRateSwitch;
                                        if (checked) {
                                            switchButton.setBackColorRes(com.tencent.liteav.demo.beauty.R.color.app_green);
                                            searchButton.setVisibility(View.VISIBLE);
                                        }else {
                                            switchButton.setBackColorRes(com.tencent.liteav.demo.beauty.R.color.switch_button_off);
                                            //不启用，隐藏扫描和进度条
                                            searchButton.setVisibility(View.GONE);
                                            progressBar.setVisibility(View.GONE);
                                        }

                                        if(heartRateEnabled && !checked){
                                            heartRateEnabled = false;
                                            //关闭开关时断开连接并清除设备
                                            disconnectService();
                                            clearConnection();
                                        }else {
                                            heartRateEnabled = true;
                                        }
                                        saveHeartRateToggle(); //保存设置
                                    }
                                };
        heartRateSwitch.setOnCheckedChangeListener(checkedChangeListener);
        moreLayout.setOnClickListener(itemClickListener);
        resetLayout.setOnClickListener(itemClickListener);
        unbindLayout.setOnClickListener(itemClickListener);
        lastDeviceLayout.setOnClickListener(itemClickListener);
        controlPanel.setOnClickListener(itemClickListener);

        deviceAdapter = new BluetoothDeviceAdapter(this,itemClickListener);
        deviceList.setAdapter(deviceAdapter);
    }

    /**读取心率带开关状态并绑定蓝牙服务*/
    public final void connectService() throws Exception {
        // Reads the per-user switch state and sets the switch UI, then starts and binds
        // BluetoothLeService; onServiceConnected continues the flow.
        Log.e(TAG,"connectDevice: 进入");
        heartRateEnabled = RepositoryProvider.getInstance().getRepository(this).getBoolean("health_rate_toggle_"
                + MMKV.defaultMMKV().decodeParcelable("kv_kx_user_info", KxUserInfo.class).getUserId());
        heartRateSwitch.setChecked(heartRateEnabled);
        if (heartRateEnabled) {
            heartRateSwitch.setBackColorRes(com.tencent.liteav.demo.beauty.R.color.app_green);
            searchButton.setVisibility(View.VISIBLE);
        } else {
            searchButton.setVisibility(View.GONE);
            heartRateSwitch.setBackColorRes(com.tencent.liteav.demo.beauty.R.color.switch_button_off);
        }

        Intent intent = new Intent(this, BluetoothLeService.class);
        startService(intent);
        // Binding with flags of 0 does not create the service, so the startService call above is
        // what brings it up.
        bindService(intent, serviceConnection, 0);
    }

    /**
     * Toggles the default for the shown device. With nothing stored, it becomes the default and
     * gets the heart. If it already is the default, the default is cleared, the device is kept as
     * current and the heart is removed. If another device is the default, this one replaces it and
     * the current slot is cleared. The panel closes afterwards.
     */
    public final void toggleLastDevice() {

        SavedDevice device = connectedDevice != null ? connectedDevice : lastDevice;

        if (device != null) {//设置新设备为连接设备
            SavedDevice savedDevice = loadLastDevice();
            if (savedDevice == null || device == null) { //客户未选择之前
                saveConnectedDevice(device);
                deviceNameView.setText(deviceNameView.getText() + " ❤");

            } else if (savedDevice.getAddress().equalsIgnoreCase(device.getAddress())) {
                saveConnectedDevice(null);
                saveCurrentDevice(device);
                deviceNameView.setText(deviceNameView.getText().toString().replace(" ❤", ""));
            } else {
                saveConnectedDevice(device);
                saveCurrentDevice(null);
                deviceNameView.setText(deviceNameView.getText() + " ❤");
            }
        } else {
            Toast.makeText(bleService, "请先连接该设备", Toast.LENGTH_SHORT).show();
        }
        //关闭菜单栏
        hideSearchPanel();
    }

    /**
     * Reads the default slot (savedDeviceKey) written by saveConnectedDevice; showDevice,
     * showSearchPanel, clearConnection and toggleLastDevice compare against it.
     */
    public SavedDevice loadLastDevice() {
        return (SavedDevice) RepositoryProvider.getInstance().getRepository(this).getObject(savedDeviceKey);
    }
}
