/*
 * Stand-in for the LiteAV live-room listener holder: the two callbacks MLVBLiveRoom answers here
 * (login, room list).
 */
package com.tencent.liteav.demo.liveroom;

import com.tencent.liteav.demo.liveroom.roomutil.commondef.RoomInfo;

import java.util.ArrayList;

public interface IMLVBLiveRoomListener {
    interface LoginCallback {
        void onError(int errCode, String errInfo);

        void onSuccess();
    }

    interface GetRoomListCallback {
        void onError(int errCode, String errInfo);

        void onSuccess(ArrayList<RoomInfo> roomInfoList);
    }
}
