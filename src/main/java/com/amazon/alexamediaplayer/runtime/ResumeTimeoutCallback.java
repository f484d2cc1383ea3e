/*
 * Single-method callback interface; implementers receive onResumeTimeout with no arguments.
 */
package com.amazon.alexamediaplayer.runtime;

public interface ResumeTimeoutCallback {
    void onResumeTimeout();
}
