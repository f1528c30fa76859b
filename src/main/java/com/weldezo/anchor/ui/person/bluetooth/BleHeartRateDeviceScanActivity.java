/*
 * Scans for nearby BLE heart-rate devices, lists them, and lets the user connect or disconnect one
 * while a status card shows the device name, link state, heart rate and battery. bindViews finds
 * the views, then binds to BluetoothService 200 ms later. The listener set in onServiceConnected
 * feeds scan results into the list adapter and pushes connection, heart-rate and battery events
 * into the card. Starting a scan passes a fine-location permission check (request code 2) and a
 * GPS check whose settings screen uses request code 1; each path ends in
 * bluetoothService.startScan. bluetoothService stays null until binding completes, and most
 * actions are skipped while the service reports itself paused.
 */
package com.weldezo.anchor.ui.person.bluetooth;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.annotation.PageConfig;
import app.base.ToolbarActivity;
import app.bluetooth.adapter.DeviceListAdapter;
import app.keyboard.KeyboardUtils;
import app.util.DateUtils;
import app.util.LocationUtils;
import app.util.StatusBarUtils;

import com.clj.fastble.BleManager;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;

import com.weldezo.anchor.ui.ble.BluetoothService;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.tencent.liteav.demo.beauty.R;

import java.util.ArrayList;
import java.util.List;

@PageConfig(contentViewId = R.layout.activity_ble_heart_rate_scan, toolbarTitle = R.string.title_ble_heart_rate_scan, toolbarIndicator = R.mipmap.toolbar_indicator_back)
public class BleHeartRateDeviceScanActivity extends ToolbarActivity implements View.OnClickListener {
    /**
     * onResume checks these through ensurePermissions, while startScan separately asks only for
     * fine location.
     */
    public static final String[] permissions = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN};
    public QMUIRoundButton scanButton;
    public ProgressBar progressBar;
    public DeviceListAdapter deviceAdapter;
    public RecyclerView deviceList;
    public RelativeLayout menuLayout;
    public TextView connectView;
    public TextView disconnectView;
    /**
     * The device that the bottom menu and the automatic reconnect act on. It is set from
     * getConnectedDevice when the service binds and again in onConnected, not when a list item is
     * tapped.
     */
    public BleDevice selectedDevice;
    /**
     * Null until onServiceConnected runs and again after onDestroy unbinds, which is why each use
     * checks it first.
     */
    public BluetoothService bluetoothService;
    public final String tag = BleHeartRateDeviceScanActivity.class.getSimpleName();
    /**
     * Counts automatic reconnect attempts since the last successful connection;
     * onConnectionChanged reads it to decide when to refresh the card.
     */
    public int disconnectCount = 0;
    public TextView statusText = null;
    public TextView heartRateText = null; // 显示心率数据的TextView
    public TextView deviceNameText = null; // 显示连接设备信息的TextView
    public TextView batteryText = null; // 显示电量数据的TextView
    /**
     * Becomes true only once the delayed bindService has run, so onDestroy skips unbindService if
     * the page closed within the 200 ms delay.
     */
    private boolean serviceBound = false;
    /**
     * Read by the delayed bind runnable so it does not bind once the activity is already
     * destroyed.
     */
    private boolean pageDestroyed = false;

    @Override
    public void initData2(Bundle extras) {

    }

    @Override
    public void loadData() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        // initListeners uses the views found by bindViews, so they must be looked up before
        // listeners are attached.
        StatusBarUtils.setLightMode(this, true);
        bindViews();
    }

    @Override
    public void initListener() {
        initListeners();
    }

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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 comes from the GPS dialog in onPermissionGranted. resultCode is not used;
        // the GPS provider is checked directly, and if it is still off nothing happens until the
        // user presses scan again.
        if (requestCode == 1) {
            // 用户返回后，检查GPS状态并根据需要继续工作流程
            if (isGpsEnabled()) {
                // GPS已开启，继续启动蓝牙扫描
                if (bluetoothService != null) {
                    bluetoothService.startScan();
                }
            }

        }
    }


    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back closes an open connect/disconnect menu first and leaves the page only when the menu
        // is hidden.
        if (menuLayout.getVisibility() == View.VISIBLE) {
            menuLayout.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.scan_button:
                // Taps rejected by DateUtils.isClickAllowed are dropped before any action runs.
                if (!DateUtils.isClickAllowed()) {
                    return;
                }
                // The button label doubles as scan state. The start label goes through the
                // permission and GPS checks. The scanning label calls the service directly, as
                // those checks already passed. Any other label does nothing.
                if (scanButton.getText().equals(getString(R.string.ble_scan_start))) {
                    startScan();
                } else if (scanButton.getText().equals(getString(R.string.ble_scanning))) {
                    if (bluetoothService != null) {
                        bluetoothService.startScan();
                    }
                }
                break;
            case R.id.tv_connect:
                if (!DateUtils.isClickAllowed()) {
                    return;
                }
                // The menu is hidden before the checks, so it closes even when no device is
                // selected or the service is paused.
                menuLayout.setVisibility(View.GONE);
                if (selectedDevice != null) {
                    if (bluetoothService != null && !bluetoothService.isPaused()) {
                        bluetoothService.connect(selectedDevice);
                    }
                }
                break;

            case R.id.tv_disconnect:
                if (!DateUtils.isClickAllowed()) {
                    return;
                }
                menuLayout.setVisibility(View.GONE);
                if (selectedDevice != null) {
                    if (bluetoothService != null && !bluetoothService.isPaused()) {
                        bluetoothService.disconnect(selectedDevice);
                    }
                }
                break;
            case R.id.rl_bottom_menu:
                menuLayout.setVisibility(View.GONE);
                break;
            // Tapping the status card opens the menu for the selected device. With no selected
            // device, updateActionButtons returns early and the menu stays hidden.
            case R.id.fl_click_to_hide:
                if (bluetoothService != null && !bluetoothService.isPaused()) {
                    updateActionButtons(selectedDevice);
                }
                break;
            default:
                break;
        }
    }

    public final void startScan() {
        // With Bluetooth off the user gets a toast and no scan or permission request starts.
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (!bluetoothAdapter.isEnabled()) {
            Toast.makeText(BleHeartRateDeviceScanActivity.this, getString(R.string.bluetooth_not_enabled), Toast.LENGTH_LONG).show();
            return;
        }
        String[] permissionsToRequest = {Manifest.permission.ACCESS_FINE_LOCATION};
        List<String> permissionsList = new ArrayList<>();
        // Granted permissions go straight to onPermissionGranted. Missing ones are requested
        // together under code 2 and resume in onRequestPermissionsResult.
        for (String permission : permissionsToRequest) {
            if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
                // 权限已授予，调用onPermissionGranted方法
                onPermissionGranted(permission);
            } else {
                // 权限未授予，添加到请求列表中
                permissionsList.add(permission);
            }
        }
        // 请求未授予的权限
        if (!permissionsList.isEmpty()) {
            ActivityCompat.requestPermissions(this, permissionsList.toArray(new String[permissionsList.size()]), 2);
        }
    }


    public final void onPermissionGranted(String permission) {
        // Only fine location is handled; any other permission name falls through and does nothing.
        switch (permission) {
            case Manifest.permission.ACCESS_FINE_LOCATION:
                // On Android M and later with the GPS provider off, a non-cancelable dialog blocks
                // the scan. Cancel closes the page. The other button opens location settings with
                // request code 1, so onActivityResult can start the scan on return.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !isGpsEnabled()) {
                    new AlertDialog.Builder(this)
                            .setTitle(R.string.gps_dialog_title)
                            .setMessage(R.string.gps_dialog_message)
                            .setNegativeButton(R.string.common_cancel,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            finish();
                                        }
                                    })
                            .setPositiveButton(R.string.gps_dialog_open_settings,
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                            startActivityForResult(intent, 1);
                                        }
                                    })
                            .setCancelable(false)
                            .show();
                } else {
                    //开始扫描
                    if (bluetoothService != null) {
                        bluetoothService.startScan();
                    }
                }
                break;
        }
    }

    public final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // The cast expects the in-process LocalBinder that BluetoothService returns from
            // binding.
            BluetoothService.LocalBinder binder = (BluetoothService.LocalBinder) service;
            bluetoothService = binder.getService();
            bluetoothService.setListener(new BluetoothService.BluetoothListener() {
                @Override
                public void onScanStateChanged(boolean isScanning) {
                    // isScanning is not read: every state change shows the scanning label and
                    // spinner, then the adapter prunes through removeUnavailable and redraws.
                    showScanning();
                    deviceAdapter.removeUnavailable();
                    deviceAdapter.notifyDataSetChanged();
                }

                @Override
                public void onDeviceFound(BleDevice device) {
                    // Devices with an empty or null name are not listed.
                    if (!TextUtils.isEmpty(device.getName())) {
                        deviceAdapter.addItem(device);
                        deviceAdapter.notifyDataSetChanged();
                    }

                }

                @Override
                public void onDevicesScanned(List<BleDevice> scanResultList) {
                    // The full result list is not used here because devices were already added one
                    // by one in onDeviceFound; this only returns the button to its idle state.
                    showIdle();
                }

                @Override
                public void onConnectFailed(BleDevice bleDevice, BleException exception) {
                    Log.e(tag + "lx------", "onConnectFail");
                    // A failed connect resets the card to the no-device state.
                    updateDeviceInfo(null);
                }

                @Override
                public void onConnected(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                    Log.e(tag + "lx------", "onConnectSuccess");
                    disconnectCount = 0;
                    selectedDevice = bleDevice;
                    //连接成功后，移除搜索列表中的对应设备
                    deviceAdapter.removeExisting(bleDevice);
                    deviceAdapter.notifyDataSetChanged();
                    updateDeviceInfo(bleDevice);
                }

                @Override
                public void onConnectionChanged(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
                    Log.e(tag + "lx------", "onDisConnected" + "--onDisConnectedCount:" + disconnectCount);
                    // The check runs before the increment, so the first two drops only trigger a
                    // reconnect, and the card is refreshed on the third. The count then restarts
                    // at 1, so later refreshes come on every second drop: drops 1, 2 give counts
                    // 1, 2; drop 3 resets, refreshes, then counts 1; drop 5 refreshes again.
                    // onConnected sets the count back to 0. A disconnect that the app asked for
                    // (the disconnect button) refreshes the card at once.
                    if (disconnectCount == 2 || isActiveDisConnected) {
                        disconnectCount = 0;
                        updateDeviceInfo(device);
                    }
                    // Reconnects to the last selected device after a drop from the link, not after
                    // a disconnect that the app asked for. A paused service or a missing device
                    // also stops it.
                    if (!isActiveDisConnected && selectedDevice != null && bluetoothService != null && !bluetoothService.isPaused()) {
                        bluetoothService.connect(selectedDevice);
                        // The count rises only when a reconnect is actually issued, so drops while
                        // paused or with no selected device do not advance it.
                        disconnectCount++;
                    }
                }

                @Override
                public void onHeartRateNotify(byte[] data, int heart) {
                    if (heartRateText != null) {
                        // The heart value is shown as the service delivers it, with no unit or
                        // range check.
                        heartRateText.setText(String.format("心率：%s", heart));
                    }
                }

                @Override
                public void onBatteryNotify(byte[] data, String battery) {
                    if (batteryText != null) {
                        // Notified and explicitly read battery values write the same text, so
                        // whichever arrives last is shown.
                        batteryText.setText(String.format("电量：%s", battery));
                    }
                }

                @Override
                public void onBatteryRead(byte[] data, String battery) {
                    if (batteryText != null) {
                        batteryText.setText(String.format("电量：%s", battery));
                    }
                }

                @Override
                public void onPaused() {
                    // A pause only replaces the device name text; state, battery and heart-rate
                    // views keep their current visibility.
                    Log.e(tag + "lx------", "onStartConnect");
                    //状态为连接中
                    if (deviceNameText != null) {
                        deviceNameText.setText(R.string.ble_device_paused);
                    }

                }
            });
            // On binding, the card shows whatever device the service is already connected to; a
            // null result gives the no-device state.
            selectedDevice = bluetoothService.getConnectedDevice();
            updateDeviceInfo(selectedDevice);
            //如果是暂停状态
            if (bluetoothService.isPaused()) {
                //状态更新为未连接
                updateDeviceInfo(null);
                if (deviceNameText != null) {//连接设备名称
                    deviceNameText.setText(R.string.ble_device_paused);
                }
            }

            // A battery read is requested on each bind; its value comes back through
            // onBatteryRead.
            bluetoothService.readBatteryLevel();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only logs; bluetoothService keeps its reference, so later calls still go to the old
            // service object.
            Log.e(tag, "========== onServiceConnected ======== name ======" + name.getClassName());
        }
    };

    public final void initStatusViews() {
        heartRateText = findViewById(R.id.data); // 初始化心率显示的TextView
        batteryText = findViewById(R.id.battery); // 初始化电池显示的TextView
        statusText = findViewById(R.id.state_title); // 初始化状态TextView
        deviceNameText = findViewById(R.id.id_key);//初始化连接设备名TextView
        findViewById(R.id.fl_click_to_hide).setOnClickListener(this);

        // Binding is posted 200 ms later on the view's message queue rather than done at once, and
        // the runnable checks pageDestroyed before binding.
        deviceNameText.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (pageDestroyed) {
                    return;
                }
                // 绑定蓝牙服务
                bindService(new Intent(BleHeartRateDeviceScanActivity.this, BluetoothService.class), serviceConnection, BIND_AUTO_CREATE);
                serviceBound = true;
            }
        }, 200);
    }


    public final void initListeners() {
        scanButton.setOnClickListener(this);
        connectView.setOnClickListener(this);
        disconnectView.setOnClickListener(this);
        menuLayout.setOnClickListener(this);
        // Tapping a list item connects straight away, without the bottom menu, and only when the
        // service is bound and not paused. selectedDevice is not set here; onConnected sets it
        // once the link succeeds.
        deviceAdapter = new DeviceListAdapter(this);
        deviceAdapter.setListener(new DeviceListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BleDevice bleDevice) { //单独点击某个设备
                if (bleDevice == null) {
                    return;
                }
                if (bluetoothService != null && !bluetoothService.isPaused()) {
                    bluetoothService.connect(bleDevice);
                }
            }
        });

        deviceList.setAdapter(deviceAdapter);
    }

    public final void bindViews() {
        deviceList = findViewById(R.id.device_list);
        deviceList.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        // setHasFixedSize tells the RecyclerView that item changes do not alter its own size.
        deviceList.setHasFixedSize(true);

        scanButton = findViewById(R.id.scan_button);
        progressBar = findViewById(R.id.progress_circular);
        menuLayout = findViewById(R.id.rl_bottom_menu);
        connectView = findViewById(R.id.tv_connect);
        disconnectView = findViewById(R.id.tv_disconnect);

        // 初始化新的TextView等UI组件
        initStatusViews();
    }


    public final void updateDeviceInfo(BleDevice bleDevice) {
        // A null device hides the state, battery and heart-rate views and shows the no-device text
        // in the name slot.
        if (bleDevice == null) {
            statusText.setVisibility(View.GONE);
            batteryText.setVisibility(View.GONE);
            heartRateText.setVisibility(View.GONE);
            deviceNameText.setText(R.string.ble_no_device);
        } else {
            statusText.setVisibility(View.VISIBLE);
            deviceNameText.setText(bleDevice.getName());
            // The device is also stored as the name view's tag.
            deviceNameText.setTag(bleDevice);
            statusText.setText(BleManager.getInstance().isConnected(bleDevice) ? R.string.ble_state_connected : R.string.ble_state_disconnected);
            // When not connected, both values are hidden and reset to placeholders, so old
            // readings do not reappear on the next connect. When connected they are shown with
            // whatever text they already hold.
            if (!BleManager.getInstance().isConnected(bleDevice)) {
                batteryText.setVisibility(View.GONE);
                heartRateText.setVisibility(View.GONE);
                batteryText.setText(R.string.ble_battery_placeholder);
                heartRateText.setText(R.string.ble_heart_rate_placeholder);

            } else {
                batteryText.setVisibility(View.VISIBLE);
                heartRateText.setVisibility(View.VISIBLE);
            }

        }
    }

    public final void updateActionButtons(BleDevice bleDevice) {
        // Exactly one of connect and disconnect is shown, chosen by the manager's current link
        // state, and then the menu opens.
        if (bleDevice == null) return;
        if (BleManager.getInstance().isConnected(bleDevice)) {
            this.disconnectView.setVisibility(View.VISIBLE);
            this.connectView.setVisibility(View.GONE);
        } else {
            this.disconnectView.setVisibility(View.GONE);
            this.connectView.setVisibility(View.VISIBLE);
        }
        menuLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Nothing more is checked while ensurePermissions reports a missing permission.
        if (!ensurePermissions(permissions, false)) {
            return;
        }

        // Above Android P, location services being off brings up the GPS dialog on every resume
        // until the user turns them on or leaves.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P && !LocationUtils.isLocationEnabled(this)) {
            showGpsDialog();
        }

    }

    /**
     * Unlike the dialog in onPermissionGranted, this one opens settings with startActivity, so no
     * result comes back; the next onResume checks again. Cancel closes the page, and the dialog
     * cannot be dismissed with back or an outside tap.
     */
    public final void showGpsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("需要在设置中打开GPS");
        builder.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openLocationSettings();
                dialog.dismiss();
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    public final boolean isGpsEnabled() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // With no location service available, GPS counts as off.
        if (locationManager == null) {
            return false;
        }
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public final void openLocationSettings() {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivity(intent);
    }

    /**
     * The label set here is what onClick compares to choose between starting and restarting a
     * scan.
     */
    public final void showScanning() {
        //正在扫描
        scanButton.setText(R.string.ble_scanning);
        progressBar.setVisibility(View.VISIBLE);
    }

    public final void showIdle() {
        // The start label is what makes the next scan tap go through the permission and GPS checks
        // again.
        scanButton.setText(R.string.ble_scan_start);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 2 comes from startScan. Each granted entry is routed to onPermissionGranted, and
        // denied ones are ignored without any message.
        if (requestCode == 2) {
            if (grantResults.length > 0) {
                for (int i = 0; i < grantResults.length; i++) {
                    //判断权限是否已经授予
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        onPermissionGranted(permissions[i]);
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // pageDestroyed is set so a bind runnable still pending is skipped. The unbind happens
        // only if binding ran, and the service reference is then dropped.
        pageDestroyed = true;
        if (serviceConnection != null && serviceBound) {
            serviceBound = false;
            // 解绑蓝牙服务
            unbindService(serviceConnection);
            bluetoothService = null;
        }
    }
}
