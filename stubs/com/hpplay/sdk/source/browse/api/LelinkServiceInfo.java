/*
 * Stand-in for the Lelink cast SDK's receiver description (uid, name, IP). The setters let a caller
 * or a test describe the receivers that LelinkSourceSDK's browse reports; no receiver here has an IP.
 */
package com.hpplay.sdk.source.browse.api;

public class LelinkServiceInfo {
    private String uid;
    private String name;
    private String ip;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIp() {
        return ip;
    }
}
