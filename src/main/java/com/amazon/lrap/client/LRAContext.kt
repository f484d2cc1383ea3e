/*
 * Holds one registration: the identifier, an optional lifecycle, the callbacks, and the lifecycle
 * observer, which is mutable so it can be attached after construction.
 */
package com.amazon.lrap.client

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

data class LRAContext(
    val lraIdentifier: LRAIdentifier,
    val lifecycle: Lifecycle? = null,
    val lraObserverCallback: LRAObserver? = null,
    val lraTouchCallback: LRATouchCallback? = null,
    var lifecycleEventObserver: LifecycleEventObserver? = null,
)
