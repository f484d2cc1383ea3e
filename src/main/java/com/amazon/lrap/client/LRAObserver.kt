/*
 * Single-method callback that receives an LRAState value.
 */
package com.amazon.lrap.client

fun interface LRAObserver {
    fun onStateChanged(state: LRAState)
}
