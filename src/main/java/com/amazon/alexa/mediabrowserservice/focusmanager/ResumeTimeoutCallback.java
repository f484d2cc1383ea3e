/*
 * Told once the resume window after a transient focus loss has expired.
 */
package com.amazon.alexa.mediabrowserservice.focusmanager;

public interface ResumeTimeoutCallback {

    void onResumeTimeout();
}
