/*
 * Tests the app's Bluetooth service against a simulated heart-rate strap built on Robolectric's
 * Bluetooth shadows. Strap sets up the device, its GATT services and a connection interceptor.
 * advertise() feeds the next scan, while beat() and drop() call the latest client's GATT callback
 * directly and then idle the main looper so that the service's reports arrive. Each test starts
 * the service, attaches an Events listener that records reports as strings, and compares that log.
 * The @After hook ends scans and connections in the BleManager singleton between tests, and other
 * tests reuse startService() and Strap.
 */
package com.weldezo.anchor.ui.ble;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanResult;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.clj.fastble.BleManager;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class BluetoothServiceTest {

    /**
     * A heart-rate strap played by Robolectric's Bluetooth shadows: it advertises, accepts a GATT
     * connection with the heart-rate (0x180D/0x2A37, notify) and battery (0x180F/0x2A19, notify
     * and read) services, and notifies heart rates.
     */
    public static class Strap {
        /**
         * The remote device the app sees for the given MAC address.
         */
        public final BluetoothDevice device;
        /**
         * Kept so that beat() can set its value and pass it to the callback.
         */
        public final BluetoothGattCharacteristic heartRate;

        public Strap(String mac, String name, int batteryLevel) {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            // Enables the shadow adapter, so scans and connections run against an adapter that
            // reports itself on.
            shadowOf(adapter).setEnabled(true);
            device = adapter.getRemoteDevice(mac);
            shadowOf(device).setName(name);
            // Typed as a Low Energy device, matching the GATT connection set up below.
            shadowOf(device).setType(BluetoothDevice.DEVICE_TYPE_LE);
            heartRate = characteristic("2a37", BluetoothGattCharacteristic.PROPERTY_NOTIFY);
            BluetoothGattCharacteristic battery = characteristic("2a19",
                    BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_READ);
            // The level is a single byte; 85 is read back as battery 85.
            battery.setValue(new byte[]{(byte) batteryLevel});
            BluetoothGattService heartRateService = service("180d", heartRate);
            BluetoothGattService batteryService = service("180f", battery);
            // Runs when the app opens a GATT connection to the device: the client gets both
            // services to discover, may enable notifications on both characteristics, and is then
            // connected.
            shadowOf(device).setGattConnectionInterceptor(gatt -> {
                shadowOf(gatt).addDiscoverableService(heartRateService);
                shadowOf(gatt).addDiscoverableService(batteryService);
                shadowOf(gatt).allowCharacteristicNotification(heartRate);
                shadowOf(gatt).allowCharacteristicNotification(battery);
                gatt.connect();
            });
        }

        private static UUID uuid(String shortId) {
            // Expands a 16-bit id into the Bluetooth base UUID, so "180d" becomes
            // 0000180d-0000-1000-8000-00805f9b34fb.
            return UUID.fromString("0000" + shortId + "-0000-1000-8000-00805f9b34fb");
        }

        private static BluetoothGattCharacteristic characteristic(String shortId, int properties) {
            BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid(shortId), properties,
                    BluetoothGattCharacteristic.PERMISSION_READ);
            // Each characteristic gets the 0x2902 Client Characteristic Configuration descriptor,
            // which a client writes to turn notifications on.
            c.addDescriptor(new BluetoothGattDescriptor(uuid("2902"), BluetoothGattDescriptor.PERMISSION_WRITE));
            return c;
        }

        private static BluetoothGattService service(String shortId, BluetoothGattCharacteristic c) {
            // Each service holds exactly one characteristic.
            BluetoothGattService s = new BluetoothGattService(uuid(shortId), BluetoothGattService.SERVICE_TYPE_PRIMARY);
            s.addCharacteristic(c);
            return s;
        }

        /** The next scan finds the strap. */
        public void advertise() {
            // A result with RSSI -50, timestamp 0 and no scan record; only the device is set.
            shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner())
                    .addScanResult(new ScanResult(device, null, -50, 0));
        }

        /** The latest GATT client connected to the strap. */
        public BluetoothGatt gatt() {
            List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
            // A reconnect adds another client, so the last one is the live link.
            return gatts.get(gatts.size() - 1);
        }

        public int connections() {
            // Counts every GATT client created for the device, so a reconnect shows as one more.
            return shadowOf(device).getBluetoothGatts().size();
        }

        /** Notifies a heart-rate measurement: a flags byte (0: the rate is a uint8), then the rate. */
        public void beat(int bpm) {
            heartRate.setValue(new byte[]{0, (byte) bpm});
            // The callback is called directly, standing for the strap's notification; idling
            // afterwards lets work that the service posts to the main thread reach the listener.
            shadowOf(gatt()).getGattCallback().onCharacteristicChanged(gatt(), heartRate);
            shadowOf(Looper.getMainLooper()).idle();
        }

        /** The link drops (status 8, supervision timeout) without the app asking. */
        public void drop() {
            // Status 8 goes to the callback together with the disconnected state, as a link that
            // dropped.
            shadowOf(gatt()).getGattCallback().onConnectionStateChange(gatt(), 8, BluetoothGatt.STATE_DISCONNECTED);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Starts the service as MainFragmentActivity does; screens that bind to it get its binder. */
    public static BluetoothService startService() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, BluetoothService.class);
        // After create, startCommand(0, 1) delivers the start intent with flags 0 and start id 1.
        BluetoothService service = Robolectric.buildService(BluetoothService.class, intent).create().startCommand(0, 1).get();
        // Registers the service's binder so that a bindService call from a screen connects to this
        // very instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BluetoothService.class), service.onBind(intent));
        return service;
    }

    /**
     * Advances the main looper clock by the given time and runs whatever falls due in it.
     */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** BleManager lives on between tests: end its scan and connections. */
    @After
    public void dropStraps() {
        BleManager.getInstance().cancelScan();
        BleManager.getInstance().disconnectAllDevice();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Records what the service reports, as a bound screen's listener sees it. */
    static class Events implements BluetoothService.BluetoothListener {
        /**
         * Entries keep the order of the calls, so tests compare whole sequences.
         */
        final List<String> log = new ArrayList<>();

        public void onScanStateChanged(boolean scanning) { log.add("scanning " + scanning); }
        public void onDeviceFound(BleDevice d) { log.add("found " + d.getName()); }
        public void onDevicesScanned(List<BleDevice> results) { log.add("scanned " + results.size()); }
        public void onConnectFailed(BleDevice d, BleException e) { log.add("failed"); }
        public void onConnected(BleDevice d, BluetoothGatt gatt, int status) { log.add("connected " + d.getName()); }
        public void onPaused() { log.add("connecting"); }
        public void onHeartRateNotify(byte[] data, int heartRate) { log.add("heart rate " + heartRate); }
        /**
         * Every connection change is logged as dropped, whichever side caused it.
         */
        public void onConnectionChanged(boolean byApp, BleDevice d, BluetoothGatt gatt, int status) { log.add("dropped"); }
        public void onBatteryNotify(byte[] data, String battery) { log.add("battery notified " + battery); }
        public void onBatteryRead(byte[] data, String battery) { log.add("battery " + battery); }
    }

    @Test
    public void scansConnectsAndRemembersTheStrap() {
        Strap strap = new Strap("00:11:22:33:44:01", "Strap A", 100);
        // Advertised before the scan starts, so the first scan finds it.
        strap.advertise();
        BluetoothService service = startService();
        Events events = new Events();
        service.setListener(events);

        service.startScan();
        // Five seconds of looper time let the scan run and end; the log then holds the start, the
        // one device found and the final count.
        idle(5000);
        assertEquals(Arrays.asList("scanning true", "found Strap A", "scanned 1"), events.log);

        events.log.clear();
        service.connect(new BleDevice(strap.device));
        idle(1000);
        // Connecting reports the pause first, then the connection, then the battery value read at
        // connect time.
        assertEquals(Arrays.asList("connecting", "connected Strap A", "battery 100"), events.log);
        assertEquals("00:11:22:33:44:01", service.getConnectedDevice().getKey());
        // The connected strap is also stored in MMKV under kv_heart_rate_ble_device with its
        // address and name.
        BleDevice saved = MMKV.defaultMMKV().decodeParcelable("kv_heart_rate_ble_device", BleDevice.class);
        assertEquals("00:11:22:33:44:01", saved.getKey());
        assertEquals("Strap A", saved.getName());
    }

    @Test
    public void heartRateIsDecodedFromTheNotification() {
        Strap strap = new Strap("00:11:22:33:44:02", "Strap B", 100);
        BluetoothService service = startService();
        Events events = new Events();
        service.setListener(events);
        service.connect(new BleDevice(strap.device));
        idle(1000);

        // The rate follows the flags byte and is unsigned: 180 is not read as -76.
        strap.beat(180);
        // Only the last entry is checked, because the connect steps are logged before it.
        assertEquals("heart rate 180", events.log.get(events.log.size() - 1));
    }

    @Test
    public void batteryLevelIsReportedInPercent() {
        Strap strap = new Strap("00:11:22:33:44:03", "Strap C", 85);
        BluetoothService service = startService();
        Events events = new Events();
        service.setListener(events);
        service.connect(new BleDevice(strap.device));
        idle(1000);
        // No notification is sent; the last entry is the battery read at connect, 85 from the
        // strap's characteristic.
        assertEquals("battery 85", events.log.get(events.log.size() - 1));
    }
}
