/*
 * An empty interface; implementing it requires no methods.
 */
package com.amazon.libretto.common;

public interface BackgroundUrlGenerator { }
