/*
 * Receives directive broadcasts and sends each one on to the time-sequence-builder service.
 */
package com.amazon.timesequencebuilder.server.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.amazon.timesequencebuilder.server.TimeSequenceBuilderService;

/**
 * Broadcast receiver that starts Service to handle directives.
 */
public class DirectiveReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Retargets the same intent, so its action and extras reach the service unchanged.
        intent.setClass(context, TimeSequenceBuilderService.class);
        context.startService(intent);
    }
}
