/*
 * Version-check reply: code and msg from BaseInfo, plus one data object holding the download URL,
 * an update type and an integer version code.
 */
package com.weldezo.anchor.bean;

/**
 * The current app version, not wrapped in BaseResponse.
 */
public class KxVersionUploadBean extends BaseInfo {
    public DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        public String updateUrl;
        /**
         * Both ints are 0 when not set.
         */
        public int updateType;
        public int versionCode;

        public String getUpdateUrl() {
            return updateUrl;
        }

        public int getUpdateType() {
            return updateType;
        }

        public int getVersionCode() {
            return versionCode;
        }
    }
}
