/*
 * Stand-in for the LiteAV live-room login bean: the app id, user id and signature that the app fills
 * in and MLVBLiveRoom.login keeps.
 */
package com.tencent.liteav.demo.liveroom.roomutil.commondef;

public class LoginInfo {
    public long sdkAppID;
    public String userID;
    public String userSig;
}
