/*
 * Stand-in for Glide's RequestOptions. Here bitmapTransform(..) carries the rounded-corner
 * transformation that RequestBuilder.apply(..) takes over.
 */
package com.bumptech.glide.request;

import c.c.a.o.q.d.y;

public class RequestOptions {

    public final y transformation;

    private RequestOptions(y transformation) {
        this.transformation = transformation;
    }

    public static RequestOptions bitmapTransform(y transformation) {
        return new RequestOptions(transformation);
    }
}
