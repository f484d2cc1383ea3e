/*
 * Selects the registrant; its name is passed to the remote service.
 */
package com.amazon.lrap.client

enum class LRAIdentifier {
    TIMER,
    MUSIC,
}
