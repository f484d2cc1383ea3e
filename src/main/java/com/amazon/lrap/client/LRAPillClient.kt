/*
 * Client entry point that binds the service connection for an identifier and records an
 * LRAContext. When register is given a lifecycle, it also attaches an LRADefaultObserver so
 * lifecycle events drive show and hide. show and hide forward to the connection and update the
 * public state. unregister removes that observer and unbinds.
 */
package com.amazon.lrap.client

import android.app.Application
import androidx.lifecycle.Lifecycle

class LRAPillClient(
    private val application: Application
) {
    companion object {
        private const val TAG = "LRAPillClient"
    }

    private var lraContext: LRAContext? = null
    private val lraConnection: LRAConnection = LRAServiceConnection(application)

    /**
     * Last visibility requested through this client, not a value reported by the service;
     * lifecycle events change it too, because the observer calls show and hide.
     */
    var state: LRAState = LRAState.HIDDEN
        private set

    @JvmOverloads
    fun register(
        lraIdentifier: LRAIdentifier,
        lifecycle: Lifecycle? = null,
        observer: LRAObserver? = null,
        callback: LRATouchCallback? = null,
    ) {
        lraConnection.connect(lraIdentifier)

        val context = LRAContext(
            lraIdentifier,
            lifecycle,
            observer,
            callback
        )

        // The observer is stored in the context so unregister can remove that same instance.
        lifecycle?.let { nonNullLifecycle ->
            context.lifecycleEventObserver = LRADefaultObserver(lraIdentifier, this)
            context.lifecycleEventObserver?.let { nonNullEventObserver ->
                nonNullLifecycle.addObserver(nonNullEventObserver)
            }
        }

        lraContext = context
    }

    fun unregister(lraIdentifier: LRAIdentifier) {
        lraContext?.lifecycleEventObserver?.let { lifecycleEventObserver ->
            lraContext?.lifecycle?.removeObserver(lifecycleEventObserver)
        }
        lraConnection.disconnect()
    }

    fun show(callback: LRATouchCallback? = null) {
        lraConnection.show()
        state = LRAState.VISIBLE
    }

    fun hide() {
        lraConnection.hide()
        state = LRAState.HIDDEN
    }
}
