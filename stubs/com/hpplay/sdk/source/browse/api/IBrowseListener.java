/*
 * Stand-in for the Lelink cast SDK's browse listener: LelinkSourceSDK.startBrowse reports the
 * receivers found with BROWSE_SUCCESS.
 */
package com.hpplay.sdk.source.browse.api;

import java.util.List;

public interface IBrowseListener {
    int BROWSE_SUCCESS = 1;

    void onBrowse(int resultCode, List<LelinkServiceInfo> list);
}
