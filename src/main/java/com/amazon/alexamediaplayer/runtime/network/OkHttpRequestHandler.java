/*
 * Byte-array request handler: each successful OkHttp response body is read fully into memory and
 * passed to APL unchanged.
 */
package com.amazon.alexamediaplayer.runtime.network;

import java.io.IOException;

import okhttp3.Response;

public class OkHttpRequestHandler extends BaseOkHttpRequestHandler<byte[]> {

    public OkHttpRequestHandler(final OkHttpClientWrapper okHttpClientWrapper) {
        super(okHttpClientWrapper);
    }

    @Override
    public byte[] getResponse(final Response response) throws IOException {
        return response.body().bytes();
    }
}
