/*
 * Exercises the heart-rate strap screens with simulated straps, using Strap, idle and startService
 * from BluetoothServiceTest. Each Strap is built from an address, a name and a battery level, and
 * can be advertised, send beats, drop its link and report how often it was connected. Newer
 * screens go through BluetoothService. Older ones bind BluetoothLeService, which startLeService
 * wires into the shadow application so that binding returns the real service. Permissions and
 * location are set through shadows, and chosen straps are kept either in MMKV or in the
 * SerializableStorage repository. State shared between tests is reset before and after each test.
 */
package com.weldezo.anchor.ui.person.bluetooth;

import static com.weldezo.anchor.ui.ble.BluetoothServiceTest.idle;
import static com.weldezo.anchor.ui.ble.BluetoothServiceTest.startService;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import com.clj.fastble.BleManager;
import com.clj.fastble.data.BleDevice;
import com.tencent.mmkv.MMKV;
import com.weldezo.anchor.BackendTestBase;
import com.weldezo.anchor.R;
import com.weldezo.anchor.WeldezoApp;
import com.weldezo.anchor.ui.ble.BluetoothService;
import com.weldezo.anchor.ui.ble.BluetoothServiceTest.Strap;
import com.weldezo.anchor.ui.heath.ExerciseBeforeDataActivity;
import com.weldezo.anchor.ui.heath.PlayActivity;
import com.weldezo.anchor.ui.person.bluetooth.service.BluetoothLeService;
import com.weldezo.anchor.ui.person.bluetooth.widget.PermissionsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.common2.BluetoothHelper;
import app.common2.SavedDevice;
import app.common2.SerializableStorage;
import c.j.a.k.f.d.RepositoryProvider;

@RunWith(RobolectricTestRunner.class)
public class HeartRateStrapScreensTest extends BackendTestBase {
    /**
     * Order matters: the scan screen's permission request is compared with this array element by
     * element.
     */
    private static final String[] LOCATION_AND_BLUETOOTH = {Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN};

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshStorage() {
        // The storage singleton keeps the first test's preferences otherwise.
        RepositoryProvider.getInstance().repository = null;
    }

    /** BleManager lives on between tests: end its scan and connections. */
    @After
    public void dropStraps() {
        BleManager.getInstance().cancelScan();
        BleManager.getInstance().disconnectAllDevice();
        // idle(0) lets the work queued by the disconnects run before the next test begins.
        idle(0);
    }

    /**
     * Grants all four permissions and turns both the location setting and the GPS provider on or
     * off. With them off, the scan screen shows a GPS dialog.
     */
    private void grantAndLocate(boolean locationOn) {
        shadowOf(app).grantPermissions(LOCATION_AND_BLUETOOTH);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setLocationEnabled(locationOn);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, locationOn);
    }

    /** The older screens' service, bound as they bind it; the phone has Bluetooth LE. */
    private void startLeService() {
        BluetoothLeService service = Robolectric.buildService(BluetoothLeService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BluetoothLeService.class), service.onBind(null));
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
    }

    /**
     * Read through the provider each time, since freshStorage clears its repository before every
     * test.
     */
    private SerializableStorage storage() {
        return RepositoryProvider.getInstance().getRepository(app);
    }

    /**
     * Stores a strap under the given key in the same form the screens read at start.
     */
    private void saveDevice(String key, String mac, String name) {
        SavedDevice device = new SavedDevice();
        device.setAddress(mac);
        device.setName(name);
        storage().putObject(key, device);
    }


    private static String text(TextView view) {
        return view.getText().toString();
    }

    @Test
    public void scanScreenAsksForPermissionsAndLocation() {
        ActivityController<BleHeartRateDeviceScanActivity> controller =
                Robolectric.buildActivity(BleHeartRateDeviceScanActivity.class).setup();
        // Without permissions, the first start asks PermissionsActivity for all four with request
        // code 1002.
        ShadowActivity.IntentForResult asked = shadowOf(controller.get()).getNextStartedActivityForResult();
        assertEquals(PermissionsActivity.class.getName(), asked.intent.getComponent().getClassName());
        assertEquals(1002, asked.requestCode);
        assertArrayEquals(LOCATION_AND_BLUETOOTH, asked.intent.getStringArrayExtra("intent_extra_permissions"));

        grantAndLocate(false);
        // Pausing and resuming makes the screen check again. Permissions are now granted but
        // location is off, so it shows the GPS alert.
        controller.pause().resume();
        assertEquals("需要在设置中打开GPS", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void scanScreenListsConnectsAndDisconnectsTheStrap() {
        BluetoothService service = startService();
        // The third argument is the battery level the screens show. Here 100 gives "电量：100", and
        // the strap with 40 further down triggers the low-battery toast.
        Strap strap = new Strap("00:11:22:33:55:01", "Strap S", 100);
        strap.advertise();
        grantAndLocate(true);
        BleHeartRateDeviceScanActivity screen = Robolectric.buildActivity(BleHeartRateDeviceScanActivity.class).setup().get();
        idle(300);
        // No strap is chosen yet, so the name row shows its placeholder text.
        assertEquals("未选择设备", text(screen.deviceNameText));

        // One scan lists the advertising strap in row 0, and tapping that row's device view
        // connects it.
        click(screen.scanButton);
        View row = screen.deviceList.getChildAt(0);
        assertEquals("Strap S", text(row.findViewById(R.id.ble_item_name)));
        click(row.findViewById(R.id.device));
        idle(1000);
        assertEquals("Strap S", text(screen.deviceNameText));
        assertEquals("已连接", text(screen.statusText));
        assertEquals("电量：100", text(screen.batteryText));
        strap.beat(72);
        // Each beat updates the heart-rate line at once, without idling.
        assertEquals("心率：72", text(screen.heartRateText));

        // A disconnect that the user asks for is not undone by a reconnect.
        click(screen.findViewById(R.id.fl_click_to_hide));
        // The tap on the hidden area reveals the disconnect view.
        assertEquals(View.VISIBLE, screen.disconnectView.getVisibility());
        click(screen.disconnectView);
        idle(2000);
        assertEquals("已断开心率带", ShadowToast.getTextOfLatestToast());
        assertEquals("未连接", text(screen.statusText));
        assertEquals(View.GONE, screen.heartRateText.getVisibility());
        // After two seconds the strap has still been connected only once and the manager reports
        // no link, so nothing reconnected it.
        assertEquals(1, strap.connections());
        assertFalse(BleManager.getInstance().isConnected(service.getConnectedDevice()));
    }

    @Test
    public void scanScreenRestoresTheSavedStrap() {
        Strap strap = new Strap("00:11:22:33:55:02", "Strap R", 100);
        // The strap is saved in MMKV before the service and the screen start. The screen restores
        // its name but shows it as not connected until connect is tapped.
        MMKV.defaultMMKV().encode("kv_heart_rate_ble_device", new BleDevice(strap.device));
        startService();
        grantAndLocate(true);
        BleHeartRateDeviceScanActivity screen = Robolectric.buildActivity(BleHeartRateDeviceScanActivity.class).setup().get();
        idle(300);
        assertEquals("Strap R", text(screen.deviceNameText));
        assertEquals("未连接", text(screen.statusText));

        // The same reveal tap exposes the connect view for the restored strap.
        click(screen.findViewById(R.id.fl_click_to_hide));
        click(screen.connectView);
        idle(1000);
        assertEquals("已连接", text(screen.statusText));
    }

    @Test
    public void morningPulseMeasurement() {
        BluetoothService service = startService();
        Strap strap = new Strap("00:11:22:33:55:03", "Strap D", 100);
        HeartRateDataActivity screen = Robolectric.buildActivity(HeartRateDataActivity.class).setup().get();
        idle(300);
        click(screen.monitorToggle);
        // Starting a measurement with no strap connected only shows a toast.
        assertEquals("请连接心率带", ShadowToast.getTextOfLatestToast());

        // Connecting through the service directly is enough for the screen to show the strap.
        service.connect(new BleDevice(strap.device));
        idle(1000);
        assertEquals("心率带已连接", text(screen.statusText));
        assertEquals("Strap D", text(screen.deviceNameText));
        assertEquals("电量：100", text(screen.batteryValueText));
        strap.beat(72);
        strap.beat(80);
        strap.beat(76);
        assertEquals("76", text(screen.heartRateText));
        click(screen.refreshButton);
        // After refresh, the average of the beats 72, 80 and 76 is (72 + 80 + 76) / 3 = 76.
        assertEquals("76", text(screen.averageHeartRateText)); // the average of the last 60 readings

        // Starting selects the toggle, relabels it and sets the timer format to "00:%s". A second
        // tap cancels and restores the label.
        click(screen.monitorToggle);
        assertTrue(screen.monitorToggle.isSelected());
        assertEquals("取消", text(screen.monitorToggle));
        assertEquals("00:%s", screen.timer.getFormat());
        click(screen.monitorToggle);
        assertEquals("已取消晨脉测量", text(screen.statusText));
        assertEquals("开始测量", text(screen.monitorToggle));

        // The battery button asks the service for a fresh reading.
        screen.batteryValueText.setText("");
        // The battery text is blanked first, so any reading shown afterwards must be new. Started
        // services are cleared so the next one is the battery button's request. Robolectric only
        // records that request, so the test hands it to onStartCommand itself.
        shadowOf(app).clearStartedServices();
        click(screen.batteryButton);
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 2);
        idle(1000);
        assertEquals("电量：100", text(screen.batteryValueText));
    }

    @Test
    public void exercisePanelShowsTheStrapAndReconnectsAfterADrop() {
        signInPatient("13800001101", "pw1101");
        BluetoothService service = startService();
        Strap strap = new Strap("00:11:22:33:55:04", "Strap P", 100);
        service.connect(new BleDevice(strap.device));
        idle(1000);
        ExerciseBeforeDataActivity screen = Robolectric.buildActivity(ExerciseBeforeDataActivity.class).setup().get();
        idle(1000);
        assertEquals("Strap P", text(screen.deviceNameText));
        assertEquals("已连接", text(screen.statusText));
        assertEquals("电量：100", text(screen.batteryText));
        strap.beat(75);
        assertEquals("心率：75", text(screen.heartRateText));

        // After a drop the service reconnects on its own, which gives a second connection, and
        // beats reach the screen again.
        strap.drop();
        idle(1000);
        assertEquals(2, strap.connections());
        strap.beat(77);
        assertEquals("心率：77", text(screen.heartRateText));

        click(screen.resetButton);
        // The reset button opens the scan screen.
        assertEquals(BleHeartRateDeviceScanActivity.class.getName(), startedBy(screen).getComponent().getClassName());
    }

    @Test
    public void deviceManagerScansPicksConnectsAndForgets() {
        signInPatient("13800001102", "pw1102");
        grantAndLocate(true);
        startLeService();
        Strap strap = new Strap("00:11:22:33:55:05", "Strap O", 100);
        strap.advertise();
        BLEHeartRateDeviceActivity screen = Robolectric.buildActivity(BLEHeartRateDeviceActivity.class).setup().get();
        idle(0);
        // The action button stays hidden until the switch is turned on.
        assertEquals(View.GONE, screen.actionButton.getVisibility());

        // Switch on, then the action button scans, and tapping the first row connects that strap.
        click(screen.toggleSwitch);
        click(screen.actionButton);
        idle(0);
        click(screen.deviceRecycler.getChildAt(0).findViewById(R.id.device));
        idle(0);
        assertEquals("Strap O ❤", text(screen.deviceNameText));
        assertEquals(screen.getString(R.string.device_connected2), text(screen.subStatusText));
        // Choosing a strap saves it under both the primary and the fallback key.
        assertEquals("00:11:22:33:55:05", ((SavedDevice) storage().getObject(BluetoothHelper.primaryKey)).getAddress());
        assertEquals("00:11:22:33:55:05", ((SavedDevice) storage().getObject(BluetoothHelper.fallbackKey)).getAddress());
        strap.beat(72);
        assertTrue(text(screen.statusText).endsWith("：72　" + screen.getString(R.string.live_battery) + "100"));

        // Cancelling disconnects, removes both saved keys and does not reconnect, so the strap
        // still counts one connection.
        click(screen.findViewById(R.id.cancel));
        idle(0);
        assertEquals(screen.getString(R.string.device_disconnected), text(screen.statusText));
        assertNull(storage().getObject(BluetoothHelper.primaryKey));
        assertNull(storage().getObject(BluetoothHelper.fallbackKey));
        assertEquals(1, strap.connections());
    }

    @Test
    public void tvDeviceScreenConnectsTheSavedThenATappedStrap() {
        Integer userId = signInPatient("13800001103", "pw1103").getUserId();
        grantAndLocate(true);
        startLeService();
        Strap strap = new Strap("00:11:22:33:55:06", "Strap T", 100);
        saveDevice(BluetoothHelper.primaryKey, "00:11:22:33:55:06", "Strap T");
        // The toggle key includes the user id. With that toggle set, the strap saved under the
        // primary key connects when the screen starts.
        storage().putBoolean("health_rate_toggle_" + userId, true);
        TvBLEHeartRateDeviceActivity screen = Robolectric.buildActivity(TvBLEHeartRateDeviceActivity.class).setup().get();
        idle(0);
        assertEquals("Strap T ❤", text(screen.deviceNameView));
        assertEquals(screen.getString(R.string.bluetooth_connected_success), text(screen.statusView));

        strap.beat(66);
        assertTrue(text(screen.statusView).endsWith("：66　" + screen.getString(R.string.bluetooth_power) + "100"));

        // A tap on a scanned strap's row drops the saved one and connects the tapped one.
        Strap other = new Strap("00:11:22:33:55:09", "Strap U", 40);
        other.advertise();
        click(screen.searchButton);
        idle(0);
        click(screen.deviceList.getChildAt(0).findViewById(R.id.device));
        idle(0);
        assertEquals("Strap U ❤", text(screen.deviceNameView));
        // The tapped strap's battery of 40 raises the low-battery toast.
        assertEquals("心率带电量低，请充电", ShadowToast.getTextOfLatestToast());
        other.beat(70);
        assertTrue(text(screen.statusView).endsWith("：70　" + screen.getString(R.string.bluetooth_power) + "40"));
    }

    @Test
    public void exerciseRunnerConnectsTheSavedStrap() {
        signInPatient("13800001104", "pw1104");
        grantAndLocate(true);
        startLeService();
        Strap strap = new Strap("00:11:22:33:55:07", "Strap H", 100);
        // Only the fallback key is set, and the runner still connects that strap on start.
        saveDevice(BluetoothHelper.fallbackKey, "00:11:22:33:55:07", "Strap H");
        PlayActivity screen = Robolectric.buildActivity(PlayActivity.class).setup().get();
        idle(0);
        assertEquals("Strap H", text(screen.deviceNameView));
        assertEquals("已连接", text(screen.statusView));
        assertEquals("电量：100", text(screen.batteryView));
        assertEquals(2, WeldezoApp.counter);

        strap.beat(90);
        assertEquals("心率：90", text(screen.heartRateView));
        // The runner also keeps the latest beat in its heartRate field.
        assertEquals(90, screen.heartRate);
    }

    @Test
    public void fastBleScannerListsAndConnectsStraps() {
        grantAndLocate(true);
        Strap strap = new Strap("00:11:22:33:55:08", "Strap F", 100);
        strap.advertise();
        BleDeviceScanActivity screen = Robolectric.buildActivity(BleDeviceScanActivity.class).setup().get();
        click(screen.scanButton);
        // The button reads as scanning while the scan runs and returns to its idle label after ten
        // simulated seconds.
        assertEquals(screen.getString(R.string.state_scanning), text(screen.scanButton));
        View row = screen.deviceList.getChildAt(0);
        assertEquals("Strap F", text(row.findViewById(R.id.ble_item_name)));
        idle(10000);
        assertEquals(screen.getString(R.string.state_scan), text(screen.scanButton));

        // A row tap connects the strap, which is kept for the next start.
        click(row.findViewById(R.id.device));
        idle(1000);
        assertEquals("Strap F ❤", text(screen.deviceNameText));
        assertEquals("已连接", text(screen.statusText));
        // The connected strap is saved in MMKV under "kv_heart_rate_ble_device", keyed by its
        // address.
        assertEquals("00:11:22:33:55:08", MMKV.defaultMMKV().decodeParcelable("kv_heart_rate_ble_device", BleDevice.class).getKey());
    }

    @Test
    public void permissionPromptReportsGrantedOrCancelled() {
        String[] fine = {Manifest.permission.ACCESS_FINE_LOCATION};
        Intent asking = new Intent(app, PermissionsActivity.class).putExtra("intent_extra_permissions", fine);

        PermissionsActivity refused = Robolectric.buildActivity(PermissionsActivity.class, asking).setup().get();
        // A denial opens a dialog, and choosing its cancel button finishes the prompt with result
        // code 1.
        refused.onRequestPermissionsResult(1002, fine, new int[]{PackageManager.PERMISSION_DENIED});
        clickInLatestDialog("取消");
        assertTrue(refused.isFinishing());
        assertEquals(1, shadowOf(refused).getResultCode());

        PermissionsActivity granted = Robolectric.buildActivity(PermissionsActivity.class, asking).setup().get();
        // On start, the prompt itself requests the given permissions with code 1002.
        ShadowActivity.PermissionsRequest request = shadowOf(granted).getLastRequestedPermission();
        assertEquals(1002, request.requestCode);
        assertArrayEquals(fine, request.requestedPermissions);
        // The grant is made in the shadow before the result arrives, so the prompt finds the
        // permission granted and finishes with result code 0.
        shadowOf(app).grantPermissions(fine);
        granted.onRequestPermissionsResult(1002, fine, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(granted.isFinishing());
        assertEquals(0, shadowOf(granted).getResultCode());
    }
}
