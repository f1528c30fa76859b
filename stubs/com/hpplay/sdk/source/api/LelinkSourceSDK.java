/*
 * Stand-in for the Lelink cast SDK (LelinkSourceSDK); the cast receiver is a host that is not rebuilt
 * here. startBrowse reports to the browse listener the receivers in `receivers` (empty unless a caller
 * or a test puts some there); startPlayMedia records what was pushed (`pushed`: URL and receiver) and
 * tells the play listener it is loading and started; stopPlay tells it playback stopped. Listeners are
 * called on the main Looper. setBrowseResultListener and setPlayListener are where the app's
 * DeviceManager and PlayerManager hand over their listeners.
 */
package com.hpplay.sdk.source.api;

import android.os.Handler;
import android.os.Looper;

import com.hpplay.sdk.source.bean.BrowserConfigBean;
import com.hpplay.sdk.source.browse.api.IBrowseListener;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

import java.util.ArrayList;
import java.util.List;

public class LelinkSourceSDK {
    public static final List<LelinkServiceInfo> receivers = new ArrayList<>();
    private static LelinkSourceSDK instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private IBrowseListener browseListener;
    private ILelinkPlayerListener playListener;
    private boolean browsing;
    private boolean playing;
    public LelinkPlayerInfo pushed;

    public static synchronized LelinkSourceSDK getInstance() {
        if (instance == null) {
            instance = new LelinkSourceSDK();
        }
        return instance;
    }

    public void setBrowseResultListener(IBrowseListener listener) {
        browseListener = listener;
    }

    public void setPlayListener(ILelinkPlayerListener listener) {
        playListener = listener;
    }

    public void startBrowse(BrowserConfigBean config) {
        browsing = true;
        List<LelinkServiceInfo> found = new ArrayList<>(receivers);
        handler.post(() -> {
            if (browsing && browseListener != null) {
                browseListener.onBrowse(IBrowseListener.BROWSE_SUCCESS, found);
            }
        });
    }

    public void stopBrowse() {
        browsing = false;
    }

    public void startPlayMedia(LelinkPlayerInfo playerInfo) {
        pushed = playerInfo;
        playing = true;
        handler.post(() -> {
            if (playListener != null) {
                playListener.onLoading();
                playListener.onStart();
            }
        });
    }

    public void stopPlay() {
        if (!playing) {
            return;
        }
        playing = false;
        handler.post(() -> {
            if (playListener != null) {
                playListener.onStop();
            }
        });
    }
}
