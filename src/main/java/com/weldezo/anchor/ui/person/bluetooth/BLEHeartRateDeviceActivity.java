/*
 * Lets the user turn heart-rate strap use on or off, scan for Bluetooth LE devices, pick one, and
 * keep a link to it through a bound BluetoothLeService. Startup runs initData2, which builds the
 * scan callback and checks the adapter, then connectDevice, which loads the per-user toggle and
 * starts and binds the service. When the service connects, restoreSavedDevice shows the stored
 * device and connects. Scan results are posted through messageHandler into deviceAdapter, and a
 * tap on a row goes through applyDevice and showDeviceInfo to connectToDevice. gattReceiver,
 * registered from onResume to onPause, turns service broadcasts into the connected flag and status
 * lines with heart rate and battery. Two storage slots hold devices: lastDeviceKey for the last
 * connected one, and currentDeviceKey for the one shown with a heart suffix.
 */
package com.weldezo.anchor.ui.person.bluetooth;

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
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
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
import app.bluetooth.adapter.BluetoothDeviceAdapter;
import app.common2.BluetoothHelper;
import app.common2.DebouncedClickListener;
import app.common2.SavedDevice;
import c.j.a.k.f.d.RepositoryProvider;
import app.keyboard.KeyboardUtils;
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

@PageConfig(contentViewId = R.layout.activity_heart_device, toolbarTitle = R.string.bluetooth_header_rate_device, toolbarIndicator = R.mipmap.ic_toolbar_back)
public class BLEHeartRateDeviceActivity extends ToolbarActivity implements View.OnClickListener {

    public final String TAG = BLEHeartRateDeviceActivity.class.getSimpleName();

    /**
     * Passed to ensurePermissions in onResume. The location entries are listed because Android
     * only delivers BLE scan results to apps that hold location permission.
     */
    public static final String[] REQUIRED_PERMISSIONS = new String[]{
            "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.BLUETOOTH",
            "android.permission.BLUETOOTH_ADMIN"
    };
    /**
     * Mirrors the per-user toggle in the repository. connectDevice loads it, checkedListener
     * changes it, and restoreSavedDevice does nothing while it is false.
     */
    public boolean healthRateEnabled = false;
    public SwitchButton toggleSwitch;
    public LinearLayout infoLayout;
    public RecyclerView deviceRecycler;
    public BluetoothDeviceAdapter deviceAdapter;

    public BluetoothAdapter bluetoothAdapter;
    /**
     * True from the start of a scan until it stops. onScanButtonClicked and toggleScan set it; the
     * timeout task, stopScanning, toggleScan(false) and a tap on a device row clear it.
     */
    public boolean scanning = false;
    /**
     * Holds the pending 5-second stop task so that a new scan or a manual stop can remove it from
     * the handler before it fires.
     */
    private Runnable scanStopTask;

    /**
     * Address handed to bleService.connect. applyDevice sets it for a newly picked device, and
     * showDeviceInfo sets it for a restored one.
     */
    public String deviceAddress = "";
    public String deviceName;
    public RelativeLayout panelLayout;
    public TextView statusText;
    public TextView subStatusText;
    public QMUIRoundButton actionButton;
    public LinearLayout rescanLayout;
    public LinearLayout saveLayout;
    public LinearLayout cancelLayout;
    public TextView deviceNameText;
    public TextView hintText;
    public ProgressBar progressBar;

    public BluetoothLeService bleService;
    /**
     * Set by gattReceiver on a GATT or ACL connect. It is cleared on a disconnect broadcast and at
     * once by disconnectService, and it gates connectToDevice, reconnect, device taps and
     * finishWithResult.
     */
    public boolean connected = false;
    /**
     * Device picked in this session. Where both are set, showScanPanel, clearSelectedDevice and
     * toggleFavorite prefer it over savedInfo.
     */
    public SavedDevice selectedInfo;
    /**
     * Device read from storage by restoreSavedDevice, or last written by saveLastDevice; it is
     * null after clearSavedInfo. Scan results with its exact address are not listed.
     */
    public SavedDevice savedInfo;
    /**
     * The two storage slots. restoreSavedDevice reads the lastDeviceKey slot first and falls back
     * to this one; a device stored here gets the heart suffix.
     */
    public final String currentDeviceKey = BluetoothHelper.fallbackKey;
    public final String lastDeviceKey = BluetoothHelper.primaryKey;
    /**
     * The BluetoothDevice last tapped in the list. On connect it is removed from the list, and
     * finishWithResult reports success while it has a non-empty address.
     */
    public BluetoothDevice selectedDevice;

    public ScanCallback scanCallback;
    public BluetoothAdapter.LeScanCallback leScanCallback;
    /**
     * Set by onDeviceSelected when the user switches away from a connected device. The next
     * applyDevice call then uses selectedDevice instead of its own argument and clears this flag.
     */
    public boolean pendingConnect = false;

    public final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast expects the in-process LocalBinder of BluetoothLeService. If initialize
            // fails the screen closes, because every connect step calls into bleService.
            bleService = ((BluetoothLeService.LocalBinder) service).getService();
            if (!bleService.initialize()) {
                finish();
                return;
            }
            // Restoring waits for this point because showDeviceInfo ends in connectToDevice, which
            // needs bleService.
            restoreSavedDevice();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    public String lastRateText = "";

    /**
     * Joins the service's own actions with the system ACL connect and disconnect broadcasts, so a
     * link reported at either level updates the screen.
     */
    public static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intent = new IntentFilter();
        intent.addAction(BluetoothLeService.ACTION_GATT_CONNECTED);
        intent.addAction(BluetoothLeService.ACTION_GATT_DISCONNECTED);
        intent.addAction(BluetoothLeService.ACTION_GATT_SERVICES_DISCOVERED);
        intent.addAction(BluetoothLeService.ACTION_DATA_AVAILABLE);
        intent.addAction(BluetoothLeService.ACTION_GATT_SERVICES_DISCOVERED_ERR_129);
        intent.addAction("android.bluetooth.device.action.ACL_CONNECTED");
        intent.addAction("android.bluetooth.device.action.ACL_DISCONNECTED");
        return intent;
    }

    public final BroadcastReceiver gattReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothLeService.ACTION_GATT_CONNECTED.equals(action) ||
                    "android.bluetooth.device.action.ACL_CONNECTED".equals(action)) {
                // On connect, the picked device is written to the last-device slot and dropped
                // from the scan list so it is not offered again.
                connected = true;
                statusText.setText(getString(R.string.device_connected));
                subStatusText.setText(getString(R.string.device_connected2));
                if (selectedInfo != null) {
                    saveLastDevice(selectedInfo);
                }
                if (selectedDevice != null) {
                    deviceAdapter.removeDevice(selectedDevice);
                }
            } else if (BluetoothLeService.ACTION_GATT_DISCONNECTED.equals(action) ||
                    "android.bluetooth.device.action.ACL_DISCONNECTED".equals(action)) {
                // A disconnect only clears the flag and the status line. The saved device stays as it
                // is, and the connected device stays out of the list.
                connected = false;
                statusText.setText(getString(R.string.device_disconnected));
            } else {
                // Service discovery needs no change on screen.
                if (BluetoothLeService.ACTION_GATT_SERVICES_DISCOVERED.equals(action)) {
                    return;
                }
                if (BluetoothLeService.ACTION_DATA_AVAILABLE.equals(action)) {
                    // DEVICE_DATA holds the characteristic UUID string and EXTRA_DATA its value
                    // text. A reading is used only when both are non-empty.
                    String deviceId = intent.getStringExtra(BluetoothLeService.DEVICE_DATA);
                    String value = intent.getStringExtra(BluetoothLeService.EXTRA_DATA);
                    if (value != null && value.length() != 0 && deviceId != null && deviceId.length() != 0) {
                        // The characteristic id 0x2A19 is the standard GATT Battery Level. Its
                        // text is kept in lastRateText so later heart-rate lines can append it,
                        // and it is also stored in WeldezoApp.appKey. The value is parsed as a
                        // decimal integer, and a reading below 50 shows the low-battery toast.
                        if (deviceId.equals("00002a19-0000-1000-8000-00805f9b34fb")) {
                            lastRateText = getString(R.string.live_battery) + value;
                            WeldezoApp.appKey = value;
                            if (Integer.parseInt(value) < 50) {
                                Toast.makeText(context, R.string.live_battery_warning, Toast.LENGTH_SHORT).show();
                            }
                        } else if (deviceId.equals("00002a37-0000-1000-8000-00805f9b34fb")) {
                            // 0x2A37 is the standard GATT Heart Rate Measurement characteristic;
                            // its text is shown as it arrives, with no parsing.
                            showDeviceData(value);
                        }
                    }
                } else if (BluetoothLeService.ACTION_GATT_SERVICES_DISCOVERED_ERR_129.equals(action)) {
                    // A discovery error 129 changes only the status text; the connected flag keeps
                    // its value.
                    statusText.setText(getString(R.string.device_discover_failed));
                }
            }
        }
    };

    public final void showDeviceData(String value) {
        if (value != null) {
            statusText.setText(getString(R.string.device_connected_rate) + "　" + getString(R.string.live_heart_rate) + "：" + value + "　" + lastRateText);
        }
    }

    /**
     * Created with no Looper argument, so it runs on the thread that builds the activity, which is
     * the main thread. Scan results, the scan timeout and the connect timeout are all posted here,
     * which lets them touch views.
     */
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (messageHandler != null) {
                handleHeartMessage(msg);
            }
        }
    };

    public final Handler getHandler() {
        return messageHandler;
    }

    /**
     * Updates the in-memory savedInfo and the stored slot together; passing null clears both.
     */
    public void saveLastDevice(SavedDevice bleInfo) {
        savedInfo = bleInfo;
        RepositoryProvider.getInstance().getRepository(this).putObject(lastDeviceKey, bleInfo);
    }

    /**
     * The cast expects that only SavedDevice values are stored under this key, as saveLastDevice
     * writes them.
     */
    public SavedDevice loadLastDevice() {
        return (SavedDevice) RepositoryProvider.getInstance().getRepository(this).getObject(lastDeviceKey);
    }

    /**
     * Writes only the stored heart slot; no field tracks it, so callers read it back each time
     * with loadCurrentDevice.
     */
    public void saveCurrentDevice(SavedDevice bleInfo) {
        RepositoryProvider.getInstance().getRepository(this).putObject(currentDeviceKey, bleInfo);
    }

    public SavedDevice loadCurrentDevice() {
        return (SavedDevice) RepositoryProvider.getInstance().getRepository(this).getObject(currentDeviceKey);
    }

    public final void openLocationSettings() {
        startActivity(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"));
    }

    /**
     * Makes the info row focusable again, undoing showScanPanel.
     */
    public final void hidePanel() {
        infoLayout.setFocusable(true);
        panelLayout.setVisibility(View.GONE);
    }

    /**
     * The dialog cannot be dismissed, so the user must either leave the screen or open location
     * settings.
     */
    public final void showGpsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("需要在设置中打开GPS");
        builder.setNegativeButton(com.tencent.liteav.demo.beauty.R.string.btn_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                BLEHeartRateDeviceActivity.this.finish();
            }
        });
        builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                BLEHeartRateDeviceActivity.this.openLocationSettings();
                dialog.dismiss();
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    public final void clearSavedInfo() {
        infoLayout.setVisibility(View.GONE);
        savedInfo = null;
    }

    /**
     * The flag is cleared at once instead of waiting for the disconnect broadcast, so a later
     * device tap takes the not-connected path. applyDevice sets debugEnabled back to false.
     */
    public final void disconnectService() {
        connected = false;
        if (bleService != null) {
            bleService.disconnectByUser();
        }
        WeldezoApp.debugEnabled = true;
    }

    /**
     * Does nothing when no scan runs. toggleScan(false) then calls hideProgress, which sets the
     * button text again.
     */
    public final void stopScanning() {
        if (!scanning) {
            return;
        }
        scanning = false;
        actionButton.setText("搜索设备");
        this.toggleScan(false);
    }

    /**
     * The save row is hidden when the shown device already holds the heart slot (addresses
     * compared ignoring case). While connected the rescan row is hidden and focus moves to cancel.
     */
    public final void showScanPanel() {
        infoLayout.setFocusable(false);
        SavedDevice bleInfoCurrent = loadCurrentDevice();
        SavedDevice showInfo = selectedInfo != null ? selectedInfo : savedInfo;
        hintText.setText(R.string.panel_hint);
        saveLayout.setVisibility(View.VISIBLE);
        if (bleInfoCurrent != null && showInfo != null && bleInfoCurrent.getAddress().equalsIgnoreCase(showInfo.getAddress())) {
            saveLayout.setVisibility(View.GONE);
        }
        panelLayout.setVisibility(View.VISIBLE);
        if (connected) {
            rescanLayout.setVisibility(View.GONE);
            cancelLayout.requestFocus();
        } else {
            rescanLayout.setVisibility(View.VISIBLE);
            rescanLayout.requestFocus();
        }
    }

    /**
     * onBackPressed uses this to close the panel first, before leaving the screen.
     */
    public final boolean isPanelVisible() {
        return panelLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Clears the heart slot only if it holds the shown device, but always clears the last-device
     * slot and savedInfo. selectedInfo stays set. clearSavedInfo then hides the info row.
     */
    public final void clearSelectedDevice() {
        SavedDevice bleInfoCurrent = loadCurrentDevice();
        SavedDevice showInfo = selectedInfo != null ? selectedInfo : savedInfo;
        if (bleInfoCurrent != null && showInfo != null && bleInfoCurrent.getAddress().equalsIgnoreCase(showInfo.getAddress())) {
            this.saveCurrentDevice(null);
        }
        this.saveLastDevice(null);
        this.clearSavedInfo();
    }

    /**
     * The status shows "connecting" even when already connected. The existing link is dropped
     * before bleService.connect, so only one connection attempt is open. After 20 s without a connect
     * broadcast, the status falls back to the not-connected text.
     */
    public final void connectToDevice() {
        this.statusText.setText(getString(R.string.device_connecting));
        if (this.connected) {
            return;
        }
        bleService.disconnect();
        bleService.connect(this.deviceAddress);
        this.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!connected) {
                    statusText.setText("心率带未连接");
                }
            }
        }, 20000L);
    }

    /**
     * Example: with an empty last-device slot and a device in the heart slot, savedInfo becomes
     * that device, it is shown, and a connect starts. A stored entry with an empty address shows
     * nothing.
     */
    public final void restoreSavedDevice() {
        if (!healthRateEnabled) {
            return;
        }
        savedInfo = this.loadLastDevice();
        if (savedInfo == null) {
            savedInfo = this.loadCurrentDevice();
        }
        if (savedInfo != null && !StringUtils.isEmpty(savedInfo.getAddress())) {
            this.showDeviceInfo(savedInfo);
        }
    }

    /**
     * -1 is Activity.RESULT_OK and 0 is RESULT_CANCELED. Since && binds tighter than ||, OK means
     * either a picked device with an address, or a live link.
     */
    public final void finishWithResult() {
        Intent intent;
        int returnCode;
        if (selectedDevice != null && !StringUtils.isEmpty(selectedDevice.getAddress()) || connected) {
            intent = new Intent();
            returnCode = -1;
        } else {
            intent = new Intent();
            returnCode = 0;
        }
        setResult(returnCode, intent);
    }

    /**
     * The key ends in the user id from the KxUserInfo stored in MMKV, so each user keeps a
     * separate toggle; connectDevice reads the same key.
     */
    public final void saveHealthRateToggle() {
        RepositoryProvider.getInstance().getRepository(this).putBoolean("health_rate_toggle_"
                + MMKV.defaultMMKV().decodeParcelable("kv_kx_user_info", KxUserInfo.class).getUserId(), healthRateEnabled);
    }

    /**
     * The rescan row. It connects only when no link is up, and it always closes the panel.
     */
    public final void reconnect() {
        if (!connected) {
            this.connectToDevice();
        }
        this.hidePanel();
    }

    /**
     * The cancel row. The stored slots are cleared before the disconnect, and both happen after
     * the panel closes.
     */
    public final void resetConnection() {
        this.hidePanel();
        this.clearSelectedDevice();
        this.disconnectService();
    }

    /**
     * showScanProgress and hideProgress are a pair: the button reads cancel while the spinner
     * shows, and connect once it hides.
     */
    public final void showScanProgress() {
        actionButton.setText(R.string.action_cancel);
        progressBar.setVisibility(View.VISIBLE);
    }

    public final void hideProgress() {
        actionButton.setText(R.string.action_connect);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * The start branch removes any earlier timeout, schedules a new one, and then starts the scan.
     * API 21 and up use BluetoothLeScanner with scanCallback; API 18 to 20 use the older adapter
     * calls with leScanCallback. Example: a scan started at t=0 stops by itself at t=5 s unless it
     * is stopped earlier. The stop branch also cancels classic discovery.
     */
    @TargetApi(18)
    public final void toggleScan(boolean start) {
        if (start) {
            this.getHandler().removeCallbacks(scanStopTask);
            scanStopTask = new Runnable() {
                @Override
                public void run() {
                    scanning = false;
                    if (Build.VERSION.SDK_INT >= 21) {
                        BLEHeartRateDeviceActivity.this.hideProgress();
                        bluetoothAdapter.getBluetoothLeScanner().stopScan(scanCallback);
                    } else if (Build.VERSION.SDK_INT >= 18) {
                        BLEHeartRateDeviceActivity.this.hideProgress();
                        bluetoothAdapter.stopLeScan(leScanCallback);
                    }
                }
            };
            this.getHandler().postDelayed(scanStopTask, 5000L);
            scanning = true;
            this.showScanProgress();
            // The scan start is posted as a later message on the same handler rather than run
            // inline.
            this.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (Build.VERSION.SDK_INT >= 21) {
                        bluetoothAdapter.getBluetoothLeScanner().startScan(scanCallback);
                    } else if (Build.VERSION.SDK_INT >= 18) {
                        bluetoothAdapter.startLeScan(null, leScanCallback);
                    }
                }
            });
        } else {
            scanning = false;
            this.hideProgress();
            this.getHandler().removeCallbacks(scanStopTask);
            bluetoothAdapter.cancelDiscovery();
            if (Build.VERSION.SDK_INT >= 21) {
                bluetoothAdapter.getBluetoothLeScanner().stopScan(scanCallback);
            } else if (Build.VERSION.SDK_INT >= 18) {
                bluetoothAdapter.stopLeScan(leScanCallback);
            }
        }
    }

    /**
     * Example: while linked to A, the user taps B. onDeviceSelected sets pendingConnect and
     * selectedDevice to B, disconnects, and calls applyDevice(null); this branch then swaps in B
     * and connects to it. A device with no name or no address is skipped, but it stays in
     * selectedDevice.
     */
    public final void applyDevice(BluetoothDevice device) {
        if (pendingConnect && selectedDevice != null) {
            pendingConnect = false;
            device = selectedDevice;
        } else {
            selectedDevice = device;
        }
        if (device != null && !StringUtils.isEmpty(device.getAddress()) && !StringUtils.isEmpty(device.getName())) {
            deviceAddress = new String(device.getAddress());
            deviceName = new String(device.getName());
            selectedInfo = new SavedDevice();
            selectedInfo.setAddress(deviceAddress);
            selectedInfo.setName(deviceName);
            showDeviceInfo(selectedInfo);
            WeldezoApp.debugEnabled = false;
        }
    }

    /**
     * Even a device that only gets shown is written to the heart slot when that slot is empty. The
     * heart suffix is also added when the stored name matches, ignoring case; names are compared
     * here, not addresses. Every path through here ends in a connect attempt.
     */
    public final void showDeviceInfo(SavedDevice deviceInfo) {
        if (deviceInfo != null) {
            infoLayout.setVisibility(View.VISIBLE);
            deviceAddress = deviceInfo.getAddress();
            deviceNameText.setText(deviceInfo.getName());
            WeldezoApp.channelName = deviceInfo.getName();
            SavedDevice bleInfoCurrent = loadCurrentDevice();
            if (bleInfoCurrent == null) {
                saveCurrentDevice(deviceInfo);
                deviceNameText.setText(deviceNameText.getText() + " ❤");
            } else if (bleInfoCurrent.getName().equalsIgnoreCase(deviceInfo.getName())) {
                deviceNameText.setText(deviceNameText.getText() + " ❤");
            }
            connectToDevice();
        }
    }

    /**
     * Three cases. If the shown device holds the heart slot, it moves to the last-device slot and
     * loses its heart. If another device holds it, the shown device replaces that one and the
     * last-device slot is cleared. If the slot is empty, the shown device fills it. With no shown
     * device a toast appears. The panel closes in every case.
     */
    public final void toggleFavorite() {
        SavedDevice showInfo = selectedInfo != null ? selectedInfo : savedInfo;
        if (showInfo != null) {
            SavedDevice bleInfoCurrent = loadCurrentDevice();
            if (bleInfoCurrent != null && showInfo != null) {
                if (bleInfoCurrent.getAddress().equalsIgnoreCase(showInfo.getAddress())) {
                    this.saveCurrentDevice(null);
                    this.saveLastDevice(showInfo);
                    deviceNameText.setText(deviceNameText.getText().toString().replace(" ❤", ""));
                } else {
                    this.saveCurrentDevice(showInfo);
                    this.saveLastDevice(null);
                    deviceNameText.setText(deviceNameText.getText() + " ❤");
                }
            } else {
                this.saveCurrentDevice(showInfo);
                deviceNameText.setText(deviceNameText.getText() + " ❤");
            }
        } else {
            Toast.makeText(bleService, "请先连接该设备", Toast.LENGTH_SHORT).show();
        }
        hidePanel();
    }

    /**
     * Used only while linked. Stored devices are cleared and the link dropped, and then
     * applyDevice(null) picks up selectedDevice through pendingConnect.
     */
    public final void onDeviceSelected(BluetoothDevice device) {
        pendingConnect = true;
        selectedDevice = device;
        if (connected) {
            clearSelectedDevice();
            disconnectService();
            applyDevice(null);
        }
    }

    /**
     * The list is emptied before each new scan, so it shows only devices found in this scan.
     */
    public final void onScanButtonClicked() {
        if (scanning) {
            stopScanning();
        } else {
            progressBar.setVisibility(View.VISIBLE);
            scanning = true;
            actionButton.setText(R.string.action_cancel);
            deviceAdapter.clear();
            toggleScan(true);
        }
    }

    @Override
    public void initView() {
        toggleSwitch = findViewById(R.id.devicecontrlswitch);
        LinearLayout deviceTitleLayout = findViewById(R.id.device_info_title);
        deviceRecycler = findViewById(R.id.device_recyclerview);
        deviceRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        deviceRecycler.setHasFixedSize(true);
        infoLayout = findViewById(R.id.device_info);
        actionButton = findViewById(R.id.scanbtn);
        progressBar = findViewById(R.id.scan_progressbar);
        panelLayout = findViewById(R.id.device_op_panel);
        rescanLayout = findViewById(R.id.rescan);
        saveLayout = findViewById(R.id.save);
        cancelLayout = findViewById(R.id.cancel);
        deviceNameText = findViewById(R.id.device_name);
        statusText = findViewById(R.id.device_status);
        subStatusText = findViewById(R.id.device_status2);
        hintText = findViewById(R.id.hint);
    }

    /**
     * The scan callback is built before the adapter check because toggleScan uses it later. Any
     * exception, including one from connectDevice, is printed and the screen stays open. Request
     * code 1 for enabling Bluetooth is handled in onActivityResult.
     */
    @Override
    public void initData2(Bundle extras) {
        try {
            if (Build.VERSION.SDK_INT >= 21) {
                scanCallback = new ScanCallback() {

                    @Override
                    public void onScanResult(int callbackType, ScanResult result) {
                        if (BLEHeartRateDeviceActivity.this.getHandler() != null) {
                            BLEHeartRateDeviceActivity.this.getHandler().post(new Runnable() {

                                public void run() {
                                    if (Build.VERSION.SDK_INT >= 21) {
                                        BluetoothDevice device = result.getDevice();
                                        // A result with savedInfo's exact address is skipped, the
                                        // comparison being case-sensitive. Type 2 is
                                        // BluetoothDevice.DEVICE_TYPE_LE, so classic and dual-mode
                                        // devices are left out of the list.
                                        if (BLEHeartRateDeviceActivity.this.savedInfo != null && BLEHeartRateDeviceActivity.this.savedInfo.getAddress().equals(device.getAddress())) {
                                            return;
                                        }
                                        if (Build.VERSION.SDK_INT >= 18 && device.getType() == 2) {
                                            BLEHeartRateDeviceActivity.this.deviceAdapter.addDevice(device);
                                        }
                                    }
                                }
                            });
                        }
                        super.onScanResult(callbackType, result);
                    }

                    @Override
                    public void onBatchScanResults(List<ScanResult> results) {
                        super.onBatchScanResults(results);
                    }

                    @Override
                    public void onScanFailed(int errorCode) {
                        super.onScanFailed(errorCode);
                    }
                };
            } else if (Build.VERSION.SDK_INT >= 18) {
                // The same filtering as the API 21 callback, through the older adapter scan
                // interface.
                leScanCallback = new BluetoothAdapter.LeScanCallback() {

                    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
                        if (BLEHeartRateDeviceActivity.this.getHandler() != null) {
                            BLEHeartRateDeviceActivity.this.getHandler().post(new Runnable() {
                                public void run() {
                                    if (BLEHeartRateDeviceActivity.this.savedInfo != null && BLEHeartRateDeviceActivity.this.savedInfo.getAddress().equals(device.getAddress())) {
                                        return;
                                    }
                                    if (Build.VERSION.SDK_INT >= 18 && device.getType() == 2) {
                                        BLEHeartRateDeviceActivity.this.deviceAdapter.addDevice(device);
                                    }
                                }
                            });
                        }
                    }
                };
            }

            // Devices without the BLE feature close the screen before any adapter lookup.
            if (!getPackageManager().hasSystemFeature("android.hardware.bluetooth_le")) {
                Toast.makeText(this, R.string.error_bluetooth_not_supported, Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            if (Build.VERSION.SDK_INT >= 18) {
                bluetoothAdapter = ((BluetoothManager) getSystemService(BLUETOOTH_SERVICE)).getAdapter();
            }
            if (bluetoothAdapter == null) {
                Toast.makeText(this, R.string.error_bluetooth_not_supported, Toast.LENGTH_SHORT).show();
                finish();
            } else if (!bluetoothAdapter.isEnabled()) {
                // Bluetooth is off. connectDevice waits until the user answers the enable request
                // in onActivityResult.
                startActivityForResult(new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE"), 1);
            } else {
                connectDevice();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void loadData() {
    }

    /**
     * bindService with flags 0 does not create the service, so it is started first with
     * startService, and the bind then attaches to the running instance. The toggle also sets the
     * switch colour and whether the scan button shows.
     */
    public final void connectDevice() throws Exception {
        Log.e(TAG, "connectDevice: 进入");
        healthRateEnabled = RepositoryProvider.getInstance().getRepository(this).getBoolean("health_rate_toggle_"
                + MMKV.defaultMMKV().decodeParcelable("kv_kx_user_info", KxUserInfo.class).getUserId());
        toggleSwitch.setChecked(healthRateEnabled);
        if (healthRateEnabled) {
            toggleSwitch.setBackColorRes(com.tencent.liteav.demo.beauty.R.color.app_green);
            actionButton.setVisibility(View.VISIBLE);
        } else {
            actionButton.setVisibility(View.GONE);
            toggleSwitch.setBackColorRes(com.tencent.liteav.demo.beauty.R.color.switch_button_off);
        }
        Intent serviceIntent = new Intent(this, BluetoothLeService.class);
        startService(serviceIntent);
        this.bindService(serviceIntent, this.serviceConnection, 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The receiver is registered before the permission check can return, so it is always
        // registered when onPause unregisters it.
        registerReceiver(gattReceiver, makeGattUpdateIntentFilter());
        if (!ensurePermissions(REQUIRED_PERMISSIONS, false)) {
            return;
        }
        // The GPS prompt is shown only above Android 9 (P), and only when location is off.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P && !LocationUtils.isLocationEnabled(this)) {
            showGpsDialog();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // If the user declines to enable Bluetooth, the screen finishes with RESULT_CANCELED. Any
        // other result, even from another request code, goes on to connectDevice.
        if (requestCode == 1 && resultCode == 0) {
            setResult(0, new Intent());
            finish();
            return;
        } else {
            try {
                connectDevice();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterReceiver(gattReceiver);
    }

    /**
     * The first back press closes the panel. The next stops any scan, sets the result and leaves.
     */
    @Override
    public void onBackPressed() {
        if (isPanelVisible()) {
            hidePanel();
        } else {
            stopScanning();
            finishWithResult();
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinding only when bleService is set skips the case where the service never connected.
        if (bleService != null) {
            unbindService(serviceConnection);
        }
        bleService = null;
    }

    /**
     * clickListener is a DebouncedClickListener shared by the panel rows, the info row and the
     * adapter's rows, and it tells them apart by view id. The scan button goes through this
     * activity's own onClick instead.
     */
    @Override
    public void initListener() {
        actionButton.setOnClickListener(this);
        clickListener = new DebouncedClickListener(){
            @Override
            public void onThrottledClick(View v) {
                int id = v.getId();
                if (id == R.id.rescan) {
                    reconnect();
                } else if (id == R.id.save) {
                    toggleFavorite();
                } else if (id == R.id.cancel) {
                    resetConnection();
                } else if (id == R.id.device) {
                    // A device row carries its BluetoothDevice in the view tag; a row with no tag
                    // is ignored.
                    BluetoothDevice device = (BluetoothDevice) v.getTag();
                    if (device == null) {
                        return;
                    }
                    // The scan is stopped here without removing scanStopTask, so the timeout still
                    // runs later and repeats the stop.
                    if (scanning) {
                        if (Build.VERSION.SDK_INT >= 21) {
                            bluetoothAdapter.getBluetoothLeScanner().stopScan(scanCallback);
                        } else if (Build.VERSION.SDK_INT >= 18) {
                            bluetoothAdapter.stopLeScan(leScanCallback);
                        }
                        hideProgress();
                        scanning = false;
                    }
                    if (connected) {
                        onDeviceSelected(device);
                    } else {
                        applyDevice(device);
                    }
                } else if (id == R.id.device_info) {
                    showScanPanel();
                } else if (id == R.id.device_op_panel) {
                    hidePanel();
                }
            }
        };
        // Turning the switch off while enabled drops the link and clears the stored devices. The
        // new state is saved under the per-user key in every case.
        checkedListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                SwitchButton switchButton = toggleSwitch;
                if (checked) {
                    switchButton.setBackColorRes(com.tencent.liteav.demo.beauty.R.color.app_green);
                    actionButton.setVisibility(View.VISIBLE);
                } else {
                    switchButton.setBackColorRes(com.tencent.liteav.demo.beauty.R.color.switch_button_off);
                    actionButton.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                }
                if (healthRateEnabled && !checked) {
                    healthRateEnabled = false;
                    disconnectService();
                    clearSelectedDevice();
                } else {
                    healthRateEnabled = true;
                }
                saveHealthRateToggle();
            }
        };
        // The adapter gets the same debounced listener so that taps on its rows reach the
        // R.id.device branch.
        deviceAdapter = new BluetoothDeviceAdapter(this, clickListener);
        deviceRecycler.setAdapter(deviceAdapter);
        toggleSwitch.setOnCheckedChangeListener(checkedListener);
        rescanLayout.setOnClickListener(clickListener);
        saveLayout.setOnClickListener(clickListener);
        cancelLayout.setOnClickListener(clickListener);
        infoLayout.setOnClickListener(clickListener);
        panelLayout.setOnClickListener(clickListener);
    }

    /**
     * Both are assigned in initListener and stay null until it runs.
     */
    public DebouncedClickListener clickListener;
    public CompoundButton.OnCheckedChangeListener checkedListener;

    /**
     * Only the scan button is registered with this handler, so other ids are ignored.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.scanbtn) {
            onScanButtonClicked();
        }
    }

    /**
     * The three keyboard overrides pass the view straight to KeyboardUtils along with this
     * activity.
     */
    @Override
    public void showKeyboard(View view) {
        KeyboardUtils.showKeyboard(this, view);
    }

    @Override
    public void hideKeyboard(View view) {
        KeyboardUtils.hideKeyboard(this, view);
    }

    @Override
    public void toggleSoftInput(View view) {
        KeyboardUtils.toggleKeyboard(this, view);
    }

    public void handleHeartMessage(Message message) {
        handleHeartMessage(message);
    }

}
