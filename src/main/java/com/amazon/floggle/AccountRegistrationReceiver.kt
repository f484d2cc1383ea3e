package com.amazon.floggle

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.amazon.identity.auth.device.api.MAPAccountManager

/**
 * Listens for [MAPAccountManager] events and calls the aggregator
 * [accountRegistrationChanged] function with the new account
 */
class AccountRegistrationReceiver(private val mAccountChangeListener: AccountRegistrationListener, private val mAccountManager: MAPAccountManager)
    : BroadcastReceiver() {

    /** Called by Android when an account is added or removed */
    override fun onReceive(context: Context, intent: Intent) {
        // Both handled actions lead to the same step, which reads the current account from the
        // manager instead of from the intent, so add and remove events are treated alike.
        when (intent.action) {
            // Any action other than the two account actions throws, so the receiver must be
            // registered only for those actions, as FILTER declares.
            null -> throw IllegalArgumentException("null action")
            "com.amazon.dcp.sso.action.account.added", "com.amazon.dcp.sso.action.account.removed" -> {
                // After a removal this may be null, which the listener contract allows and passes
                // on unchanged.
                val account = mAccountManager.account
                mAccountChangeListener.accountRegistrationChanged(account)
            }
            else -> throw IllegalArgumentException("invalid action: " + intent.action!!)
        }
    }

    /** Listener */
    interface AccountRegistrationListener {
        /**
         * Called when the device registration status for the account changes
         * @param account the device registered account, or null if account was unregistered
         */
        fun accountRegistrationChanged(account: String?)
    }

    /** Unify steps to construct a registration receiver and any method injection */
    class Factory(private val mAccountManager: MAPAccountManager) {
        /**
         * Every receiver built by this factory shares the single account manager given to the
         * factory.
         */
        fun create(accountRegistrationListener: AccountRegistrationListener)
                = AccountRegistrationReceiver(accountRegistrationListener, mAccountManager)
    }

    /**
     * The shared filter lists exactly the actions that onReceive accepts; adding an action here
     * without handling it there would make onReceive throw.
     */
    companion object {
        internal val FILTER = IntentFilter()

        init {
            FILTER.addAction("com.amazon.dcp.sso.action.account.added")
            FILTER.addAction("com.amazon.dcp.sso.action.account.removed")
        }
    }
}
