package com.amazon.floggle

import android.util.Log

/**
 * Log debug messages
 *
 * @param tag for the message
 * @param message message
 * @param t throwable to log with the message
 */
fun logD(tag: String, message: String, t: Throwable? = null) {
    // Tags become FLOGGLE_<tag>, e.g. FLOGGLE_SystemPropertyGetter, so all library logs share one
    // prefix.
    Log.d("FLOGGLE${'_'}$tag", message, t)
}

/**
 * Log info messages
 *
 * @param tag for the message
 * @param message message
 * @param t throwable to log with the message
 */
fun logI(tag: String, message: String, t: Throwable? = null) {
    Log.i("FLOGGLE${'_'}$tag", message, t)
}

/**
 * Log error messages
 *
 * @param tag for the message
 * @param message message
 * @param t throwable to log with the message
 */
fun logE(tag: String, message: String, t: Throwable? = null) {
    Log.e("FLOGGLE${'_'}$tag", message, t)
}
