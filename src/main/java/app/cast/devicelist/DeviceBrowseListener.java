/*
 * Callbacks for device discovery: browse start, binding, full list refresh, single device update.
 */
package app.cast.devicelist;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

import java.util.List;

public interface DeviceBrowseListener {

    void onBrowseStarted();

    void onBindSuccess();

    void onDevicesUpdated(List<LelinkServiceInfo> infos);

    void onDeviceUpdated(LelinkServiceInfo info);
}
