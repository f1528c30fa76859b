package app.cast.devicelist;

import com.hpplay.sdk.source.api.LelinkSourceSDK;
import com.hpplay.sdk.source.browse.api.IBrowseListener;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Takes the cast SDK's browse results and passes each found list to every added listener. It also
 * keeps the receiver the user cast to, across dialog instances.
 */
public class DeviceManager implements IBrowseListener {
    private static DeviceManager instance;

    private final List<DeviceBrowseListener> browseListeners = new ArrayList<>();
    private LelinkServiceInfo selected;

    public static synchronized DeviceManager getInstance() {
        if (instance == null) {
            instance = new DeviceManager();
            LelinkSourceSDK.getInstance().setBrowseResultListener(instance);
        }
        return instance;
    }

    public void setSelected(LelinkServiceInfo info) {
        selected = info;
    }

    /**
     * Null until a receiver was cast to.
     */
    public LelinkServiceInfo getSelected() {
        return selected;
    }

    public void addBrowseListener(DeviceBrowseListener listener) {
        browseListeners.add(listener);
    }

    public void removeBrowseListener(DeviceBrowseListener listener) {
        browseListeners.remove(listener);
    }

    @Override
    public void onBrowse(int resultCode, List<LelinkServiceInfo> list) {
        if (resultCode != BROWSE_SUCCESS) {
            return;
        }
        for (DeviceBrowseListener listener : browseListeners) {
            listener.onDevicesUpdated(list);
        }
    }
}
