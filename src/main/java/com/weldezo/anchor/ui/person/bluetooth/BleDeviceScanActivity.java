/*
 * Scans for Bluetooth LE devices through FastBle, lists the ones that report a name, and connects
 * to one the user taps. A scan click goes through startScan, which checks that Bluetooth is on and
 * fine location is granted, and then through handlePermission, which either asks for GPS to be
 * turned on or sets a 10-second scan rule and starts scanning. The permission result and the
 * location-settings result both re-enter that same path. Scan callbacks fill the shared adapter
 * and switch the scan button text, and onClick reads that text back as the scan state. A tapped
 * device is connected after any running scan is cancelled; on success the device panel is shown
 * and the device is stored in MMKV.
 */
package com.weldezo.anchor.ui.person.bluetooth;

import android.Manifest;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.BleManager;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;
import com.hjq.toast.ToastUtils;
import app.base.ToolbarActivity;
import app.annotation.PageConfig;
import app.keyboard.KeyboardUtils;
import app.bluetooth.adapter.DeviceListAdapter;
import app.common2.BluetoothHelper;
import app.common2.DebouncedClickListener;
import app.util.LocationUtils;

import com.kyleduo.switchbutton.SwitchButton;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.tencent.liteav.demo.beauty.R;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.List;

/**
 * The scan state is not kept in a field: it lives in scanButton's text, set only by setScanningUi
 * and resetScanUi. initView assigns the view fields that initListener and the BLE callbacks
 * dereference, so it has to run before them.
 */
@PageConfig(contentViewId = R.layout.activity_ble_scan, toolbarTitle = R.string.ble_scan_title, toolbarIndicator = R.drawable.ic_title_left_icon)
public class BleDeviceScanActivity extends ToolbarActivity implements View.OnClickListener {
    //region-蓝牙adapter

    public DeviceListAdapter adapter;

    //endregion
    public ProgressBar progressBar;
    public QMUIRoundButton scanButton;
    public LinearLayout scanLayout;
    public RecyclerView deviceList;
    public SwitchButton switchButton;
    public DebouncedClickListener clickListener;
    public CompoundButton.OnCheckedChangeListener checkedChangeListener;
    public LinearLayout headerLayout;
    public LinearLayout sportLayout;
    public LinearLayout cardLayout;
    public LinearLayout deviceLayout;
    public RelativeLayout settingsLayout;
    public TextView deviceNameText;
    public TextView statusText;

    /**
     * These four permissions are passed to ensurePermissions in onResume. startScan shadows this
     * array with a local one that holds only ACCESS_FINE_LOCATION, so a scan click checks just
     * that one.
     */
    public static final String[] permissions = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.BLUETOOTH,
            Manifest.permission.BLUETOOTH_ADMIN
    };

    public BleDeviceScanActivity() {
        String primaryKey = BluetoothHelper.primaryKey;
        String fallbackKey = BluetoothHelper.fallbackKey;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initData2(Bundle extras) {

    }

    @Override
    public void loadData() {

    }

    @Override
    public void onResume() {
        super.onResume();

        // When ensurePermissions returns false, the location check below is skipped for this
        // resume.
        if (!ensurePermissions(permissions, false)) {
            return;
        }
        // VERSION_CODES.P is API 28, so this check runs only on API 29 and above, and only once
        // the permission check has passed.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P && !LocationUtils.isLocationEnabled(this)) {
            showGpsDialog();
        }
    }

    /**
     * Only the GPS provider is checked, so network-only location counts as off. A missing
     * LocationManager also reads as off, which leads handlePermission to show the location dialog.
     */
    public final boolean isGpsEnabled() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return false;
        }
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public final void startScan() {
        // With Bluetooth off, the method shows a toast and returns before any permission check, so
        // the button keeps the state_scan text.
        if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            Toast.makeText(this, getString(R.string.enable_bluetooth), Toast.LENGTH_LONG).show();
            return;
        }
        String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION};
        List<String> permissionDeniedList = new ArrayList<>();
        // A granted permission is handled at once through handlePermission. A denied one is
        // collected and requested below. For example, if fine location is denied, the list becomes
        // ["ACCESS_FINE_LOCATION"] and requestPermissions is called with request code 2.
        for (String permission : permissions) {
            int permissionCheck = ContextCompat.checkSelfPermission(this, permission);
            if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                handlePermission(permission);
            } else {
                permissionDeniedList.add(permission);
            }
        }
        if (!permissionDeniedList.isEmpty()) {
            String[] deniedPermissions = permissionDeniedList.toArray(new String[permissionDeniedList.size()]);
            // Request code 2 is the value onRequestPermissionsResult matches. The scan then starts
            // from there if the user grants the permission.
            ActivityCompat.requestPermissions(this, deniedPermissions, 2);
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults, as happens when the request is interrupted, skips the loop.
        // grantResults[i] is paired with permissions[i], so only the granted entries reach
        // handlePermission.
        if (requestCode == 2 && grantResults.length > 0) {
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    handlePermission(permissions[i]);
                }
            }
        }
    }

    /**
     * Puts the button back to state_scan, so the next click in onClick starts a new scan.
     */
    public final void resetScanUi() {
        scanButton.setText(R.string.state_scan);
        progressBar.setVisibility(View.GONE);
    }

    public final void handlePermission(String permission) {
        // Only ACCESS_FINE_LOCATION has a case. Any other permission string passed in does
        // nothing.
        switch (permission) {
            case Manifest.permission.ACCESS_FINE_LOCATION:
                // On API 23 and above with GPS off, a dialog the user can't dismiss is shown.
                // Cancel closes the activity. Settings opens the location settings with request
                // code 1, which onActivityResult matches to retry the scan.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !isGpsEnabled()) {
                    new AlertDialog.Builder(this)
                            .setTitle(R.string.notice)
                            .setMessage(R.string.location_service_off)
                            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            })
                            .setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                    startActivityForResult(intent, 1);
                                }
                            })
                            .setCancelable(false)
                            .show();
                    return;
                }
                // The scan rule has to be set first so that the scan started by
                // registerScanCallback uses the 10-second timeout.
                startScanWithTimeout();
                registerScanCallback();

                break;
        }
    }

    /**
     * Despite its name, this only installs the scan rule and starts nothing. The timeout is in
     * milliseconds, so 10000L stops a scan after 10 seconds.
     */
    public final void startScanWithTimeout() {
        BleScanRuleConfig.Builder builder = new BleScanRuleConfig.Builder();
        builder.setScanTimeOut(10000L);
        BleScanRuleConfig request = builder.build();
        BleManager.getInstance().initScanRule(request);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 comes only from the dialog in handlePermission. If GPS is still off on
        // return, nothing starts and the button stays at state_scan.
        if (requestCode == 1) {
            if (isGpsEnabled()) {
                startScanWithTimeout();
                registerScanCallback();
            }
        }
    }

    /**
     * The Settings button goes through requestLocationSettings to openLocationSettings, which uses
     * startActivity with no request code. So no scan is started on return; onResume runs its
     * checks again instead.
     */
    public final void showGpsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("需要在设置中打开GPS");
        builder.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                finish();
            }
        });
        builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                requestLocationSettings(BleDeviceScanActivity.this);
                dialogInterface.dismiss();
            }
        });
        builder.setCancelable(false);
        builder.show();

    }

    /**
     * The state_scanning text set here is what lets the next click in onClick cancel the scan
     * rather than start one.
     */
    public final void setScanningUi() {
        scanButton.setText(R.string.state_scanning);
        progressBar.setVisibility(View.VISIBLE);
    }

    public final void openLocationSettings() {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivity(intent);
    }

    /**
     * Starts the scan and wires its callbacks. Results go into the adapter that initListener
     * created, so this must not run before initListener.
     */
    public final void registerScanCallback() {
        BleManager.getInstance().scan(new BleScanCallback() {

            @Override
            public void onScanning(BleDevice result) {
                // Entries whose getName() is null or empty are never added. Each add is followed by a
                // full-list refresh.
                if (!TextUtils.isEmpty(result.getName())) {
                    // 添加到adapter
                    getAdapter(BleDeviceScanActivity.this).addItem(result);
                    getAdapter(BleDeviceScanActivity.this).notifyDataSetChanged();
                }
            }

            @Override
            public void onScanStarted(boolean fromUser) {
                setScanningUi();
                // removeUnavailable runs as each new scan starts, before any result from that scan
                // arrives.
                getAdapter(BleDeviceScanActivity.this).removeUnavailable();
                getAdapter(BleDeviceScanActivity.this).notifyDataSetChanged();
            }

            @Override
            public void onLeScan(BleDevice device) {
                super.onLeScan(device);
            }

            // Runs when the scan ends, whether by the 10-second timeout or by cancelScan, and
            // restores the button text so onClick can start another scan.
            @Override
            public void onScanFinished(List<BleDevice> scanResultList) {
                resetScanUi();
            }
        });
    }

    @Override
    public void hideKeyboard(View v) {
        KeyboardUtils.hideKeyboard(this, v);
    }

    @Override
    public void initListener() {
        scanButton.setOnClickListener(this);
        scanLayout.setOnClickListener(this);

        // Built here and shared by the five layouts below and by the adapter's item listener, so
        // adapter taps and layout taps go through the same listener.
        clickListener = new DebouncedClickListener() {
            @Override
            public void onThrottledClick(View v) {
                // Only the devices_layout id is handled; clicks on the other registered layouts
                // are ignored. The tag must be a BleDevice or null, since any other type fails
                // the cast with ClassCastException.
                if (v.getId() == R.id.devices_layout) {
                    BleDevice switchedDevice = (BleDevice) v.getTag();
                    if (switchedDevice == null) return;
                    // Both calls are made only when isConnected() returns false for the tapped
                    // device. cancelScan() runs before the connect request.
                    if (!BleManager.getInstance().isConnected(switchedDevice)) {
                        BleManager.getInstance().cancelScan();
                        requestConnect(BleDeviceScanActivity.this, switchedDevice);
                    }
                }
            }
        };

        switchButton.setOnCheckedChangeListener(checkedChangeListener);

        headerLayout.setOnClickListener(clickListener);
        sportLayout.setOnClickListener(clickListener);
        cardLayout.setOnClickListener(clickListener);
        deviceLayout.setOnClickListener(clickListener);
        settingsLayout.setOnClickListener(clickListener);

        // 适配器
        adapter = new DeviceListAdapter(this);
        // The chosen device is stored as the tag of the devices_layout view, and that view is
        // handed to clickListener. This is how onThrottledClick finds the device, so the tag must
        // be set before the call.
        adapter.setListener(bleDevice -> {
            findViewById(R.id.devices_layout).setTag(bleDevice);
            clickListener.onClick(findViewById(R.id.devices_layout));
        });
        deviceList.setAdapter(adapter);


    }

    @Override
    public void initView() {


        switchButton = findViewById(R.id.switch_button);

        LinearLayout screenLayout = findViewById(R.id.screen_layout);


        deviceList = findViewById(R.id.ble_devices_list);

        // 设备列表

        deviceList.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        // setHasFixedSize tells RecyclerView that the list's own size does not change as items
        // change, so item updates skip a re-layout of the list itself.
        deviceList.setHasFixedSize(true);
        LinearLayout bondLayout = findViewById(R.id.bond_layout);
        // The device_info view is the connected-device panel. showConnectedDevice makes it
        // visible, and onDisConnected hides it again.
        deviceLayout = findViewById(R.id.device_info);
        scanLayout = findViewById(R.id.scan_layout);
        scanButton = findViewById(R.id.btn_scan);
        progressBar = findViewById(R.id.progress);

        settingsLayout = findViewById(R.id.settings);
        headerLayout = findViewById(R.id.quick_header_layout);
        sportLayout = findViewById(R.id.quick_view_sport_test);
        cardLayout = findViewById(R.id.quick_view_bank_card);

        deviceNameText = findViewById(R.id.device_name);
        statusText = findViewById(R.id.status_view);
        TextView primaryTextView = findViewById(R.id.text_1);
        TextView fallbackTextView = findViewById(R.id.text_2);

    }

    @Override
    public void toggleSoftInput(View view) {
        KeyboardUtils.toggleKeyboard(this, view);
    }


    @Override
    public void showKeyboard(View view) {
        KeyboardUtils.showKeyboard(this, view);
    }

    /**
     * The static helpers below only forward to the instance methods. The anonymous callbacks call
     * them with BleDeviceScanActivity.this.
     */
    public static void requestLocationSettings(BleDeviceScanActivity bleDeviceScanActivity) {
        bleDeviceScanActivity.openLocationSettings();
    }

    public static void showScanningState(BleDeviceScanActivity bleDeviceScanActivity) {
        bleDeviceScanActivity.setScanningUi();
    }

    public static DeviceListAdapter getAdapter(BleDeviceScanActivity bleDeviceScanActivity) {
        return bleDeviceScanActivity.adapter;
    }

    public static void resetScanningState(BleDeviceScanActivity bleDeviceScanActivity) {
        bleDeviceScanActivity.resetScanUi();
    }

    public static void notifyDeviceConnected(BleDeviceScanActivity bleDeviceScanActivity, BleDevice switchedDevice) {
        bleDeviceScanActivity.showConnectedDevice(switchedDevice);
    }

    /**
     * The status text reflects isConnected at the moment of the call. When reached from
     * onConnectSuccess, this shows the connected text, "已连接".
     */
    public final void showConnectedDevice(BleDevice switchedDevice) {
        deviceLayout.setVisibility(View.VISIBLE);
        // Appends " ❤" to getName(); for example, "Band" becomes "Band ❤". A null getName() shows
        // as "null ❤".
        deviceNameText.setText(String.format("%s%s", switchedDevice.getName(), " ❤"));
        if (BleManager.getInstance().isConnected(switchedDevice)) {
            statusText.setText("已连接");
        } else {
            statusText.setText("未连接");
        }
    }

    public static void requestConnect(BleDeviceScanActivity bleDeviceScanActivity, BleDevice switchedDevice) {
        bleDeviceScanActivity.connectDevice(switchedDevice);
    }

    public final void connectDevice(BleDevice switchedDevice) {
        // The callbacks report on the connection only through toasts, statusText and the device
        // panel. A failed connect leaves the panel as it was, while a disconnect hides it.
        BleManager.getInstance().connect(switchedDevice, new BleGattCallback() {

            @Override
            public void onStartConnect() {
                ToastUtils.show("连接中...");
            }

            @Override
            public void onConnectFail(BleDevice bleDevice, BleException error) {
                ToastUtils.show(getString(R.string.conn_fail));
            }

            @Override
            public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
                // isActiveDisConnected picks the message. True shows the disconnected string, and
                // false shows the connecting_failed string.
                Toast.makeText(BleDeviceScanActivity.this,
                        isActiveDisConnected ? getString(R.string.disconnected) : getString(R.string.connecting_failed),
                        Toast.LENGTH_LONG)
                        .show();
                statusText.setText("未连接");
                deviceLayout.setVisibility(View.GONE);
            }

            @Override
            public void onConnectSuccess(BleDevice device, BluetoothGatt gatt, int status) {
                ToastUtils.show("连接成功");
                // The device panel is updated before the device is saved. The MMKV key
                // "kv_heart_rate_ble_device" is overwritten on each successful connection, so only
                // the most recently connected device is kept.
                notifyDeviceConnected(BleDeviceScanActivity.this, device);
                MMKV kv = MMKV.defaultMMKV();
                kv.encode("kv_heart_rate_ble_device", device);
            }
        });
    }


    @Override
    public void onClick(View v) {
        // The scan button and the surrounding scan layout share one branch, so a tap on either
        // starts or cancels a scan in the same way.
        int id_ = v.getId();
        if (id_ == R.id.btn_scan || id_ == R.id.scan_layout) {
            // The scan state is read back from the button text. A click starts a scan only while
            // the text equals state_scan, and it calls cancelScan() only while the text equals
            // state_scanning. setScanningUi and resetScanUi are the only places that set these two
            // texts, so any other text makes the click do nothing.
            if (scanButton.getText().equals(getString(R.string.state_scan))) {
                startScan();
            } else if (scanButton.getText().equals(getString(R.string.state_scanning))) {
                BleManager.getInstance().cancelScan();
            }
        }
    }

}
