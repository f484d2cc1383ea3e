/*
 * Binds to a remote AIDL service and relays show and hide for one identifier. Binding is
 * asynchronous, so the requested visibility is kept in state and replayed in onServiceConnected
 * after the owner is registered. show and hide rebind when no binder is held.
 */
package com.amazon.lrap.client

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import com.amazon.ambienthome.service.ILRAService

class LRAServiceConnection(
    private val context: Context
): LRAConnection {
    private var lraIdentifier: LRAIdentifier? = null
    private var remoteService: ILRAService? = null
    /**
     * Starts hidden, so the first bind hides the pill unless show ran before it.
     */
    private var state: LRAState = LRAState.HIDDEN

    private val connection =
        object : ServiceConnection {
            override fun onServiceConnected(className: ComponentName, service: IBinder) {
                remoteService = ILRAService.Stub.asInterface(service)
                remoteService?.registerOwner(lraIdentifier?.name)
                // Re-apply the last requested visibility now that the service is bound
                when (state) {
                    LRAState.HIDDEN -> hide()
                    LRAState.VISIBLE -> show()
                }
            }

            override fun onServiceDisconnected(className: ComponentName) {
                remoteService = null
            }
        }

    override fun connect(lraIdentifier: LRAIdentifier) {
        // Only a live binder counts here; while a bind is still pending, remoteService is null and
        // this check passes.
        if (remoteService != null) {
            throw IllegalStateException("Already connected")
        }

        context.bindService(
            Intent("com.amazon.ambienthome.service.LRAControlService").apply {
                setComponent(
                    ComponentName(
                        "com.amazon.ambienthome",
                        "com.amazon.ambienthome.service.LRAControlService"
                    )
                )
            },
            connection,
            Context.BIND_AUTO_CREATE
        )
        // onServiceConnected reads this field to register the owner, so it must be set before that
        // callback runs.
        this.lraIdentifier = lraIdentifier
    }

    override fun disconnect() {
        context.unbindService(connection)
        remoteService = null
    }

    override fun show() {
        // Example: after onServiceDisconnected clears the binder, show rebinds with the stored
        // identifier. remoteService stays null until the callback arrives, so the remote call
        // below is skipped and VISIBLE is replayed on connect.
        if (remoteService == null) {
            lraIdentifier?.let { connect(lraIdentifier = it) } ?: throw IllegalStateException("Not connected")
        }
        state = LRAState.VISIBLE
        remoteService?.show(lraIdentifier?.name)
    }

    override fun hide() {
        if (remoteService == null) {
            lraIdentifier?.let { connect(lraIdentifier = it) } ?: throw IllegalStateException("Not connected")
        }
        state = LRAState.HIDDEN
        remoteService?.hide(lraIdentifier?.name)
    }
}
