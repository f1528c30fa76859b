/*
 * Stand-in for the LiteAV camera push module's constants: POLL_TIME, the delay in milliseconds
 * between the anchor screen's polls of its live session.
 */
package com.tencent.liteav.demo.livepusher.camerapush.ui;

public class Constants {
    public static final int POLL_TIME = 5000;
}
