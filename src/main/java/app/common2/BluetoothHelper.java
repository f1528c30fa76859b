/*
 * Manages the link to a saved BLE heart-rate strap for one screen. hasSavedAddress reloads the
 * SavedDevice from storage, and connect binds BluetoothLeService and asks it to connect to that
 * address once bound. The broadcast receiver turns the service's GATT and data intents into
 * Callback calls, and setConnected changes the connected flag and the static WeldezoApp.counter
 * together. Results of connect are only heard after register, and each register needs one matching
 * unregister.
 */
package app.common2;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;

import c.j.a.k.f.d.RepositoryProvider;

import com.weldezo.anchor.WeldezoApp;
import com.weldezo.anchor.ui.person.bluetooth.service.BluetoothLeService;

/**
 * Connects a screen to the saved heart-rate strap through BluetoothLeService and turns the
 * service's broadcasts into Callback calls. WeldezoApp.counter is 2 while the strap is connected,
 * 0 otherwise. Built in a field initializer, so the context is only used from register() on.
 */
public class BluetoothHelper {
    /**
     * Storage keys of SavedDevice: the last connected strap, and the favourite one. The last
     * connected strap is tried first.
     */
    public static final String primaryKey = "heart_rate_last_device";
    public static final String fallbackKey = "heart_rate_favourite_device";

    public interface Callback {
        void onBluetoothEnabled();

        void onRequestEnable();

        void onUnsupported();

        void onGattConnected();

        void onDisconnected();

        void onBatteryLevel(String level);

        void onHeartRate(String heartRate);

        void onServicesError();

        /**
         * The service could not be initialized (no Bluetooth adapter).
         */
        void onServiceReady();

        void onNoAddress();
    }

    private final Context context;
    private final Callback callback;
    /**
     * Null until init finds a saved strap; hasSavedAddress reloads it on every call, so it follows
     * changes in storage.
     */
    private SavedDevice device;
    private BluetoothLeService service;
    /**
     * True from a successful bindService until disconnect unbinds; it decides whether connect
     * binds or connects directly.
     */
    private boolean bound;
    private boolean connected;

    public BluetoothHelper(Context context, Callback callback) {
        this.context = context;
        this.callback = callback;
    }

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            service = ((BluetoothLeService.LocalBinder) binder).getService();
            if (!service.initialize()) {
                callback.onServiceReady();
                return;
            }
            // device is set here because binding starts only from connect, after hasSavedAddress
            // found an address.
            service.connect(device.getAddress());
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Called when the service's process dies, not on unbind; bound stays true, so the
            // binding is kept and the system can call onServiceConnected again.
            service = null;
        }
    };

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothLeService.ACTION_GATT_CONNECTED.equals(action)) {
                setConnected(true);
                callback.onGattConnected();
            } else if (BluetoothLeService.ACTION_GATT_DISCONNECTED.equals(action)) {
                setConnected(false);
                callback.onDisconnected();
            } else if (BluetoothLeService.ACTION_GATT_SERVICES_DISCOVERED_ERR_129.equals(action)) {
                callback.onServicesError();
            } else if (BluetoothLeService.ACTION_DATA_AVAILABLE.equals(action)) {
                String uuid = intent.getStringExtra(BluetoothLeService.DEVICE_DATA);
                String value = intent.getStringExtra(BluetoothLeService.EXTRA_DATA);
                // The service tags each value with its characteristic UUID as text, so comparing
                // it with the UUID's toString picks the callback; values from other
                // characteristics are ignored.
                if (BluetoothLeService.BATTERY_LEVEL.toString().equals(uuid)) {
                    callback.onBatteryLevel(value);
                } else if (BluetoothLeService.HEART_RATE_MEASUREMENT.toString().equals(uuid)) {
                    callback.onHeartRate(value);
                }
            }
        }
    };

    /**
     * Reloads the saved strap; its name becomes WeldezoApp.channelName.
     */
    public void init() {
        SerializableStorage storage = RepositoryProvider.getInstance().getRepository(context);
        device = (SavedDevice) storage.getObject(primaryKey);
        // The favourite is read only when nothing comes back for the last-connected key; both
        // casts expect a SavedDevice under these keys.
        if (device == null) {
            device = (SavedDevice) storage.getObject(fallbackKey);
        }
        if (device != null) {
            // With no saved strap, channelName keeps whatever value it had.
            WeldezoApp.channelName = device.getName();
        }
    }

    public void register() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothLeService.ACTION_GATT_CONNECTED);
        filter.addAction(BluetoothLeService.ACTION_GATT_DISCONNECTED);
        filter.addAction(BluetoothLeService.ACTION_GATT_SERVICES_DISCOVERED_ERR_129);
        filter.addAction(BluetoothLeService.ACTION_DATA_AVAILABLE);
        context.registerReceiver(receiver, filter);
    }

    public void unregister() {
        // Throws IllegalArgumentException when the receiver isn't registered, so call it once per
        // register.
        context.unregisterReceiver(receiver);
    }

    /**
     * Binds the service on first use; the strap is connected once it is bound.
     */
    public void connect() {
        // hasSavedAddress reloads from storage, so a strap saved since the last call is used; an
        // empty address counts as none.
        if (!hasSavedAddress()) {
            callback.onNoAddress();
            return;
        }
        if (!bound) {
            // A false return leaves bound false, so the next connect tries again; on success the
            // link is made in onServiceConnected.
            bound = context.bindService(new Intent(context, BluetoothLeService.class), connection, Context.BIND_AUTO_CREATE);
        } else if (service != null) {
            service.connect(device.getAddress());
        }
    }

    public void reconnect() {
        if (service != null) {
            // The old link is dropped first; connect then reuses the binding, so only
            // service.connect runs again.
            service.disconnect();
        }
        connect();
    }

    /**
     * Drops the link and unbinds. The receiver may already be unregistered, so the state is
     * cleared here.
     */
    public void disconnect() {
        if (service != null) {
            service.disconnect();
        }
        if (bound) {
            context.unbindService(connection);
            bound = false;
        }
        // Cleared by hand because onServiceDisconnected is not called for an unbind.
        service = null;
        setConnected(false);
    }

    /**
     * Reports, in this order of checks: no adapter, adapter off, adapter on.
     */
    public void checkBluetooth() {
        BluetoothAdapter adapter = getAdapter();
        if (adapter == null) {
            callback.onUnsupported();
        } else if (!adapter.isEnabled()) {
            callback.onRequestEnable();
        } else {
            callback.onBluetoothEnabled();
        }
    }

    public boolean isEnabled() {
        BluetoothAdapter adapter = getAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public boolean hasSavedAddress() {
        init();
        return device != null && !TextUtils.isEmpty(device.getAddress());
    }

    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
        // Every connection change, from the receiver or from disconnect, goes through here so the
        // flag and the static counter stay in step.
        WeldezoApp.counter = connected ? 2 : 0;
    }

    private BluetoothAdapter getAdapter() {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        // A device without Bluetooth can give a null manager or a null adapter; both end in
        // onUnsupported or a false result.
        return manager == null ? null : manager.getAdapter();
    }
}
