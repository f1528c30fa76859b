/*
 * Ad entries, each a position tag and a URL. BaseInfo is not Serializable, so a serialized copy
 * keeps data but code and msg come back null.
 */
package com.weldezo.anchor.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The ad configuration, cached whole under "ad_cache_key".
 */
public class AdInfoData extends BaseInfo implements Serializable {
    public List<AdInfo> data;

    public List<AdInfo> getData() {
        return data;
    }

    public static class AdInfo implements Serializable {
        public String positionTag;
        public String url;
    }
}
