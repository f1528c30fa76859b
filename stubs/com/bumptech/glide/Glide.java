/*
 * Stand-in for Glide's entry point. Here with(context) gives a RequestManager that loads images for the
 * context: local files, content/resource Uris and http(s) URLs (see RequestBuilder).
 */
package com.bumptech.glide;

import android.content.Context;

public class Glide {

    public static RequestManager with(Context context) {
        return new RequestManager(context);
    }
}
