/*
 * Maps lifecycle events onto pill visibility. Stop, pause and destroy hide the pill through the
 * client, resume shows it, and every other event is ignored. LRAPillClient creates one whenever
 * register is given a lifecycle.
 */
package com.amazon.lrap.client

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class LRADefaultObserver(
    private val lraIdentifier: LRAIdentifier,
    private val lraPillClient: LRAPillClient,
): LifecycleEventObserver {
    override fun onStateChanged(
        source: LifecycleOwner,
        event: Lifecycle.Event
    ) {
        when (event) {
            Lifecycle.Event.ON_STOP -> lraPillClient.hide()
            Lifecycle.Event.ON_DESTROY -> lraPillClient.hide()
            Lifecycle.Event.ON_PAUSE -> lraPillClient.hide()
            Lifecycle.Event.ON_RESUME -> lraPillClient.show()
            else -> return
        }
    }
}
