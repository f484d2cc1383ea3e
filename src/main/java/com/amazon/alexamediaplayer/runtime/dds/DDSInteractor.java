/*
 * Callback contract through which DDSClient reports connection, put and get outcomes; the get
 * callbacks pass back the requested key so one implementer can match results to requests.
 */
package com.amazon.alexamediaplayer.runtime.dds;

import android.content.Context;

import com.amazon.alexa.datastore.client.error.DataStoreError;

public interface DDSInteractor {
    void onConnectionSuccess();
    void onConnectionFailure(DataStoreError error);
    void onPutStringSuccess(int token, Context context);
    void onPutStringFailure(DataStoreError serror, int requestToken);
    void onGetStringSuccess(String value, String key, Context context);
    void onGetStringFailure(DataStoreError serror, String key, int requestToken);
}
