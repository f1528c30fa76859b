package app.cast.devicelist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;

/**
 * Network changes for the cast browse. With a network (or this phone's hotspot) up the listener
 * hears that browsing can go on; without one, the receivers found so far are gone, so it gets an
 * empty list.
 */
public class DeviceBrowseReceiver extends BroadcastReceiver {
    private DeviceBrowseListener listener;

    public void setListener(DeviceBrowseListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        // "wifi_state" 13 is WifiManager.WIFI_AP_STATE_ENABLED.
        boolean hotspot = intent.getIntExtra("wifi_state", 0) == 13;
        if (hotspot || network != null && network.isConnected()) {
            listener.onBrowseStarted();
        } else {
            listener.onDevicesUpdated(new ArrayList<>());
        }
    }
}
