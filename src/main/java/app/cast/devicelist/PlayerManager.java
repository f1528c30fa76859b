/*
 * Relays the cast SDK's playback callbacks to any number of screens. The lazily created singleton
 * installs itself as the SDK's play listener, and each callback goes unchanged to every listener
 * in the list, in the order they were added. A screen adds itself when it needs playback events
 * and must remove itself when done, because the list keeps it reachable.
 */
package app.cast.devicelist;

import com.hpplay.sdk.source.api.ILelinkPlayerListener;
import com.hpplay.sdk.source.api.LelinkSourceSDK;

import java.util.ArrayList;
import java.util.List;

/**
 * Takes the cast SDK's playback reports and passes each one to every added listener.
 */
public class PlayerManager implements ILelinkPlayerListener {
    private static PlayerManager instance;

    /**
     * A plain ArrayList walked by for-each in every callback, so adding or removing a listener
     * from inside a callback can throw ConcurrentModificationException.
     */
    private final List<ILelinkPlayerListener> pushListeners = new ArrayList<>();

    public static synchronized PlayerManager getInstance() {
        if (instance == null) {
            instance = new PlayerManager();
            // Done once, inside the null check, so the SDK holds this single instance; nothing is
            // relayed until getInstance has been called at least once.
            LelinkSourceSDK.getInstance().setPlayListener(instance);
        }
        return instance;
    }

    /**
     * Duplicates are not checked: a listener added twice gets each event twice, and one remove
     * takes away only one copy.
     */
    public void addPushListener(ILelinkPlayerListener listener) {
        pushListeners.add(listener);
    }

    public void removePushListener(ILelinkPlayerListener listener) {
        pushListeners.remove(listener);
    }

    @Override
    public void onLoading() {
        for (ILelinkPlayerListener listener : pushListeners) {
            listener.onLoading();
        }
    }

    @Override
    public void onStart() {
        for (ILelinkPlayerListener listener : pushListeners) {
            listener.onStart();
        }
    }

    @Override
    public void onPause() {
        for (ILelinkPlayerListener listener : pushListeners) {
            listener.onPause();
        }
    }

    @Override
    public void onCompletion() {
        for (ILelinkPlayerListener listener : pushListeners) {
            listener.onCompletion();
        }
    }

    @Override
    public void onStop() {
        for (ILelinkPlayerListener listener : pushListeners) {
            listener.onStop();
        }
    }

    @Override
    public void onSeekComplete(int position) {
        for (ILelinkPlayerListener listener : pushListeners) {
            listener.onSeekComplete(position);
        }
    }

    @Override
    public void onInfo(int what, int extra) {
        for (ILelinkPlayerListener listener : pushListeners) {
            listener.onInfo(what, extra);
        }
    }

    @Override
    public void onInfo(int what, String extra) {
        for (ILelinkPlayerListener listener : pushListeners) {
            listener.onInfo(what, extra);
        }
    }

    @Override
    public void onError(int what, int extra) {
        for (ILelinkPlayerListener listener : pushListeners) {
            listener.onError(what, extra);
        }
    }

    @Override
    public void onVolumeChanged(float percent) {
        for (ILelinkPlayerListener listener : pushListeners) {
            listener.onVolumeChanged(percent);
        }
    }

    @Override
    public void onPositionUpdate(long duration, long position) {
        for (ILelinkPlayerListener listener : pushListeners) {
            listener.onPositionUpdate(duration, position);
        }
    }
}
