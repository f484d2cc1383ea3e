/*
 * Contract for binding to a service per identifier and toggling visibility.
 */
package com.amazon.lrap.client

interface LRAConnection {
    fun connect(lraIdentifier: LRAIdentifier)
    fun disconnect()
    fun show()
    fun hide()
}
