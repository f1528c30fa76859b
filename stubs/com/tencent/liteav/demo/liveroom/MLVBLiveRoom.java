/*
 * Stand-in for the LiteAV live-room module (MLVBLiveRoom); the live video host is not rebuilt here.
 * login answers success; getRoomList answers success
 * with the asked-for slice of rooms, which is empty unless a caller or a test puts rooms there.
 * Callbacks come on the main Looper.
 */
package com.tencent.liteav.demo.liveroom;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.liteav.demo.liveroom.roomutil.commondef.LoginInfo;
import com.tencent.liteav.demo.liveroom.roomutil.commondef.RoomInfo;

import java.util.ArrayList;
import java.util.List;

public class MLVBLiveRoom {
    public static final List<RoomInfo> rooms = new ArrayList<>();
    private static MLVBLiveRoom instance;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized MLVBLiveRoom sharedInstance(Context context) {
        if (instance == null) {
            instance = new MLVBLiveRoom();
        }
        return instance;
    }

    public void login(LoginInfo loginInfo, IMLVBLiveRoomListener.LoginCallback callback) {
        handler.post(callback::onSuccess);
    }

    public void getRoomList(int index, int count, IMLVBLiveRoomListener.GetRoomListCallback callback) {
        int from = Math.min(index, rooms.size());
        ArrayList<RoomInfo> page = new ArrayList<>(rooms.subList(from, Math.min(from + count, rooms.size())));
        handler.post(() -> callback.onSuccess(page));
    }
}
