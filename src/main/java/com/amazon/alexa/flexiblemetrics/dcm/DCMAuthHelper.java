package com.amazon.alexa.flexiblemetrics.dcm;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.amazon.client.metrics.common.transport.OAuthHelper;
import com.amazon.identity.auth.device.api.MAPAccountManager;
import com.amazon.identity.auth.device.api.TokenKeys;
import com.amazon.identity.auth.device.api.TokenManagement;

import lombok.RequiredArgsConstructor;

/**
 * Helper class used to supply DCMMetricsFactoryProvider with oauth tokens
 */
@RequiredArgsConstructor
public class DCMAuthHelper implements OAuthHelper {

    private final Context context;

    /**
     * @return secure oauth access token from the MAP account
     * @throws Exception on error retrieving access token
     */
    @Override
    public String getAccessToken() throws Exception {
        MAPAccountManager accountManager = new MAPAccountManager(context);
        String directedID = accountManager.getAccount();
        // Fails before any token request when no account is registered.
        if (TextUtils.isEmpty(directedID)) {
            throw new Exception("DirectedId is empty; Cannot get access token");
        }
        // Requests the access token for this app's own package and waits on the returned result.
        final Bundle bundle = new TokenManagement(context).getToken(directedID, TokenKeys.getAccessTokenKeyForPackage(context.getPackageName()), null, null).get();
        // Bundle.getString gives null if the result holds no "value_key".
        return bundle.getString("value_key");
    }
}
