/*
 * Callback interface with one no-argument method, onTouch, that returns nothing.
 */
package com.amazon.lrap.client

fun interface LRATouchCallback {
    fun onTouch()
}
