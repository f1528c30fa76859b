/*
 * Stand-in for Glide's RequestOptions. Here bitmapTransform(..) carries the rounded-corner
 * transformation that RequestBuilder.apply(..) takes over.
 */
package com.bumptech.glide.request;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

public class RequestOptions {

    public final RoundedCorners transformation;

    private RequestOptions(RoundedCorners transformation) {
        this.transformation = transformation;
    }

    public static RequestOptions bitmapTransform(RoundedCorners transformation) {
        return new RequestOptions(transformation);
    }
}
