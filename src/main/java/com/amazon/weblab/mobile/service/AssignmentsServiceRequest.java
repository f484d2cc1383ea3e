/*
 * Builds the URL of an assignments request: the base request's own parameters go on first, then
 * one repeated "weblab" parameter for each requested name, then the "assignments/v2" path. The
 * names are checked once, at construction.
 */
package com.amazon.weblab.mobile.service;

import android.net.Uri;

import com.amazon.weblab.mobile.model.CustomerInfo;
import com.amazon.weblab.mobile.model.SessionInfo;
import com.amazon.weblab.mobile.settings.IMobileWeblabClientAttributes;

import java.util.Collection;

/**
 * Asks the service for the treatments of the given weblabs: a GET with one "weblab" parameter
 * per name.
 */
class AssignmentsServiceRequest extends ServiceRequest {
    private final Collection<String> mWeblabNames;

    AssignmentsServiceRequest(IMobileWeblabClientAttributes attr, SessionInfo info, CustomerInfo customer,
            Collection<String> weblabNames) {
        super(attr, info, customer);
        // An empty collection would ask the service for nothing, so the request is refused before
        // any URL is built.
        if (weblabNames == null || weblabNames.isEmpty()) {
            throw new IllegalArgumentException("weblabNames can't be null nor empty.");
        }
        mWeblabNames = weblabNames;
    }

    @Override
    void appendParamToUrl(Uri.Builder builder) {
        super.appendParamToUrl(builder);
        for (String weblab : mWeblabNames) {
            builder.appendQueryParameter("weblab", weblab);
        }
        // Uri.Builder keeps the path and the query apart, so adding the path after the query
        // parameters still puts it before the "?" in the built URI.
        builder.appendEncodedPath("assignments/v2");
    }
}
