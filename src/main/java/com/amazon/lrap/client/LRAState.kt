/*
 * Visibility value tracked by the client and the connection.
 */
package com.amazon.lrap.client

enum class LRAState {
    VISIBLE,
    HIDDEN,
}
