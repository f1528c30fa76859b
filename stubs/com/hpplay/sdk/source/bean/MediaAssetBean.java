/*
 * Stand-in for the Lelink cast SDK's media description; here it only carries a duration (0 unless
 * known).
 */
package com.hpplay.sdk.source.bean;

public class MediaAssetBean {
    private long duration;

    public long getDuration() {
        return duration;
    }
}
