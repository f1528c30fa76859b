/*
 * Stand-in for the LiteAV live-room room bean. The app only holds on to one, so it carries nothing
 * here; MLVBLiveRoom.getRoomList hands back the ones placed in MLVBLiveRoom.rooms.
 */
package com.tencent.liteav.demo.liveroom.roomutil.commondef;

public class RoomInfo {
}
